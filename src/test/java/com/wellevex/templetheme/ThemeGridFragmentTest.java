/*
 * Opens ThemeGridFragment from MainActivity and checks the grid's rows, recommend flags, store
 * links and the preview cache under external storage. Offline, or with a malformed list, the grid
 * falls back to pictures already in the cache. With no cache folder it shows nothing, and a grid
 * left before its list arrives must not replace home.
 */
package com.wellevex.templetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.ThemeInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridFragmentTest {
	/**
	 * Three themes; prev is the preview image, and url is the package whose store page a tap
	 * opens.
	 */
	static final String THEMES = "{\"themes\":[{\"prev\":\"http://api.example/t/1.png\",\"url\":\"com.theme.one\"},"
			+ "{\"prev\":\"http://api.example/t/2.png\",\"url\":\"com.theme.two\"},"
			+ "{\"prev\":\"http://api.example/t/3.png\",\"url\":\"com.theme.three\"}]}";

	@Rule
	public Catalog catalog = new Catalog();

	/**
	 * The previews' cache folder; tests copy files into it directly to seed the offline cache.
	 */
	private final File pictures = new File(Environment.getExternalStorageDirectory(), ".theme/pictures");

	/** Opens the grid from the drawer's first row. */
	private GridView openGrid(MainActivity activity) throws Exception {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Drawer row 0 opens the grid.
		drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
		return loadedGrid(activity);
	}

	private GridView loadedGrid(MainActivity activity) throws Exception {
		// The fragment's view appears only after its transaction runs, and the adapter only after
		// loading, so both are polled.
		Catalog.waitFor(() -> activity.findViewById(R.id.grid_view) != null);
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		Catalog.waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no networks, the app sees itself as offline.
		shadowOf(cm).clearAllNetworks();
	}

	/** Puts a picture into the offline cache. */
	private void cache(String name) throws Exception {
		pictures.mkdirs();
		// The cached copy is a fixed PNG saved under the given name.
		Files.copy(Paths.get("res/drawable/preview3.png"), new File(pictures, name).toPath());
	}

	@Test
	public void gridShowsServedThemesCachesTheirPreviewsAndOpensTheirStorePage() throws Exception {
		catalog.put(Catalog.THEMES, THEMES);
		for (int i = 1; i <= 3; i++) {
			catalog.putImage("/t/" + i + ".png");
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = openGrid(activity);
		// Waits for three laid-out rows and three cached previews, since both arrive
		// asynchronously.
		Catalog.waitFor(() -> grid.getChildCount() == 3 && pictures.list().length == 3);
		String[] names = { "com.theme.one", "com.theme.two", "com.theme.three" };
		for (int i = 0; i < 3; i++) {
			View item = grid.getChildAt(i);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.packname)).getText().toString());
			ImageView flag = (ImageView) item.findViewById(R.id.top1);
			// Only the first two themes carry the recommend flag; the third shows no flag
			// drawable.
			if (i < 2) {
				assertEquals(R.drawable.recommend_flag, shadowOf(flag.getDrawable()).getCreatedFromResId());
			} else {
				assertNull(flag.getDrawable());
			}
		}
		// A tap on item 1 opens the store page of com.theme.two.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("market://details?id=com.theme.two", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void offlineGridShowsTheCachedPictures() throws Exception {
		cache("a.png");
		cache("b.png");
		goOffline();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Offline, the home screen's first button opens the grid.
		activity.findViewById(R.id.twobutton1).performClick();
		GridView grid = loadedGrid(activity);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(((ThemeInfo) grid.getAdapter().getItem(i)).getPreviewUrl());
		}
		// Preview URLs are file URLs of the cached files; sets are compared because directory
		// listing order is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("file://" + new File(pictures, "a.png"),
				"file://" + new File(pictures, "b.png"))), shown);
	}

	@Test
	public void malformedThemeListFallsBackToTheCachedPictures() throws Exception {
		catalog.put(Catalog.THEMES, "{\"themes\":");
		cache("a.png");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = openGrid(activity);
		// A malformed list shows the failure toast and falls back to the one cached picture.
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void gridWithoutACacheFolderShowsNoPictures() throws Exception {
		pictures.getParentFile().getParentFile().mkdirs();
		// Creating .theme as a plain file means the pictures folder cannot exist or be listed.
		pictures.getParentFile().createNewFile();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Online with nothing served, and then offline, the grid stays empty.
		assertEquals(0, openGrid(activity).getAdapter().getCount());
		goOffline();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.twobutton1).performClick();
		assertEquals(0, loadedGrid(activity).getAdapter().getCount());
	}

	@Test
	public void gridLeftBeforeItsListArrivesIsNotFilled() throws Exception {
		catalog.put(Catalog.THEMES, THEMES);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CountDownLatch left = new CountDownLatch(1);
		// Every request now blocks until the latch opens, so the list cannot arrive before the
		// grid is left.
		catalog.beforeEachRequest(uri -> {
			try {
				left.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
		// Running the transactions attaches the grid and starts its load before back is pressed.
		activity.getFragmentManager().executePendingTransactions();
		activity.onBackPressed();
		activity.getFragmentManager().executePendingTransactions();
		// Gives the main looper a second while the request is still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		left.countDown();
		// Waits until no running thread's class name starts with ThemeGridFragment's, so the
		// fragment's own threads have ended.
		Catalog.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(ThemeGridFragment.class.getName())));
		// Idling then delivers anything those threads posted before home is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ThemeHomeFragment);
	}
}
