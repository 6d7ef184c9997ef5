// Stand-in for the ad SDK's ad type (obfuscated as com.facebook.ads.a); ads are not rebuilt here.
package com.facebook.ads;

public interface a {
	/** Loads the ad. */
	void a();
}
