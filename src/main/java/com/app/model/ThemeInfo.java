/*
 * One grid theme: its preview image URL, the package whose store page a tap opens, and a flag
 * drawable resource.
 */
package com.app.model;

public class ThemeInfo {
	private String previewUrl;
	private String url;
	private int flagRes;

	public ThemeInfo(String previewUrl, String url, int flagRes) {
		this.previewUrl = previewUrl;
		this.url = url;
		this.flagRes = flagRes;
	}
	public String getPreviewUrl() {
		return previewUrl;
	}
	public String getUrl() {
		return url;
	}
	public int getFlagRes() {
		return flagRes;
	}
}
