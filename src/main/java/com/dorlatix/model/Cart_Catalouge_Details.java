/*
 * Holds one priced cart line as unparsed strings; the constructor maps lotsize to size, lots to
 * qty and price to unitprice, and only qty can change afterwards, through setqty.
 */
package com.dorlatix.model;

/**
 * One cart line as priced by the shop.
 */
public class Cart_Catalouge_Details {
	private String image, name, size, qty, discount, total, unitprice, code;

	public Cart_Catalouge_Details(String image, String name, String lotsize, String lots,
			String discount, String total, String price, String code) {
		this.image = image;
		this.name = name;
		this.size = lotsize;
		this.qty = lots;
		this.discount = discount;
		this.total = total;
		this.unitprice = price;
		this.code = code;
	}

	public String getimage() {
		return image;
	}

	public String getname() {
		return name;
	}

	// lot size
	public String getsize() {
		return size;
	}

	// number of lots
	public String getqty() {
		return qty;
	}

	/**
	 * Lets the lot count of a line be updated in place without rebuilding the object.
	 */
	public void setqty(String qty) {
		this.qty = qty;
	}

	public String getdiscount() {
		return discount;
	}

	public String gettotal() {
		return total;
	}

	public String getunitprice() {
		return unitprice;
	}

	public String getcode() {
		return code;
	}
}
