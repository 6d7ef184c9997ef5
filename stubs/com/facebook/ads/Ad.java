// Stand-in for the ad SDK's ad type (com.facebook.ads.Ad); ads are not rebuilt here.
package com.facebook.ads;

/**
 * Only loadAd is declared here; the SDK's Ad also declares destroy.
 */
public interface Ad {
	/** Loads the ad. */
	void loadAd();
}
