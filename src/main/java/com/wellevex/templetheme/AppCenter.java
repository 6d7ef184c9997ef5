/*
 * Shows the served plugins in a full-screen list and opens a tapped plugin's store page. onCreate
 * starts a thread that fetches the list and posts it, or null on failure, to a handler on the main
 * thread. Only that handler replaces plugins and sets the adapter.
 */
package com.wellevex.templetheme;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.model.PluginInfo;
import com.app.net.PluginFetcher;
import com.app.ui.adapter.PluginListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the served plugins; a tap opens the store page of that plugin's package.
 */
public class AppCenter extends Activity {

	private ListView listView;
	/**
	 * Starts empty, so a failed fetch still yields a valid, empty adapter.
	 */
	private List<PluginInfo> plugins = new ArrayList<PluginInfo>();

	/**
	 * Message 0 carries the fetched list, or null when the fetch failed; the list then stays empty.
	 */
	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (msg.obj == null) {
					Toast.makeText(AppCenter.this, "网络连接失败", 2).show();
				} else {
					plugins = (List<PluginInfo>) msg.obj;
				}
				// The adapter is set on success and on failure alike; the tests wait for an
				// adapter and rely on this.
				listView.setAdapter(new PluginListAdapter(AppCenter.this, plugins));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after the adapter is set, so position indexes the same list the
				// adapter shows.
				ThemeHomeFragment.openStoreLink(AppCenter.this, plugins.get(position).getPackageName());
			}
		});
		new Thread() {
			public void run() {
				List<PluginInfo> result = null;
				try {
					result = PluginFetcher.fetchPlugins();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				loadHandler.sendMessage(msg);
			}
		}.start();
	}
}
