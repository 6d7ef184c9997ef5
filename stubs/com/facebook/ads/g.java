// Stand-in for the ad SDK's interstitial ad (obfuscated as com.facebook.ads.g). Ads are not rebuilt
// here: a load reports loaded from the main looper, as the SDK answers later, and a show draws
// nothing and reports displayed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g implements a {
	private h listener;
	private boolean loaded;

	public g(Context context, String placementId) {
	}

	/** Sets the listener. */
	public void a(h listener) {
		this.listener = listener;
	}

	/** Loads. */
	public void a() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.a(g.this);
				}
			}
		});
	}

	/** Whether it is loaded. */
	public boolean c() {
		return loaded;
	}

	/** Shows. */
	public void d() {
		if (listener != null) {
			listener.c(this);
		}
	}

	/** Drops it. */
	public void b() {
		loaded = false;
		listener = null;
	}
}
