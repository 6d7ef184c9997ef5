/*
 * Checks that ImageDownloader refuses a cached image whose file is a symbolic link to a file
 * outside the cache folder.
 */
package com.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void refusesACacheFileThatLeavesItsFolder() throws Exception {
		String url = "http://api.example/t/1.png";
		File cache = tmp.newFolder("cache");
		File outside = tmp.newFile("outside.png");
		// The link takes the name the downloader uses for this URL: the hex MD5 of the URL
		// followed by .png.
		Files.createSymbolicLink(new File(cache, FileNames.fromUrl(url) + ".png").toPath(), outside.toPath());
		try {
			new ImageDownloader().download(url, cache);
			fail("a file outside the cache was used");
		} catch (IOException e) {
			// The message must name that cache file.
			assertEquals("Invalid image file name: " + FileNames.fromUrl(url) + ".png", e.getMessage());
		}
	}
}
