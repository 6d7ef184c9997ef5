// Stand-in for the ad SDK's interstitial ad (com.facebook.ads.InterstitialAd). Ads are not rebuilt
// here: a load reports loaded from the main looper, as the SDK answers later, and a show draws
// nothing and reports displayed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
	}

	/** Sets the listener. */
	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Loads. */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded(InterstitialAd.this);
				}
			}
		});
	}

	/** Whether it is loaded. */
	public boolean isAdLoaded() {
		return loaded;
	}

	/** Shows. */
	public boolean show() {
		if (listener != null) {
			listener.onInterstitialDisplayed(this);
		}
		// Returns true even when not loaded, where the SDK returns false.
		return true;
	}

	/** Drops it. */
	public void destroy() {
		loaded = false;
		listener = null;
	}
}
