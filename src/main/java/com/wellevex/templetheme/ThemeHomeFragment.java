/*
 * Builds the home screen: a three-page preview carousel with dot indicators, animated buttons and
 * a drawer button. A background thread walks the carousel once by posting page numbers to
 * pageHandler, pausing while a finger is on the pager and stopping after the last page. On
 * creation it reads a "main" package name from the activity's meta-data. If that package is
 * installed, it saves a preview image to external storage, tells the user, launches that package
 * with this package's name as the theme extra where possible, then disables this activity and ends
 * the process. Other buttons open the theme grid, an app center activity or a store page.
 */
package com.wellevex.templetheme;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.prefs.ThemePrefs;
import com.velraria.probe.EventReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ThemeHomeFragment extends Fragment {
	
    @SuppressLint("NewApi")
	private DrawerLayout drawerLayout;
	private LinearLayout dialogMenu;
	private FrameLayout firstButton, secondButton, applyButton, fourthButton, fifthButton, sixthButton;
	private Animation dialogMenuIn, dialogMenuOut, buttonIn, buttonScaleAnim, buttonScale2Anim, buttonScale3Anim;
	private TextView titleText;
	private ImageView[] indicators = null;
	private ImageView indicatorView = null;
	private ViewPager viewPager = null;
	/**
	 * Index the auto-scroll thread posts next; advancePage increments it and onPageSelected sets
	 * it to the page the pager actually shows.
	 */
	private int currentPage = 0;
	/**
	 * Volatile because the touch listener writes it on the UI thread while the auto-scroll thread
	 * reads it.
	 */
	private volatile boolean autoScrolling = true;
	/**
	 * Finger X positions at press and release, compared in onPageScrollStateChanged to tell the
	 * swipe direction.
	 */
	private float touchDownX, touchUpX;
	private View rootView;
	private ThemePrefs prefs;
	
	boolean menuOpen = false;
	List<View> pageViews;
	/**
	 * Counts settled leftward swipes on the last preview page.
	 */
	private int wrapCount = 0;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.contentfragement, container, false);
		firstButton = rootView.findViewById(R.id.twobutton1);
		secondButton = rootView.findViewById(R.id.twobutton2);
		applyButton = rootView.findViewById(R.id.button3);
		fourthButton = rootView.findViewById(R.id.button4);
		fifthButton = rootView.findViewById(R.id.button5);
		sixthButton = rootView.findViewById(R.id.button6);
		titleText = rootView.findViewById(R.id.titlebattext);
		
		buttonIn = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.towbutton_in);
		buttonScaleAnim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.buttonscale);
		buttonScale2Anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.buttonscale2);
		buttonScale3Anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.buttonscale3);
		
		applyButton.setOnClickListener(new View.OnClickListener()
		{
            @SuppressLint("NewApi")
			@Override
            public void onClick(View v)
            {
                // If the package named by the url string is installed, an ACTION_MAIN intent
                // restricted to com.free.applock is started with this app's package name as the
                // theme extra; otherwise the store page for the url package opens.
                if (isPackageInstalled(getActivity(), getResources().getString(R.string.url)))
                {
                	startActivity(new Intent(Intent.ACTION_MAIN).setPackage("com.free.applock").putExtra("theme", getActivity().getPackageName()));
                }
                else{
                	openStoreLink(getActivity(), getResources().getString(R.string.url));
                }

            }
        });
		
		dialogMenuIn = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.dialogmenu_in);
		dialogMenuOut = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.dialogmenu_out);
		
		secondButton.setOnClickListener(new ButtonClickListener());
		firstButton.setOnClickListener(new ButtonClickListener());
		
		//图片轮播
		viewPager = rootView.findViewById(R.id.adv_pager);
		final ViewGroup viewGroup = rootView.findViewById(R.id.viewGroup);
		pageViews = new ArrayList<View>();
		View view1 = new ImageView(rootView.getContext());
		view1.setBackgroundResource(R.drawable.preview1);
		pageViews.add(view1);
		View view2 = new ImageView(rootView.getContext());
		view2.setBackgroundResource(R.drawable.preview2);
		pageViews.add(view2);
		View view3 = new ImageView(rootView.getContext());
		view3.setBackgroundResource(R.drawable.preview3);
		pageViews.add(view3);
		
		// One indicator per page, so indicators.length also bounds the auto-scroll in advancePage.
		indicators = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++)
		{
			indicatorView = new ImageView(rootView.getContext());
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(50, 50);
			indicatorView.setLayoutParams(layoutParams);
			indicatorView.setPadding(5, 5, 5, 5);
			indicators[i] = indicatorView;
			// The first dot starts focused to match the pager's initial item 0.
			if (i == 0)
			{
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}
			else
			{
				indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			// These 16 by 16 params, passed to addView, replace the 50 by 50 ones set above, so
			// each dot is 16 by 16 with 5 px margins on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					16, 16));
			params.leftMargin = 5;
			params.rightMargin = 5;
			viewGroup.addView(indicators[i], params);
		}

		viewPager.setAdapter(new PreviewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new PreviewPageChangeListener());
		viewPager.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				// ACTION_DOWN has no break: after recording touchDownX it falls into the
				// ACTION_MOVE case, so a press also pauses auto-scrolling.
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();
				case MotionEvent.ACTION_MOVE:
					autoScrolling = false;
					break;
				// Releasing records touchUpX for the swipe-direction test and resumes
				// auto-scrolling; any other action, such as cancel, also resumes it.
				case MotionEvent.ACTION_UP:
					touchUpX = event.getX();
					autoScrolling = true;
					break;
				default:
					autoScrolling = true;
					break;
				}
				// Returning false leaves the event to the ViewPager, so manual swiping keeps
				// working.
				return false;
			}
		});

		// With three pages this posts 0 and sleeps 3 s, posts 1 and sleeps 1 s, posts 2, and then
		// advancePage returns false and the thread ends, so the carousel does not loop.
		new Thread(new Runnable()
		{
			public void run()
			{
				while (true)
				{
					// paused while the user is touching the pager
					if (autoScrolling)
					{
						pageHandler.sendEmptyMessage(currentPage);
						if (!advancePage())
						{
							return;
						}
					}
				}
			}
		}).start();
		
		drawerLayout = rootView.findViewById(R.id.drawer_layout);
		final ImageButton drawerButton =rootView.findViewById(R.id.drawlayoutid);
		drawerButton.setOnClickListener(new DrawerToggleListener());
		return rootView;
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
		prefs = new ThemePrefs(getActivity());
		String main = "";
		boolean mainInstalled = false;
		try {
			// The activity's "main" meta-data names the package to check; a missing meta-data
			// bundle or an uninstalled package throws, leaving mainInstalled false, so nothing
			// below runs.
			main = getActivity().getPackageManager().getActivityInfo(getActivity().getComponentName(), PackageManager.GET_META_DATA).metaData.getString("main");
			getActivity().getPackageManager().getPackageInfo(main, 0);
			mainInstalled = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (mainInstalled) {
				// The preview image is written only when the file under .superlock named after
				// this package is missing or empty.
				File file = new File(Environment.getExternalStorageDirectory() + "/.superlock/" + getActivity().getPackageName());
				if ((!file.exists()) || (file.length() == 0L)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.preview1);
					try {
						FileOutputStream out = new FileOutputStream(file);
						// PNG is lossless, so the quality value 50 does not change the output.
						bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 50, out);
						out.flush();
						out.close();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final Intent it = new Intent(Intent.ACTION_MAIN).setPackage(main).putExtra("theme", getActivity().getPackageName());
				// Checks whether the main package has an activity answering this ACTION_MAIN
				// intent, which decides which dialog is shown.
				List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
				if (activities.size() > 0) {
					// Both dialogs are not cancelable, so OK is the only way out, and it always
					// ends in disableAndExit.
					new AlertDialog.Builder(getActivity()).setMessage(R.string.applied).setTitle(R.string.app_name)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									startActivity(it);
									 disableAndExit();
								}
							}).setCancelable(false).create().show();
				} else {
					new AlertDialog.Builder(getActivity()).setMessage(R.string.applied_cant_launch).setTitle(R.string.app_name)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									disableAndExit();
								}
							}).setCancelable(false).create().show();
				}
		}
        super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		EventReporter.onPause(getActivity());
	}
	
	@SuppressLint("NewApi")
	private void disableAndExit(){
		// A disabled component can no longer be started; System.exit then ends the whole process
		// at once.
		getActivity().getPackageManager().setComponentEnabledSetting(getActivity().getComponentName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		System.exit(0);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume(){
		// Button entrance animations replay every time the fragment becomes visible.
		firstButton.startAnimation(buttonIn);
		secondButton.startAnimation(buttonIn);
		fourthButton.startAnimation(buttonScaleAnim);
		fifthButton.startAnimation(buttonScale2Anim);
		sixthButton.startAnimation(buttonScale3Anim);
		super.onResume();
		EventReporter.onResume(getActivity());
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		setupData();
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler pageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Runs on the thread that constructed the fragment, so the pager is moved only there
			// even though the page index comes from the auto-scroll thread.
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Pages are the fixed views in pageViews; each is added to the pager when instantiated and
	 * removed when destroyed, and the view itself serves as the page key.
	 */
	private final class PreviewPagerAdapter extends PagerAdapter
	{
		private List<View> pages = null;

		public PreviewPagerAdapter(List<View> pages){
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object){
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View container){
		}

		@Override
		public int getCount(){
			return pages.size();
		}

		@Override
		public Object instantiateItem(View container, int position){
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View container, Object object){
			// Works because instantiateItem returns the page view itself.
			return container == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader){
		}

		@Override
		public Parcelable saveState(){
			// No pager state is saved.
			return null;
		}

		@Override
		public void startUpdate(View container){
		}

	}

	private final class PreviewPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onPageScrollStateChanged(int state){
			switch (state)
			{
			case ViewPager.SCROLL_STATE_IDLE:
				// When a scroll settles on the last page after a leftward swipe (for example, down
				// at 400 and up at 100 gives 300 > 0), wrapCount goes up and both X values are
				// cleared so the same swipe is not counted at the next idle.
				if ((viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1) && (touchDownX - touchUpX > 0))
				{
					wrapCount++;
					touchUpX = 0;
					touchDownX = 0;
				}

				if (viewPager.getCurrentItem() == 0)
				{
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
			
		}

		@Override
		public void onPageSelected(int position){
			// Syncing currentPage lets the auto-scroll thread continue from a page the user swiped
			// to.
			currentPage = position;
			// Marks the selected dot focused and every other dot unfocused.
			for (int i = 0; i < indicators.length; i++)
			{
				indicators[position].setBackgroundResource(R.drawable.page_indicator_focused);

				if (position != i)
				{
					indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}

			}
			// Reaching the last preview page, by swipe or by auto-scroll, shows an interstitial
			// through InterstitialAdManager.
			if(position == indicators.length -1){
				InterstitialAdManager.getInstance().show();
			}
		}

	}

	public void setupData(){
	}
	
	/**
	 * Moves currentPage forward, then sleeps 1 s if the new index is the last page and 3 s
	 * otherwise; reaching indicators.length returns false without sleeping, which stops the
	 * thread.
	 */
	private boolean advancePage(){
		boolean hasNext = true;
		currentPage++;
		
		if (currentPage == indicators.length)
		{
			hasNext = false;
		}
		else if (currentPage == indicators.length - 1)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				
			}
		}
		else
		{
			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				
			}
		}
		return hasNext;
	}
	
	class DrawerToggleListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			// Opening the drawer goes through the static MainActivity.openDrawer, not through
			// drawerLayout.
			MainActivity.openDrawer();
		}	
	}
	
	class ButtonClickListener implements View.OnClickListener{
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View v){
			switch (v.getId())
			{
			case R.id.twobutton1:
				ThemeGridFragment gridFragment = new ThemeGridFragment();
				// Replaces whatever is in content_frame with a new theme grid, using a fade.
				getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.content_frame, gridFragment).commit();
				break;
			case R.id.twobutton2:
				Intent intent = new Intent();
				intent.setClass(getActivity(), AppCenter.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Called right after startActivity so that the given animations apply to this
				// transition.
				getActivity().overridePendingTransition(R.anim.alpha, R.anim.fode);
				break;
			case R.id.dialogId:
				// menuOpen tracks the menu's visibility, so each click on this id flips it with
				// the matching animation.
				if (!menuOpen)
				{	
					dialogMenu.startAnimation(dialogMenuIn);
					dialogMenu.setVisibility(View.VISIBLE);
					menuOpen = true;
				}
				else
				{
					dialogMenu.startAnimation(dialogMenuOut);
					dialogMenu.setVisibility(View.GONE);
					menuOpen = false;
				}
				break;
			default:
				break;
			}
				
		}	
	}
	
    public static void openStoreLink(Context context, String packageName)
    {	
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "https://play.google.com/store/apps/details?id=";
        try{
        	// In the default state the market: scheme is used and the intent is pinned to the Play
        	// Store app; otherwise, or if the lookup throws, the https page is opened instead.
        	if (context.getPackageManager().getApplicationEnabledSetting("com.android.vending") == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
            {
                url = "market://details?id=";
                intent.setPackage("com.android.vending");
            } 
        } catch (Exception e){
        	e.printStackTrace();
        }
        intent.setData(Uri.parse(url + packageName));
        if ((context instanceof Activity)){
            context.startActivity(intent);
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
            // context.
            context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
    
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        boolean installed = false;
        // A null or empty name returns false without a lookup; otherwise NameNotFoundException is
        // the only sign of absence, and the flag also matches packages uninstalled with their data
        // kept.
        if (packageName == null || "".equals(packageName))
            return installed;
        try
        {
            context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }
}
