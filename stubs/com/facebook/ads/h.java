// Stand-in for the ad SDK's interstitial listener (obfuscated as com.facebook.ads.h); ads are not
// rebuilt here.
package com.facebook.ads;

public interface h {
	/** Loaded. */
	void a(a ad);

	/** Failed with an error. */
	void a(a ad, b error);

	/** Clicked. */
	void b(a ad);

	/** Displayed. */
	void c(a ad);

	/** Dismissed. */
	void d(a ad);
}
