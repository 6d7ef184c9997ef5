// Stand-in for the ad SDK's error (obfuscated as com.facebook.ads.b); ads are not rebuilt here.
package com.facebook.ads;

public class b {
	private final int code;
	private final String message;

	public b(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** The error code. */
	public int a() {
		return code;
	}

	/** The error message. */
	public String b() {
		return message;
	}
}
