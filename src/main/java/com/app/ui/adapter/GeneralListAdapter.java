/*
 * Adapter that shows a list of GeneralItem, inflating a new row on every getView call and filling
 * icon, title, image and, when present, the description.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.GeneralItem;
import com.wellevex.templetheme.R;

import java.util.List;

public class GeneralListAdapter extends BaseAdapter {
	
	private Context context;
	private List<GeneralItem> items;
	
	public static int defaultSelection = 0;
	
	public GeneralListAdapter(Context context, List<GeneralItem> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	/**
	 * Typed form of getItem; an out-of-range position throws from the list.
	 */
	public GeneralItem getItemAt(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every row starts from the layout's own state and a
		// description shown for one item never carries over to another.
		View view = View.inflate(context, R.layout.activity_item_generals_, null);
		
		ImageView iv = view.findViewById(R.id.ivThumb);
		TextView tv = view.findViewById(R.id.tvName);
		ImageView iv1 = view.findViewById(R.id.goodpic);
		TextView tv1 = view.findViewById(R.id.descriptiontext);
		
		GeneralItem item = items.get(position);
		iv.setImageResource(item.getIconRes());
		tv.setText(item.getTitle());
		tv.setText(item.getTitle());
		// Items built without an image pass 0, which leaves the view with no image.
		iv1.setImageResource(item.getImageRes());
		String s=item.getDescription();
		if (s!=null) {
			tv1.setVisibility(View.VISIBLE);
			tv1.setText(s);
			tv1.setEnabled(false);
		}
		
		return view;
	}

}
