package com.dorlatix.model;

/**
 * One product of a grid or a home strip.
 */
public class Grid_View_Items {
	private String name, price, image, code, min_price, moreImage;

	public Grid_View_Items(String name, String price, String image, String code,
			String min_price, String moreImage) {
		this.name = name;
		this.price = price;
		this.image = image;
		this.code = code;
		this.min_price = min_price;
		this.moreImage = moreImage;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public String getCode() {
		return code;
	}

	public String getminprice() {
		return min_price;
	}

	// JSON array text of the extra image URLs, or ""
	public String getMoreimage() {
		return moreImage;
	}
}
