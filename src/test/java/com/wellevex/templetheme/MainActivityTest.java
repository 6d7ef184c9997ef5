/*
 * Covers MainActivity's home screen against a served catalog: the preview carousel and its dots,
 * the drawer and what each row does, the apply button with and without the locker installed, the
 * served lock-icon offer, and the back button. Each test starts a fresh activity. setUp serves the
 * offer with show flag "1" and both of its icons, and install makes a package look installed to
 * the package manager.
 */
package com.wellevex.templetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.GeneralItem;
import com.app.prefs.ThemePrefs;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The offer template; %s fills pacvisib, the show flag, and instalurl names the package whose
	 * store page the dialog's get button opens.
	 */
	static final String PACKAGE = "{\"plugins\":[],\"package\":[{\"pacicon\":\"http://api.example/i/lock.png\","
			+ "\"pacvisib\":\"%s\",\"pactitle\":\"Lock title\",\"descone\":\"First text\",\"desctwo\":\"Second text\","
			+ "\"desicon\":\"http://api.example/i/app.png\",\"instalurl\":\"com.offer.locker\"}]}";
	/**
	 * The locker package that the apply button either opens or sends to its store page.
	 */
	static final String LOCKER = "com.free.applock";

	@Rule
	public Catalog catalog = new Catalog();

	@Before
	public void setUp() throws Exception {
		catalog.put(Catalog.PLUGINS, String.format(PACKAGE, "1"));
		catalog.putImage("/i/lock.png");
		catalog.putImage("/i/app.png");
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Registering the package makes later package lookups see it as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void clickRow(ListView list, int position) {
		// getView supplies a row view, so the click reaches the list's item listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static int backgroundOf(View view) {
		// The drawable resource id the view's background was created from, which tells focused
		// dots from unfocused ones.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Runs the drawer's slide as the frames that draw it would. */
	private static void settle(DrawerLayout drawerLayout) {
		// A hundred 16 ms frames give the slide 1.6 s of clock time, and computeScroll advances it
		// on each frame.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawerLayout.computeScroll();
		}
	}

	@Test
	public void startShowsHomeWithPreviewsAndDrawer() {
		MainActivity activity = start();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ThemeHomeFragment);
		// Home has three carousel pages, one dot per page, and six drawer rows.
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.adv_pager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.viewGroup)).getChildCount());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(6, drawer.getAdapter().getCount());
		assertEquals("Themes", ((GeneralItem) drawer.getAdapter().getItem(0)).getTitle());
		assertTrue(((GeneralItem) drawer.getAdapter().getItem(5)).getDescription().endsWith(
				activity.getString(R.string.menuinfomation)));
	}

	@Test
	public void carouselMovesTheFocusedIndicatorAndShowsAnAdOnTheLastPage() {
		MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.adv_pager);
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.viewGroup);
		pager.setCurrentItem(1);
		assertEquals(R.drawable.page_indicator_unfocused, backgroundOf(dots.getChildAt(0)));
		assertEquals(R.drawable.page_indicator_focused, backgroundOf(dots.getChildAt(1)));
		// Clearing the log makes entry 0 under the tag come from the move to the last page.
		ShadowLog.clear();
		pager.setCurrentItem(2);
		assertEquals(R.drawable.page_indicator_focused, backgroundOf(dots.getChildAt(2)));
		assertEquals("showing....", ShadowLog.getLogsForTag("haha").get(0).msg);
	}

	@Test
	public void applyOpensTheLockerWithThisThemeOrElseItsStorePage() {
		MainActivity activity = start();
		activity.findViewById(R.id.button3).performClick();
		// Without the locker, apply opens its store page.
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("id=" + LOCKER));
		install(LOCKER);
		activity.findViewById(R.id.button3).performClick();
		// Once installed, apply starts the locker's main entry with this app's package as the
		// theme extra.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, open.getAction());
		assertEquals(LOCKER, open.getPackage());
		assertEquals(activity.getPackageName(), open.getStringExtra("theme"));
	}

	@Test
	public void installedLockerGetsThePreviewAndTheAppliedDialog() {
		install(LOCKER);
		ResolveInfo locker = ShadowResolveInfo.newResolveInfo("locker", LOCKER);
		// The locker is now both installed and resolvable for a main intent.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).setPackage(LOCKER), locker);
		File folder = new File(Environment.getExternalStorageDirectory(), ".superlock");
		// The folder exists before start, which then writes a non-empty file named after this
		// app's package and shows the applied dialog.
		folder.mkdirs();
		MainActivity activity = start();
		assertTrue(new File(folder, activity.getPackageName()).length() > 0);
		assertEquals(activity.getString(R.string.applied),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void lockIconIsHiddenByShowFlagZero() throws Exception {
		// Serves show flag 0 in place of setUp's 1.
		catalog.put(Catalog.PLUGINS, String.format(PACKAGE, "0"));
		MainActivity activity = start();
		View lock = activity.findViewById(R.id.redlock);
		// The offer arrives after start, so the hidden state is polled rather than read once.
		Catalog.waitFor(() -> lock.getVisibility() == View.GONE);
	}

	@Test
	public void lockIconShowsTheOfferAndItsGetOpensTheStorePage() throws Exception {
		MainActivity activity = start();
		ImageView lock = (ImageView) activity.findViewById(R.id.redlock);
		// A drawable on the icon shows that the offer and its lock image have loaded.
		Catalog.waitFor(() -> lock.getDrawable() != null);
		lock.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Lock title", ((TextView) dialog.findViewById(R.id.packtitleid)).getText().toString());
		assertEquals("First text", ((TextView) dialog.findViewById(R.id.textinformation)).getText().toString());
		assertEquals("Second text", ((TextView) dialog.findViewById(R.id.textinformation2)).getText().toString());
		// The dialog's get button opens the store page of the offer's instalurl package.
		dialog.findViewById(R.id.getlock).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("id=com.offer.locker"));
	}

	@Test
	public void titleBarButtonOpensAndClosesTheDrawer() {
		MainActivity activity = start();
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		View drawer = activity.findViewById(R.id.left_drawer);
		// The title bar button toggles the drawer: the first click opens it and the second closes
		// it.
		activity.findViewById(R.id.menuopendialog).performClick();
		// settle runs the slide, so the open state is final before the check.
		settle(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		activity.findViewById(R.id.menuopendialog).performClick();
		settle(drawerLayout);
		assertFalse(drawerLayout.isDrawerOpen(drawer));
	}

	@Test
	public void drawerRowsHideTheIconAndOpenPages() {
		MainActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.left_drawer);
		clickRow(list, 1);
		// Row 1 asks first; confirming disables this activity's component, which takes it off the
		// launcher.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the dialog's click run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				activity.getPackageManager().getComponentEnabledSetting(activity.getComponentName()));
		// Row 3 opens a fixed more-apps page and row 4 opens this app's own store page.
		clickRow(list, 3);
		assertEquals("http://catalog.example/more", shadowOf(activity).getNextStartedActivity().getDataString());
		clickRow(list, 4);
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		clickRow(list, 5);
		// Row 5 shares the app's store link through a chooser that wraps the send intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=" + activity.getPackageName()));
	}

	@Test
	public void backAsksToExitOnHomeAndReturnsHomeFromTheGrid() {
		MainActivity activity = start();
		activity.onBackPressed();
		// On the home screen, back asks before leaving, and confirming finishes the activity.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.outinformation), shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		activity = start();
		// The home screen's first button opens the grid and stores theme name 1; back from the
		// grid returns home and stores 0.
		activity.findViewById(R.id.twobutton1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, new ThemePrefs(activity).getThemeName());
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ThemeHomeFragment);
		assertEquals(0, new ThemePrefs(activity).getThemeName());
	}
}
