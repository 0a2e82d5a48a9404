/*
 * Holds one past order as strings, set once by the constructor with order_id stored as id and
 * payment_method as mode; there are no setters, so each instance stays fixed.
 */
package com.dorlatix.model;

/**
 * One past order of the buyer.
 */
public class Order_History_Details {
	private String id, date, total, name, mode, status;

	public Order_History_Details(String order_id, String date, String total, String name,
			String payment_method, String status) {
		this.id = order_id;
		this.date = date;
		this.total = total;
		this.name = name;
		this.mode = payment_method;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getTotal() {
		return total;
	}

	public String getName() {
		return name;
	}

	// payment method
	public String getMode() {
		return mode;
	}

	public String getStatus() {
		return status;
	}
}
