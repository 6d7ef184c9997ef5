/*
 * Hosts the main screen: a navigation drawer, a swappable content fragment and a lock icon that
 * promotes another app. onCreate reads the config, starts the interstitial manager, analytics and
 * the preview download service, then builds the drawer and shows ThemeHomeFragment. onResume
 * fetches promotion info on a worker thread and hands it to messageHandler on the main thread,
 * which styles or hides the lock icon; tapping the icon opens a dialog built from the same info.
 * Back either offers an exit dialog or returns to the home fragment, depending on a stored
 * preference.
 */
package com.wellevex.templetheme;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ui.adapter.GeneralListAdapter;
import com.app.model.GeneralItem;
import com.app.model.PackageInfo;
import com.app.net.PluginFetcher;
import com.app.prefs.ThemePrefs;
import com.velraria.probe.EventReporter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private List<GeneralItem> drawerItems;
	private BaseAdapter drawerAdapter;
	/**
	 * Static so openDrawer can be called without an instance; they refer to the views of the most
	 * recently created activity.
	 */
	private static DrawerLayout drawerLayout;
	private static ListView leftDrawerList;
	private Drawable drawerIcon;
	private TextView titleText;
	private FragmentManager fragmentManager;
	private RelativeLayout lockDialogView;
	private LayoutInflater inflater;
	private ThemePrefs prefs;
	private boolean adverEnabled;
	private ImageView freeAppIcon = null;
	private ImageView lockIcon;
	private TextView hintText = null;
	/**
	 * Drives the menu button's toggle; the drawer listener keeps it in step when the drawer is
	 * opened or closed by swiping.
	 */
	private boolean drawerOpen = false;
	/**
	 * Written by the fetch thread and by messageHandler; it stays null until a fetch succeeds, and
	 * until then lock icon taps do nothing.
	 */
	private PackageInfo adInfo;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new ThemePrefs(this);
		adverEnabled = prefs.isAdverEnabled();
		inflater = LayoutInflater.from(this);
		AppConfig cfg = AppConfig.getInstance(this);
		// developerId is passed as the placement id, and with no callback the ad is only preloaded
		// here, not shown.
		InterstitialAdManager.getInstance().init(this, cfg.developerId, cfg.applicationId, null);
		EventReporter.enabled = true;
		EventReporter.init(this, cfg.talkingDataId, "google");
		EventReporter.setDebugMode(true);
		// Caches the theme previews for the offline grid.
		startService(new Intent(this, NdowloadService.class));
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title bar to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		drawerLayout = findViewById(R.id.drawer_layout);
		titleText = findViewById(R.id.titlebattext);
		ThemeHomeFragment fragment = new ThemeHomeFragment();
		fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.replace(R.id.content_frame, fragment).commit();

		// initDrawerItems assigns leftDrawerList, so it must run before initDrawerListener and
		// before the menu button can open the drawer.
		initDrawerItems();
		initDrawerListener();
		drawerIcon = getResources().getDrawable(R.drawable.ic_drawer_main);

		freeAppIcon = findViewById(R.id.imgFreeApp);

		ImageButton menuButton = this
				.findViewById(R.id.menuopendialog);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.this.drawerOpen) {
					drawerLayout.closeDrawer(leftDrawerList);
					MainActivity.this.drawerOpen = false;
				} else {
					MainActivity.openDrawer();
					MainActivity.this.drawerOpen = true;
				}
			}
		});
		
		drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener(){
			@Override
			public void onDrawerClosed(View drawerView) {
				MainActivity.this.drawerOpen = false;
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				MainActivity.this.drawerOpen = true;
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		
		// Drops the singleton and destroys the ad so the next onCreate starts with a fresh one.
		InterstitialAdManager.getInstance().release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		lockIcon = findViewById(R.id.redlock);
		// The string is used as a package name; if that package is installed, the lock icon is
		// hidden.
		String providerPack = getResources().getString(R.string.url);
		if (isPackageInstalled(MainActivity.this, providerPack)) {
			lockIcon.setVisibility(View.GONE);
		}
		
		// Runs on every resume. The network fetch stays off the main thread, and the result goes
		// through messageHandler because views may only be touched on the main thread. If the
		// fetch throws, adInfo keeps its previous value and that value is sent.
		new Thread() {
			@Override
			public void run() {
				try {
					adInfo = PluginFetcher.fetchPackage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = adInfo;
				messageHandler.sendMessage(msg);
			}
		}.start();

		lockIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until some fetch has produced info.
				if (adInfo == null) {
					return;
				}

				lockDialogView = (RelativeLayout) inflater.inflate(
						R.layout.alterdialoglock, null);

				TextView packTitle = lockDialogView
						.findViewById(R.id.packtitleid);

				TextView packText = lockDialogView
						.findViewById(R.id.textinformation);

				TextView packText2 = lockDialogView
						.findViewById(R.id.textinformation2);

				packText.setText(adInfo.getInformation());
				packText2.setText(adInfo.getInformation2());
				packTitle.setText(adInfo.getTitle());

				ImageView packIcon = lockDialogView
						.findViewById(R.id.applockicon);
				Picasso.with(MainActivity.this).load(adInfo.getAppIconUrl())
						.into(packIcon);
				AlertDialog dlg = new AlertDialog.Builder(MainActivity.this)
						.create();
				dlg.show();
				dlg.getWindow().setContentView(lockDialogView);
				TextView getLockText = lockDialogView
						.findViewById(R.id.getlock);
				getLockText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openStore(MainActivity.this, adInfo.getStorePackage());
					}
				});
			}
		});
		super.onResume();
		EventReporter.onResume(this);
	}

	@Override
   public void onPause() {
	   super.onPause();
	   EventReporter.onPause(this);
   }
	
	@Override
	public void onBackPressed() {
		
		// 0 is the value this method stores after restoring the home fragment. In that state back
		// tries an interstitial and asks to exit; otherwise it swaps the home fragment back in and
		// resets the value to 0.
		if (prefs.getThemeName() == 0) {
			// The result is ignored: if no ad is ready this only requests one, and the exit dialog
			// appears either way.
			InterstitialAdManager.getInstance().show();
			showExitDialog();
		} else {
			ThemeHomeFragment fragment = new ThemeHomeFragment();
			this.getFragmentManager()
					.beginTransaction()
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.replace(R.id.content_frame, fragment).commit();
			prefs.setThemeName(0);
		}
	}

	@SuppressLint("NewApi")
	private Handler messageHandler = new Handler() {
		@Override

		public void handleMessage(Message msg) {
			// what 0 is the only message this activity sends; a null result leaves the icon as it
			// is.
			if (msg.what == 0) {
				adInfo = (PackageInfo) msg.obj;
				if (adInfo != null) {
					// A show flag of "0" hides the icon; any other value loads the icon image from
					// the fetched URL.
					if (adInfo.getShowFlag().equals("0")) {
						lockIcon.setVisibility(View.GONE);
					} else {
						Picasso.with(MainActivity.this).load(adInfo.getLockIconUrl()).into(lockIcon);
					}
				}
			}

		}
	};

	/**
	 * The loop stops at length - 1, so five icon rows are added at positions 0 to 4, and the info
	 * row added after them takes position 5. texts must hold at least five entries because it is
	 * indexed in step with drawableIDs.
	 */
	private void initDrawerItems() {
		drawerItems = new ArrayList<GeneralItem>();
		int drawableIDs[] = { R.drawable.themenew, R.drawable.hidenew,
				R.drawable.applicationnew, R.drawable.gamenew,
				R.drawable.scorenew, R.drawable.sharenew };

		String texts[] = getResources().getStringArray(R.array.generals);
		GeneralItem item;
		for (int i = 0; i < drawableIDs.length - 1; i++) {
			if (i == 0)
				item = new GeneralItem(drawableIDs[i], texts[i], 0);
			else
				item = new GeneralItem(drawableIDs[i], texts[i]);

			drawerItems.add(item);
		}

		String infoText = "\t\t"
				+ getResources().getString(R.string.menuinfomation);

		item = new GeneralItem(0, "", 0, infoText);
		drawerItems.add(item);

		drawerAdapter = new GeneralListAdapter(this, drawerItems);
		leftDrawerList = findViewById(R.id.left_drawer);
		leftDrawerList.setAdapter(drawerAdapter);

	}

	private void initDrawerListener() {
		leftDrawerList.setOnItemClickListener(new DrawerItemClickListener());

	}

	class DrawerItemClickListener implements AdapterView.OnItemClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The selection is a static field read by the adapter; notifyDataSetChanged redraws
			// the rows so the highlight moves.
			GeneralListAdapter.defaultSelection = position;
			drawerAdapter.notifyDataSetChanged();

			// Cases follow the row order built in initDrawerItems.
			switch (position) {
			case 0:
				ThemeGridFragment fragment = new ThemeGridFragment();
				fragmentManager = getFragmentManager();
				fragmentManager
						.beginTransaction()
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.replace(R.id.content_frame, fragment).commit();
				drawerLayout.closeDrawer(leftDrawerList);
				break;
			case 1:
				// The dialog's positive choice disables this activity's component.
				showHideDialog();
				drawerLayout.closeDrawer(leftDrawerList);
				break;
			case 2:
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, AppCenter.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Called right after startActivity so the custom fade animations replace the
				// default transition.
				MainActivity.this.overridePendingTransition(R.anim.alpha,
						R.anim.fode);
				drawerLayout.closeDrawer(leftDrawerList);
				break;
			case 3:
				Intent intent2 = new Intent();
				intent2.setAction(Intent.ACTION_VIEW);
				intent2.setData(Uri.parse("http://catalog.example/more"));
				startActivity(intent2);
				drawerLayout.closeDrawer(leftDrawerList);
				break;
			case 4:
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				// Opens this app's own store page through the market scheme.
				i.setData(Uri.parse("market://details?id="
						+ getApplicationContext().getPackageName()));
				startActivity(i);
				drawerLayout.closeDrawer(leftDrawerList);
				break;
			case 5:
				Intent iText = new Intent(Intent.ACTION_SEND);
				iText.setType("text/plain");
				iText.putExtra(
						Intent.EXTRA_TEXT,
						getResources().getString(R.string.showinformation)
								+ ":market://details?id="
								+ getPackageName());
				
				startActivity(Intent
						.createChooser(
								iText,
								getResources().getString(
										R.string.showtheme)));
				drawerLayout.closeDrawer(leftDrawerList);
				break;

			default:
				break;
			}

			// Runs for every position, including ones that match no case.
			leftDrawerList.setItemChecked(position, true);
		}
	}

	/**
	 * OK disables this activity's component with DONT_KILL_APP, which removes its launcher entry
	 * while the process keeps running; it stays disabled until something enables it again. Cancel
	 * only dismisses the dialog.
	 */
	protected void showHideDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.hideinfomation));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getPackageManager().setComponentEnabledSetting(
								getComponentName(),
								PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
								PackageManager.DONT_KILL_APP);
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						prefs.getThemeName();
					}
				});
		builder.create().show();

	}

	/**
	 * OK finishes the activity; cancel only dismisses the dialog.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.outinformation));
		builder.setTitle(getResources().getString(R.string.ok));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MainActivity.this.finish();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Needs an onCreate to have run first, since both static fields are assigned there.
	 */
	public static void openDrawer() {
		drawerLayout.openDrawer(leftDrawerList);
	}

	/**
	 * A null or empty name returns false without a lookup; otherwise a NameNotFoundException from
	 * the lookup means the package is not present.
	 */
	public boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void openStore(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String url = "https://play.google.com/store/apps/details?id=";
		try {
			// In the default state the market scheme is used and pinned to the store package. If
			// that package is absent, the call throws and the https URL is kept.
			int state = context.getPackageManager().getApplicationEnabledSetting(
					"com.android.vending");
			if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
				url = "market://details?id=";
				intent.setPackage("com.android.vending");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setData(Uri.parse(url + packageName));
		if (context instanceof Activity) {
			context.startActivity(intent);
		} else {
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
			// context.
			context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
