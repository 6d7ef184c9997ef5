/*
 * One served plugin as read-only values: icon URL, name, description, package name and a drawable
 * resource id.
 */
package com.app.model;

public class PluginInfo {
	private String icon;
	private String name;
	private String description;
	private String packageName;
	/**
	 * Stored by the constructor, but no getter reads it back.
	 */
	private int iconRes;

	public PluginInfo(String icon, String name, String description, String packageName, int iconRes) {
		this.icon = icon;
		this.name = name;
		this.description = description;
		this.packageName = packageName;
		this.iconRes = iconRes;
	}
	public String getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getPackageName() {
		return packageName;
	}
}
