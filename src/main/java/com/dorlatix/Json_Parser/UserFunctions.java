package com.dorlatix.Json_Parser;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The shop client: each method posts its form to the shop and returns the JSON object it answers,
 * or null on a network error or an answer that is no JSON object. The context may be null.
 */
public class UserFunctions {
	private static final String URL = "http://shop.example/buyerapi.php";
	private Context context;

	public UserFunctions(Context context) {
		this.context = context;
	}

	/** Posts the fields (name, value, name, value, ...) as a form and parses the answer. */
	private JSONObject postForm(String... fields) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return new JSONObject(body);
		} catch (Exception e) {
			Log.e("UserFunctions", "" + e);
			return null;
		}
	}

	/** Top-level categories: data holds id, name, image triples. */
	public JSONObject getParentCategorie(String key, String level) {
		return postForm("key", key, "action", "categories", "level", level);
	}

	/** Children of a top-level category: data holds id, name pairs. */
	public JSONObject getChildCategorie(String key, String level, String id) {
		return postForm("key", key, "action", "categories", "level", level, "id", id);
	}

	/** Children of a child category: data holds id, name pairs. */
	public JSONObject getSubChildCategorie(String key, String level, String id) {
		return postForm("key", key, "action", "categories", "level", level, "id", id);
	}

	/** One page (from 0) of the products in a category. */
	public JSONObject show(String key, String action, String id, String page) {
		return postForm("key", key, "action", action, "id", id, "page", page);
	}

	/** One page ordered by min price, low to high. */
	public JSONObject showAscSort(String key, String action, String id, String page,
			String sort) {
		return postForm("key", key, "action", action, "id", id, "page", page, "sort", sort);
	}

	/** One page ordered by min price, high to low. */
	public JSONObject showDscSort(String key, String action, String id, String page,
			String sort) {
		return postForm("key", key, "action", action, "id", id, "page", page, "sort", sort);
	}

	/** One page of the products whose min price is within [min, max]. */
	public JSONObject showPriceFilter(String key, String action, String id, String page,
			String min, String max) {
		return postForm("key", key, "action", action, "id", id, "page", page, "min", min, "max", max);
	}

	/** The description, lot size and lot discounts of one product. */
	public JSONObject buyers_productDesc(String action, String key, String code) {
		return postForm("action", action, "key", key, "code", code);
	}

	/** Prices the cart, given as {"cart":[{"code","qty"}]}. */
	public JSONObject cart_data(String cart) {
		return postForm("action", "cart", "cart", cart);
	}

	/** The login is a mobile number or an email. */
	public JSONObject loginUser(String action, String key, String email, String password) {
		return postForm("action", action, "key", key, "email", email, "password", password);
	}

	/** The shop makes the buyer and a password. */
	public JSONObject registerUser(String key, String action, String phone, String name) {
		return postForm("key", key, "action", action, "phone", phone, "name", name);
	}

	/** A buyer's forgotten password. */
	public JSONObject passwordReset(String key, String phone, String action) {
		return postForm("key", key, "action", action, "phone", phone, "type", "buyer");
	}

	/** A seller's forgotten password. */
	public JSONObject SellerspasswordReset(String key, String phone, String action) {
		return postForm("key", key, "action", action, "phone", phone, "type", "seller");
	}

	/** The buyer's profile. */
	public JSONObject display_buyersDetails(String key, String action, String user_id) {
		return postForm("key", key, "action", action, "user_id", user_id);
	}

	/** Stores the profile; the password only when it equals cpassword. */
	public JSONObject account_update(String key, String action, String firstname, String user_id,
			String email, String phone, String address, String city, String postcode,
			String state, String country, String password, String cpassword) {
		return postForm("key", key, "action", action, "firstname", firstname, "user_id", user_id,
				"email", email, "phone", phone, "address", address, "city", city,
				"postcode", postcode, "state", state, "country", country, "password", password,
				"cpassword", cpassword);
	}

	/** The buyer's orders, newest first. */
	public JSONObject order_history(String key, String action, String user_id) {
		return postForm("key", key, "action", action, "user_id", user_id);
	}

	/** Products whose names hold the query. */
	public JSONObject search_result(String query, String key, String action) {
		return postForm("query", query, "key", key, "action", action);
	}

	/** Places the order; the answer's response is the order id. */
	public JSONObject Final_order(String key, String order) {
		return postForm("key", key, "action", "place-order", "order", order);
	}
}
