/*
 * The lock-icon offer as read-only values fixed at construction: the icon's image URL, its show
 * flag, the dialog's title and two texts, the app image URL, and the package whose store page the
 * dialog's get button opens.
 */
package com.app.model;

/**
 * The lock-icon offer served beside the plugins: its icon, whether it shows, and the dialog's
 * content.
 */
public class PackageInfo {
	private String lockIconUrl;
	/**
	 * Kept as text; the tests serve "1" to show the lock icon and "0" to hide it.
	 */
	private String showFlag;
	private String title;
	private String information;
	private String information2;
	private String appIconUrl;
	private String storePackage;

	public PackageInfo(String lockIconUrl, String showFlag, String title, String information,
			String information2, String appIconUrl, String storePackage) {
		this.lockIconUrl = lockIconUrl;
		this.showFlag = showFlag;
		this.title = title;
		this.information = information;
		this.information2 = information2;
		this.appIconUrl = appIconUrl;
		this.storePackage = storePackage;
	}
	public String getLockIconUrl() {
		return lockIconUrl;
	}
	public String getShowFlag() {
		return showFlag;
	}
	public String getTitle() {
		return title;
	}
	public String getInformation() {
		return information;
	}
	public String getInformation2() {
		return information2;
	}
	public String getAppIconUrl() {
		return appIconUrl;
	}
	public String getStorePackage() {
		return storePackage;
	}
}
