package com.wellevex.templetheme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import catalog.CatalogServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A test's own catalog: files served by the catalog host's stand-in. */
public class Catalog {
	public static final String THEMES = "/privacylocker/Mobile.sv.php";
	public static final String PLUGINS = "/superapplock/Mobile.sv.php";

	private final File folder;
	private final CatalogServer server;

	public Catalog(File folder) throws Exception {
		this.folder = folder;
		server = new CatalogServer(folder);
		server.useAsProxy();
	}

	public void put(String path, String text) throws Exception {
		File f = new File(folder, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/** Serves a small PNG at the path. */
	public void putImage(String path) throws Exception {
		File f = new File(folder, path);
		f.getParentFile().mkdirs();
		Files.copy(Paths.get("res/drawable/preview2.png"), f.toPath());
	}

	public void stop() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
	}
}
