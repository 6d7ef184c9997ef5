/*
 * Adapter that binds PluginInfo entries to reused list rows, loading each icon from its URL with
 * Picasso and filling name, description, package name and a fixed download icon.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.PluginInfo;
import com.squareup.picasso.Picasso;
import com.wellevex.templetheme.R;

import java.util.List;

public class PluginListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PluginInfo> items;
	
	private static int viewTypeCount = 2;
	
	public PluginListAdapter(final Context context, final List<PluginInfo> items) {
		this.context = context;
		this.items   = items;
		
		// The inflater is looked up once and reused for every row that needs a new view.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parentView) {
		// Rows are recycled, and every field below is set on each call so nothing from the
		// previous item remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, null);
		}
		final PluginInfo p = items.get(position);
		ImageView img = convertView.findViewById(R.id.iconiamgview); 
		TextView text     = convertView.findViewById(R.id.titletext);
		TextView desc     = convertView.findViewById(R.id.descripyiontext);
		ImageView download= convertView.findViewById(R.id.dowloadicon);
		TextView pack=convertView.findViewById(R.id.packname);
		
		// Picasso loads in the background; binding the same ImageView again replaces its pending
		// request, so a reused row does not receive the old icon.
		Picasso.with(context).load(p.getIcon()).into(img); 
		text.setText(p.getName());
		desc.setText(p.getDescription());
		download.setImageResource(R.drawable.ic_download);
		pack.setText(p.getPackageName());
		
		return convertView;
	}
}
