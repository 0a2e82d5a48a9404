package com.dorlatix.model;

/**
 * One lot row of the product page (also used for the confirm order lines).
 */
public class Single_View_Data {
	private String lots, discount;
	private Float price, singlePrice;

	public Single_View_Data(String lots, String discount, float price, float singlePrice) {
		this.lots = lots;
		this.discount = discount;
		this.price = price;
		this.singlePrice = singlePrice;
	}

	public String getLots() {
		return lots;
	}

	public String getDiscount() {
		return discount;
	}

	public Float getPrice() {
		return price;
	}

	public Float getSinglePrice() {
		return singlePrice;
	}
}
