package com.wellevex.templetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.model.GeneralItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String PACKAGE = "{\"plugins\":[],\"package\":[{\"pacicon\":\"http://api.example/i/lock.png\","
			+ "\"pacvisib\":\"%s\",\"pactitle\":\"Lock title\",\"descone\":\"First text\",\"desctwo\":\"Second text\","
			+ "\"desicon\":\"http://api.example/i/app.png\",\"instalurl\":\"com.offer.locker\"}]}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Catalog catalog;

	@Before
	public void setUp() throws Exception {
		catalog = new Catalog(tmp.getRoot());
		catalog.put(Catalog.PLUGINS, String.format(PACKAGE, "1"));
		catalog.putImage("/i/lock.png");
		catalog.putImage("/i/app.png");
	}

	@After
	public void tearDown() {
		catalog.stop();
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsHomeWithPreviewsAndDrawer() {
		MainActivity activity = start();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ThemeHomeFragment);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.adv_pager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.viewGroup)).getChildCount());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(6, drawer.getAdapter().getCount());
		assertEquals("Themes", ((GeneralItem) drawer.getAdapter().getItem(0)).getTitle());
		assertTrue(((GeneralItem) drawer.getAdapter().getItem(5)).getDescription().endsWith(
				activity.getString(R.string.menuinfomation)));
	}
}
