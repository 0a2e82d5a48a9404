package com.dorlatix.model;

/**
 * One drawer row: its title and icon (a drawable id).
 */
public class NavDrawableItem {
	private String title;
	private int image;

	public NavDrawableItem(String title, int image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public int getImage() {
		return image;
	}
}
