package com.dorlatix.model;

/**
 * One row of the cart table: id, number of lots and product code.
 */
public class CartDetails {
	private int id;
	private int lotQty;
	private String product_code;

	public CartDetails(int lotQty, String product_code) {
		this.lotQty = lotQty;
		this.product_code = product_code;
	}

	public CartDetails(int id, int lotQty, String product_code) {
		this.id = id;
		this.lotQty = lotQty;
		this.product_code = product_code;
	}

	public int getid() {
		return id;
	}

	public int getlotQty() {
		return lotQty;
	}

	public String getProduct_code() {
		return product_code;
	}
}
