/*
 * Fetches a JSON document from its own endpoint and turns each entry of the "themes" array into a
 * ThemeInfo holding the preview URL, the theme URL and a flag drawable id.
 */
package com.app.net;

import com.app.model.ThemeInfo;
import com.wellevex.templetheme.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeFetcher {
	
	public static List<ThemeInfo> fetchThemes() throws Exception {
		URL u = new URL("https://api.example/privacylocker/Mobile.sv.php?a=get&country=");
		HttpURLConnection conn = (HttpURLConnection)u.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// As in the plugin fetch, an error status throws here and the body is decoded with the
		// platform default charset.
		InputStream is = conn.getInputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		while (-1 != (n = is.read(buffer, 0, buffer.length))) {
			output.write(buffer, 0, n);
		}
		
		return parseThemes(new String(output.toByteArray()));
	}
	
	public static List<ThemeInfo> parseThemes(String json) throws Exception {
		List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
		
		JSONArray array = new JSONObject(json).getJSONArray("themes");
		
		// The flag depends on array position, so with five entries those at indices 0 and 1 are
		// flagged and the rest get 0.
		for (int i = 0; i < array.length(); i ++) {
			JSONObject obj = array.optJSONObject(i);
			String prev = obj.getString("prev");
			String url  = obj.getString("url");
			
			// the first two themes get the recommended flag
			if(i == 0 || i == 1){
				themes.add(new ThemeInfo(prev, url,R.drawable.recommend_flag));
			}else{
				themes.add(new ThemeInfo(prev, url,0));
			}
		}
		
		return themes;
	}
}
