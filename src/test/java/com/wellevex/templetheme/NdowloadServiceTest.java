/*
 * Checks that the service started by MainActivity downloads each served theme preview into the
 * external pictures cache without making any request from the main thread.
 */
package com.wellevex.templetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.app.net.FileNames;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdowloadServiceTest {
	@Rule
	public Catalog catalog = new Catalog();

	@Test
	public void startedServiceSavesTheServedPreviewsIntoTheCache() throws Exception {
		catalog.put(Catalog.THEMES, ThemeGridFragmentTest.THEMES);
		for (int i = 1; i <= 3; i++) {
			catalog.putImage("/t/" + i + ".png");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric only records the start, so the service is built from the recorded intent
		// below.
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(NdowloadService.class.getName(), started.getComponent().getClassName());
		// Android refuses network access on the main thread.
		Thread mainThread = Thread.currentThread();
		HashSet<URI> fromMainThread = new HashSet<URI>();
		catalog.beforeEachRequest(uri -> {
			if (Thread.currentThread() == mainThread) {
				fromMainThread.add(uri);
			}
		});
		Robolectric.buildService(NdowloadService.class, started).create();
		// The assertion message lists any URIs fetched on that thread.
		assertTrue(fromMainThread.toString(), fromMainThread.isEmpty());
		File pictures = new File(Environment.getExternalStorageDirectory(), ".theme/pictures");
		Catalog.waitFor(() -> pictures.list() != null && pictures.list().length == 3);
		HashSet<String> expected = new HashSet<String>();
		for (int i = 1; i <= 3; i++) {
			// Each cached file is named with the hex MD5 of its preview URL followed by .png.
			expected.add(FileNames.fromUrl("http://api.example/t/" + i + ".png") + ".png");
		}
		assertEquals(expected, new HashSet<String>(Arrays.asList(pictures.list())));
	}
}
