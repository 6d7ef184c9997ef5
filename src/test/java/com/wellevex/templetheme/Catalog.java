package com.wellevex.templetheme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import catalog.CatalogServer;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;

/** A test's own catalog: files in a fresh folder, served by the catalog host's stand-in. */
public class Catalog extends ExternalResource {
	public static final String THEMES = "/privacylocker/Mobile.sv.php";
	public static final String PLUGINS = "/superapplock/Mobile.sv.php";

	private File folder;
	private CatalogServer server;
	private ProxySelector proxies;

	@Override
	protected void before() throws Exception {
		folder = Files.createTempDirectory("catalog").toFile();
		server = new CatalogServer(folder);
		server.useAsProxy();
		// Read after useAsProxy, so hooks pass each request on to the selector that is in place
		// then.
		proxies = ProxySelector.getDefault();
	}

	@Override
	protected void after() {
		// Restored before the server stops, which also drops any hook.
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	/** Runs the hook on the app's requesting thread before each of its requests. */
	public void beforeEachRequest(final Consumer<URI> hook) {
		// Each call replaces the earlier hook, because the new selector wraps proxies, not the
		// current default.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				hook.accept(uri);
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
	}

	public void put(String path, String text) throws Exception {
		// A leading slash in path still resolves inside folder.
		File f = new File(folder, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/** Serves a small PNG at the path. */
	public void putImage(String path) throws Exception {
		File f = new File(folder, path);
		f.getParentFile().mkdirs();
		// Files.copy fails if the target exists, so each image path can be put only once per test.
		Files.copy(Paths.get("res/drawable/preview2.png"), f.toPath());
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Checked first, so a condition that already holds returns at once.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Sleeping lets background threads run. Idling then runs what they posted to the main
			// looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
	}
}
