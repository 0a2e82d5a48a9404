/*
 * Wraps one MoEHelper to record the buyer's profile as user attributes and four shop actions as
 * named events, each event carrying its details in a JSONObject; a failed JSON build is logged and
 * that event is not sent.
 */
package com.dorlatix.moEngage;

import android.content.Context;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hands the buyer's details and shop events to MoEngage. The context may be null (Register calls
 * it from a detached fragment): MoEHelper keeps attributes and events without one.
 */
public class MoEngage_Attributes_Helper {
	private MoEHelper helper;

	/**
	 * The helper is created once per instance and reused by every method.
	 */
	public MoEngage_Attributes_Helper(Context context) {
		helper = new MoEHelper(context);
	}

	// on is "LoggedIn_On" or "SignUp_On", stored with the current date
	public void setUserAttributes(String userId, String phone, String name, String on) {
		helper.setUserAttribute("user_id", userId);
		helper.setUserAttribute("phone", phone);
		helper.setUserAttribute("name", name);
		// The timestamp uses a 24-hour yyyy-MM-dd HH:mm:ss pattern with Locale.US, so the digits
		// stay Western whatever the device language is.
		helper.setUserAttribute(on, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
	}

	public void checkOutStatus(String status) {
		try {
			JSONObject attributes = new JSONObject();
			attributes.put("status", status);
			helper.trackEvent("Checkout", attributes);
		} catch (JSONException e) {
			Log.e("MoEngage checkout", e.toString());
		}
	}

	public void orderPurchased(String orderId) {
		try {
			JSONObject attributes = new JSONObject();
			attributes.put("order_id", orderId);
			helper.trackEvent("Order Purchased", attributes);
		} catch (JSONException e) {
			Log.e("MoEngage order", e.toString());
		}
	}

	/**
	 * Price goes in as a JSON number; org.json rejects NaN or infinite values with JSONException,
	 * which ends in the log line rather than an event.
	 */
	public void itemRemovedFromCart(String code, int quantity, String name, double price,
			String currency, String image) {
		try {
			JSONObject attributes = new JSONObject();
			attributes.put("code", code);
			attributes.put("quantity", quantity);
			attributes.put("name", name);
			attributes.put("price", price);
			attributes.put("currency", currency);
			attributes.put("image", image);
			helper.trackEvent("Removed From Cart", attributes);
		} catch (JSONException e) {
			Log.e("MoEngage remove", e.toString());
		}
	}

	/**
	 * Called with the raw search text; an empty query is still tracked as an event.
	 */
	public void searchedQuery(String query) {
		try {
			JSONObject attributes = new JSONObject();
			attributes.put("query", query);
			helper.trackEvent("Searched", attributes);
		} catch (JSONException e) {
			Log.e("MoEngage search", e.toString());
		}
	}
}
