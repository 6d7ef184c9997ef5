/*
 * A started service that, when created, fetches the theme list through ImageDownloader on a worker
 * thread and then starts one AsyncTask per theme to save its preview image under external storage.
 * The worker fills downloadItems and the main thread reads it after handler.post, so the post is
 * what orders the two. Each DownloadTask downloads one URL into downloadDir; a failure is logged
 * and yields a null Uri. onBind returns null, so clients cannot bind to it.
 */
package com.wellevex.templetheme;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.model.ThemeInfo;
import com.app.net.ImageDownloader;

import java.io.File;
import java.util.List;

public class NdowloadService extends Service {

	private List<ThemeInfo> downloadItems;
	private File downloadDir;

	@Override
	public void onCreate() {
		// The picture cache that ThemeGridFragment reads when offline.
		downloadDir = new File(Environment.getExternalStorageDirectory(), ".theme/pictures");
		// Creates the .theme folder and its pictures subfolder if they are missing.
		downloadDir.mkdirs();
		Toast.makeText(this, "是空的", 2).show();
		final Handler handler = new Handler();
		// The fetch runs on its own thread, and the downloads start back on the main thread. Any
		// exception is logged and no downloads start.
		new Thread() {
			public void run() {
				try {
					downloadItems = ImageDownloader.fetchThemes();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(NdowloadService.this, "空的", 2).show();
							if (downloadItems.isEmpty()) {
								Toast.makeText(NdowloadService.this, "空的", 2).show();
							} else {
								Toast.makeText(NdowloadService.this, "不是空的", 2).show();
							}
							for (int i = 0; i < downloadItems.size(); i++) {
								startDownload(null, downloadItems.get(i).getPreviewUrl());
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Every caller in this service passes a null view, so each task only saves the file into
	 * downloadDir.
	 */
	private void startDownload(ImageView imageView, String url) {
		new DownloadTask(new ImageDownloader(), imageView).execute(url);
	}

	private final class DownloadTask extends AsyncTask<String, Void, Uri> {

		private ImageDownloader downloader;
		private ImageView imageView;

		public DownloadTask(ImageDownloader downloader, ImageView imageView) {
			this.downloader = downloader;
			this.imageView = imageView;
		}

		@Override
		protected Uri doInBackground(String... params) {
			return downloadFile(params);
		}

		protected Uri downloadFile(String... params) {
			Uri downloadFile = null;
			try {
				// params[0] is the single URL passed to execute.
				downloadFile = downloader.download(params[0], downloadDir);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return downloadFile;
		}

		@Override
		protected void onPostExecute(Uri result) {
			onDownloadFinished(result);
		}

		protected void onDownloadFinished(Uri result) {
			super.onPostExecute(result);
			if (imageView != null && result != null) {
			}
		}
	}
}
