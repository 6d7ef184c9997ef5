// Stand-in for the ad SDK's interstitial listener (com.facebook.ads.InterstitialAdListener); ads
// are not rebuilt here.
package com.facebook.ads;

/**
 * Unlike the SDK's listener, this declares no onLoggingImpression.
 */
public interface InterstitialAdListener {
	/** Loaded. */
	void onAdLoaded(Ad ad);

	/** Failed with an error. */
	void onError(Ad ad, AdError error);

	/** Clicked. */
	void onAdClicked(Ad ad);

	/** Displayed. */
	void onInterstitialDisplayed(Ad ad);

	/** Dismissed. */
	void onInterstitialDismissed(Ad ad);
}
