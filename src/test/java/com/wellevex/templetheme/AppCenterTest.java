/*
 * Drives AppCenter from MainActivity against a served plugin list. A good list fills the rows, is
 * fetched over HTTPS and opens a tapped plugin's store page; a truncated list shows the failure
 * toast and leaves the list empty.
 */
package com.wellevex.templetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {
	static final String PLUGINS = "{\"plugins\":[{\"icon\":\"http://api.example/p/1.png\",\"name\":\"One\",\"desc\":\"First\",\"pkg\":\"com.plugin.one\"},"
			+ "{\"icon\":\"http://api.example/p/2.png\",\"name\":\"Two\",\"desc\":\"Second\",\"pkg\":\"com.plugin.two\"}],\"package\":[]}";

	@Rule
	public Catalog catalog = new Catalog();

	/** Starts the app center as MainActivity's home button and drawer row 2 start it. */
	private AppCenter openAppCenter() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.twobutton2).performClick();
		// The home screen's second button also starts AppCenter; that start is only checked, and
		// the center is built from the drawer's intent.
		assertEquals(AppCenter.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AppCenter.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not launch started activities, so the center is built from the captured
		// intent.
		AppCenter center = Robolectric.buildActivity(AppCenter.class, intent).setup().get();
		// The handler sets an adapter whether the fetch worked or failed, so this wait ends in
		// both tests.
		Catalog.waitFor(() -> list(center).getAdapter() != null);
		return center;
	}

	private static ListView list(AppCenter center) {
		// onCreate makes the ListView the whole content view, so it is the content frame's only
		// child.
		return (ListView) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void appCenterListsThePluginsAndOpensTheStorePageOfTheTappedOne() throws Exception {
		catalog.put(Catalog.PLUGINS, PLUGINS);
		Set<String> listSchemes = Collections.synchronizedSet(new HashSet<String>());
		// The hook runs before each request; only requests for the plugin list record their
		// scheme.
		catalog.beforeEachRequest(uri -> {
			if (uri.getPath().equals(Catalog.PLUGINS)) {
				listSchemes.add(uri.getScheme());
			}
		});
		AppCenter center = openAppCenter();
		// The list carries install links, so it comes over HTTPS.
		assertEquals(Collections.singleton("https"), listSchemes);
		ListView list = list(center);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Two", ((TextView) row.findViewById(R.id.titletext)).getText().toString());
		list.performItemClick(row, 1, 1);
		// A tap on row 1 opens the store page for com.plugin.two.
		assertTrue(shadowOf(center).getNextStartedActivity().getDataString().endsWith("id=com.plugin.two"));
	}

	@Test
	public void malformedPluginListLeavesTheListEmpty() throws Exception {
		catalog.put(Catalog.PLUGINS, "{\"plugins\":[");
		AppCenter center = openAppCenter();
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		// The failed fetch keeps the initial empty list.
		assertEquals(0, list(center).getAdapter().getCount());
	}
}
