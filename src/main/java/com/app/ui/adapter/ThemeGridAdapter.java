/*
 * Binds ThemeInfo entries to reused grid cells, showing the theme URL, the Picasso-loaded preview
 * and the flag drawable. Each bind also starts an ImageLoadTask that downloads the same preview
 * into cacheDir through ImageDownloader on a background thread, then on the UI thread puts the
 * saved file into an ImageView when one was given.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.ThemeInfo;
import com.app.net.ImageDownloader;
import com.squareup.picasso.Picasso;
import com.wellevex.templetheme.R;

import java.io.File;
import java.util.List;

public class ThemeGridAdapter extends BaseAdapter {

	private static int spanCount = 2;
	
	private List<ThemeInfo> themes;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Target directory for every download task started by this adapter.
	 */
	private File cacheDir;
	
	public ThemeGridAdapter(final Context context, final List<ThemeInfo> themes, final File cacheDir) {
		this.context = context;
		this.themes  = themes;
		this.cacheDir= cacheDir;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(final int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parentView) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, null);
		}
		final ThemeInfo theme = themes.get(position);
		final ImageView img = convertView.findViewById(R.id.gridview_img);
		final TextView packname = convertView.findViewById(R.id.packname);
		final ImageView flagView=convertView.findViewById(R.id.top1);
		packname.setText(theme.getUrl());
		
		Picasso.with(context).load(theme.getPreviewUrl()).into(img); 
		// Setting this on every bind matters for recycled cells: an unflagged theme passes 0,
		// which clears a flag left from a flagged one.
		flagView.setImageResource(theme.getFlagRes());
		// no view to update; only stores the preview in the cache directory
		loadImage(null, theme.getPreviewUrl());
		
		
		return convertView; 
	}

	private void loadImage(final ImageView imageView, final String url) {
		// A new task starts on every bind, so scrolling back over a cell repeats the call; the
		// downloader then finds the file already present and skips the network.
		new ImageLoadTask(new ImageDownloader(), imageView).execute(url);
	}
	
	/**
	 * Inner rather than static so it can read the adapter's cacheDir.
	 */
	private final class ImageLoadTask extends AsyncTask<String, Void, Uri> {
		
		private ImageDownloader downloader;
		private ImageView imageView;

		public ImageLoadTask(final ImageDownloader downloader, final ImageView view) {
			this.downloader = downloader;
			this.imageView  = view;
		}

		@Override
		protected Uri doInBackground(String... params) {
			return downloadImage(params);
		}
		
		@Override
		protected void onPostExecute(Uri result) {
			applyResult(result);
		}
		
		protected Uri downloadImage(final String... params) {
			Uri uri = null;
			try {
				uri = downloader.download(params[0], cacheDir);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return uri;
		}
		
		protected void applyResult(final Uri uri) {
			super.onPostExecute(uri);
			// Tasks from getView carry no view, so for them this does nothing.
			if (imageView != null && uri != null) {
				imageView.setImageURI(uri);
			}
		}
	}
}
