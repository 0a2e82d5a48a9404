package com.dorlatix.all_categories;

/**
 * A category: id, name and, for top-level ones, an image URL.
 */
public class Category_Items {
	private String id, title, image;

	public Category_Items(String id, String title, String image) {
		this.id = id;
		this.title = title;
		this.image = image;
	}

	public Category_Items(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
