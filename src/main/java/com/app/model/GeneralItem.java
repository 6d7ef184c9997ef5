/*
 * Plain value holder for one list row: an icon resource id, a title, and optionally an image
 * resource id and a description, all read-only after construction.
 */
package com.app.model;

public class GeneralItem {
	private int iconRes;
	private String title;
	private int imageRes;
	private String description;
	
	
	
	/**
	 * Leaves imageRes at 0 and description null; the three-argument form leaves only description
	 * null.
	 */
	public GeneralItem(int iconRes,String title){
		super();
		this.iconRes = iconRes;
		this.title = title;
	}
	public GeneralItem(int iconRes,String title,int imageRes){
		super();
		this.iconRes = iconRes;
		this.title = title;
		this.imageRes=imageRes;
	}
	public GeneralItem(int iconRes,String title,int imageRes,String description){
		super();
		this.iconRes = iconRes;
		this.title = title;
		this.imageRes = imageRes;
		this.description=description;
	}
	public int getIconRes() {
		return iconRes;
	}
	public String getTitle() {
		return title;
	}
	public int getImageRes() {
		return imageRes;
	}
	public String getDescription() {
		return description;
	}
	
	
	
}
