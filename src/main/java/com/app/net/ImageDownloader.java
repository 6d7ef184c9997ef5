/*
 * Saves the image at a URL into a directory and returns a file Uri, treating an existing file with
 * the derived name as a cached copy; fetchThemes only delegates to ThemeFetcher.
 */
package com.app.net;

import android.net.Uri;

import com.app.model.ThemeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ImageDownloader {
	public static List<ThemeInfo> fetchThemes() throws Exception {
		return ThemeFetcher.fetchThemes();
	}
	
	public Uri download(final String url, final File dir) throws Exception {
		String name = url.lastIndexOf(".") > url.lastIndexOf("/") ? (url.substring(url.lastIndexOf("."))) : ""; 
		name = FileNames.fromUrl(url)+name;
		final File f = new File(dir,name);
		// Canonical paths catch names that resolve outside dir, such as ones containing "..",
		// before anything is written.
		if (!isInside(dir, f)) {
			throw new IOException("Invalid image file name: " + name);
		}
		if (f.exists()) {
			return Uri.fromFile(f);
		}
		URL address = new URL(url);
		HttpURLConnection conn = (HttpURLConnection)address.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		
		// Any status other than 200 gives null rather than an exception.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int n = 0;
			try {
				while (-1 != (n = is.read(buffer))) {
					fos.write(buffer, 0, n);
				}
			} catch (IOException e) {
				// A partial file would later be taken for the cached image.
				f.delete();
				throw e;
			} finally {
				is.close();
				fos.close();
				conn.disconnect();
			}
			
			return Uri.fromFile(f);
		}
		
		conn.disconnect();
		return null;
	}
	
	private static boolean isInside(final File dir, final File f) throws IOException {
		String base = (dir != null ? dir : new File("")).getCanonicalPath();
		// The trailing separator stops a sibling such as "/c/img2/x" from matching a dir of
		// "/c/img"; a null dir falls back to the working directory.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}
}
