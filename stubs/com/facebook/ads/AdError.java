// Stand-in for the ad SDK's error (com.facebook.ads.AdError); ads are not rebuilt here.
package com.facebook.ads;

public class AdError {
	public static final int NO_FILL_ERROR_CODE = 1001;

	private final int code;
	private final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** The error code. */
	public int getErrorCode() {
		return code;
	}

	/** The error message. */
	public String getErrorMessage() {
		return message;
	}
}
