/*
 * Shows a grid of themes, loaded from a network fetch or, when offline or when the fetch fails,
 * from image files cached under .theme/pictures on external storage. onCreate starts a worker
 * thread that calls ImageDownloader.fetchThemes and posts the result as message 0 to loadHandler.
 * loadHandler then builds the ThemeGridAdapter on its looper thread and hides the spinning
 * progress image. onCreateView starts that spinner and, if no network is up, stops it at once and
 * fills the grid from the cache itself. Tapping a cell opens the market page for the package name
 * shown in that cell.
 */
package com.wellevex.templetheme;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ui.adapter.ThemeGridAdapter;
import com.app.model.ThemeInfo;
import com.app.net.ImageDownloader;
import com.app.prefs.ThemePrefs;
import com.velraria.probe.EventReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ThemeGridFragment extends Fragment{
	private GridView gridView;
	private TextView networkText;
    private ThemeGridAdapter gridAdapter;
    private File picturesDir;
    private ThemePrefs prefs;
    private ImageView progressView;
    private AnimationDrawable progressAnim;
    
    /**
     * Holds the list the grid adapter was last built from; both loadHandler and onCreateView
     * replace it.
     */
    List<ThemeInfo> themeList;
    
    /**
     * Message 0 carries the fetched list. A null list means the fetch failed, and the grid is then
     * filled from the cached picture files instead. A list that arrives after the fragment has left
     * its activity is dropped.
     */
    private Handler loadHandler = new Handler() {
    	@SuppressLint("NewApi")
    	public void handleMessage(Message msg) {
    		if (msg.what == 0 && getActivity() != null) {// 初始化显示数据
    			themeList = (List<ThemeInfo>) msg.obj;
    			if(themeList == null){
    				Toast.makeText(getActivity(), "网络连接失败", 2).show();
    				String fileName=Environment.getExternalStorageDirectory()+"/.theme/pictures";
    				themeList = new ArrayList<ThemeInfo>();
    				ThemeInfo themeInfo;
    				File f = new File(fileName);
    				// listFiles returns null when the directory is missing or unreadable, and the
    				// loop below then adds nothing.
    				File[] files = f.listFiles();
    				for (int i = 0; files != null && i < files.length; i++) {
    					themeInfo = new ThemeInfo("file://"+files[i].toString(), "abc", 0);
    					themeList.add(themeInfo);
    				}
    				gridAdapter = new ThemeGridAdapter(getActivity().getApplicationContext(), themeList, picturesDir);
    				gridView.setAdapter(gridAdapter);
    				
    			}
    			else{
    				gridAdapter = new ThemeGridAdapter(getActivity().getApplicationContext(), themeList, picturesDir);
    				gridView.setAdapter(gridAdapter);
    			}
    			// Stopping the spinner after either branch ends the loading state that
    			// onCreateView started.
    			progressAnim.stop();
    			progressView.setVisibility(View.GONE);
    			
    		}
    	}
    };
	

    @SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View rootView = inflater.inflate(R.layout.theme_gridview, container, false);
		gridView = rootView.findViewById(R.id.grid_view);
		networkText = rootView.findViewById(R.id.nettext);
		gridView.setOnItemClickListener(new ThemeItemClickListener());
		progressView = rootView.findViewById(R.id.progressids);
		progressView.setBackgroundResource(R.anim.progress_round);
		progressAnim = (AnimationDrawable) progressView.getBackground();
		// The spinner keeps running until loadHandler handles the fetch result, or until the
		// offline branch below stops it.
		progressAnim.start();
		// When offline, onCreate started no fetch thread, so no message would ever reach
		// loadHandler; the grid is filled here from the cache instead.
		if(!isNetworkConnected(getActivity().getApplicationContext())){
			progressAnim.stop();
			progressView.setVisibility(View.GONE);
			String fileName=Environment.getExternalStorageDirectory()+"/.theme/pictures";
			themeList = new ArrayList<ThemeInfo>();
			ThemeInfo themeInfo;
			File f = new File(fileName);
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				themeInfo = new ThemeInfo("file://"+files[i].toString(), "abc", 0);
				themeList.add(themeInfo);
			}
			// picturesDir was set in onCreate, which runs before onCreateView, so the adapter
			// receives the directory created there.
			gridAdapter = new ThemeGridAdapter(getActivity().getApplicationContext(), themeList, picturesDir);
			gridView.setAdapter(gridAdapter);
		}
		
		prefs = new ThemePrefs(getActivity().getApplicationContext());

		return rootView;
	}
    
	@Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
		// The fetch runs off the main thread; an exception leaves themeResponse null, which
		// loadHandler takes as the cue to use the cache.
		if(isNetworkConnected(getActivity().getApplicationContext())){
			new Thread() {
				public void run() {
					List<ThemeInfo> themeResponse = null;
					try {
						themeResponse = ImageDownloader.fetchThemes();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 0;
					msg.obj = themeResponse;
					// sendMessage passes the list to the thread whose looper loadHandler was bound
					// to, so the views are only touched there.
					loadHandler.sendMessage(msg);
				}
			}.start();
		}
        // The cache directory is created if absent, so the adapter has a directory for pictures.
        picturesDir = new File(Environment.getExternalStorageDirectory(), ".theme/pictures");
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        super.onCreate(savedInstanceState);
    }

	
	class ThemeItemClickListener implements AdapterView.OnItemClickListener{

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			TextView textView = view.findViewById(R.id.packname);
			Intent goToMarket = new Intent();
			goToMarket.setAction(Intent.ACTION_VIEW);
			goToMarket.setData(Uri.parse("market://details?id="+textView.getText().toString()));
			startActivity(goToMarket);
		}	
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or a
	 * null network array yields false.
	 */
	public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (mConnectivityManager == null) {
	         return false;
	    }
	    NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
	    if (mNetworkInfo != null) {
	        for (int i = 0; i < mNetworkInfo.length; i++) {
	            if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	                return true;
	            }
	        }
	    }
	    return false;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume(){
		// prefs is created in onCreateView, which runs before onResume.
		prefs.setThemeName(1);
		super.onResume();
		// The hosting activity is reported to EventReporter on every resume and, in onPause, on
		// every pause.
		EventReporter.onResume(getActivity());
	}
	
	@Override
	public void onPause(){
		super.onPause();
		EventReporter.onPause(getActivity());
	}
}
