/*
 * Requests one JSON document over HTTP GET and parses it either into a list of PluginInfo from its
 * "plugins" array or into a single PackageInfo from its "package" array. Both fetch methods hit
 * the same URL, buffer the whole body in memory, decode it with the platform default charset and
 * pass the text to the matching parse method, which can also be called directly on stored JSON.
 */
package com.app.net;

import com.app.model.PackageInfo;
import com.app.model.PluginInfo;
import com.wellevex.templetheme.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginFetcher {
	public static List<PluginInfo> fetchPlugins() throws Exception {
		URL u = new URL("https://api.example/superapplock/Mobile.sv.php?a=get&country=");
		HttpURLConnection conn = (HttpURLConnection)u.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// An error status makes getInputStream throw, so failures reach the caller as exceptions
		// rather than an empty result.
		InputStream is = conn.getInputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		while (-1 != (n = is.read(buffer, 0, buffer.length))) {
			output.write(buffer, 0, n);
		}
		return parsePlugins(new String(output.toByteArray()));
	}
	
	public static List<PluginInfo> parsePlugins(String json) throws Exception {
		List<PluginInfo> plugins = new ArrayList<PluginInfo>();
		
		// A missing "plugins" key throws; an empty array yields an empty list.
		JSONArray array = new JSONObject(json).getJSONArray("plugins");
		
		for (int i = 0; i < array.length(); i ++) {
			// Each entry must be an object with all four string keys, otherwise the call throws
			// and no partial list is returned.
			JSONObject obj = array.optJSONObject(i);
			String icon = obj.getString("icon");
			String name  = obj.getString("name");
			String desc  = obj.getString("desc");
			String pkg  = obj.getString("pkg");
			plugins.add(new PluginInfo(icon, name, desc,pkg,R.drawable.ic_download));
		}
		
		return plugins;
	}
	public static PackageInfo fetchPackage() throws Exception {
		URL u = new URL("https://api.example/superapplock/Mobile.sv.php?a=get&country=");
		HttpURLConnection conn = (HttpURLConnection)u.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream is = conn.getInputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		while (-1 != (n = is.read(buffer, 0, buffer.length))) {
			output.write(buffer, 0, n);
		}
		return parsePackage(new String(output.toByteArray()));
	}
	
	public static PackageInfo parsePackage(String json) throws Exception {
		
		PackageInfo packageInfo=null;
		
		JSONArray array = new JSONObject(json).getJSONArray("package");
		
		// Each entry overwrites packageInfo, so with two entries the second is returned, and an
		// empty array returns null.
		for (int i = 0; i < array.length(); i ++) {
			JSONObject obj = array.optJSONObject(i);
			String lockIconUrl = obj.getString("pacicon");
			String showFlag  = obj.getString("pacvisib");
			String title  = obj.getString("pactitle");
			String information  = obj.getString("descone");
			String information2  = obj.getString("desctwo");
			String appIconUrl  = obj.getString("desicon");
			String storePackage  = obj.getString("instalurl");
			
			packageInfo=new PackageInfo(lockIconUrl,showFlag,title,information,information2,appIconUrl,storePackage);
		}
		return packageInfo;
	}
}
