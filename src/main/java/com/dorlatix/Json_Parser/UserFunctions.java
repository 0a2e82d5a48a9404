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

	/** Posts the pairs as a form and parses the answer. */
	private JSONObject postForm(List<NameValuePair> params) {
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
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", "categories"));
		params.add(new BasicNameValuePair("level", level));
		return postForm(params);
	}

	/** Children of a top-level category: data holds id, name pairs. */
	public JSONObject getChildCategorie(String key, String level, String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", "categories"));
		params.add(new BasicNameValuePair("level", level));
		params.add(new BasicNameValuePair("id", id));
		return postForm(params);
	}

	/** Children of a child category: data holds id, name pairs. */
	public JSONObject getSubChildCategorie(String key, String level, String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", "categories"));
		params.add(new BasicNameValuePair("level", level));
		params.add(new BasicNameValuePair("id", id));
		return postForm(params);
	}

	/** One page (from 0) of the products in a category. */
	public JSONObject show(String key, String action, String id, String page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("page", page));
		return postForm(params);
	}

	/** One page ordered by min price, low to high. */
	public JSONObject showAscSort(String key, String action, String id, String page,
			String sort) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("sort", sort));
		return postForm(params);
	}

	/** One page ordered by min price, high to low. */
	public JSONObject showDscSort(String key, String action, String id, String page,
			String sort) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("sort", sort));
		return postForm(params);
	}

	/** One page of the products whose min price is within [min, max]. */
	public JSONObject showPriceFilter(String key, String action, String id, String page,
			String min, String max) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("min", min));
		params.add(new BasicNameValuePair("max", max));
		return postForm(params);
	}

	/** The description, lot size and lot discounts of one product. */
	public JSONObject buyers_productDesc(String action, String key, String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("code", code));
		return postForm(params);
	}

	/** Prices the cart, given as {"cart":[{"code","qty"}]}. */
	public JSONObject cart_data(String cart) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "cart"));
		params.add(new BasicNameValuePair("cart", cart));
		return postForm(params);
	}

	/** The login is a mobile number or an email. */
	public JSONObject loginUser(String action, String key, String email, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		return postForm(params);
	}

	/** The shop makes the buyer and a password. */
	public JSONObject registerUser(String key, String action, String phone, String name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("name", name));
		return postForm(params);
	}

	/** A buyer's forgotten password. */
	public JSONObject passwordReset(String key, String phone, String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("type", "buyer"));
		return postForm(params);
	}

	/** A seller's forgotten password. */
	public JSONObject SellerspasswordReset(String key, String phone, String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("type", "seller"));
		return postForm(params);
	}

	/** The buyer's profile. */
	public JSONObject display_buyersDetails(String key, String action, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("user_id", user_id));
		return postForm(params);
	}

	/** Stores the profile; the password only when it equals cpassword. */
	public JSONObject account_update(String key, String action, String firstname, String user_id,
			String email, String phone, String address, String city, String postcode,
			String state, String country, String password, String cpassword) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("firstname", firstname));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("postcode", postcode));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("country", country));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("cpassword", cpassword));
		return postForm(params);
	}

	/** The buyer's orders, newest first. */
	public JSONObject order_history(String key, String action, String user_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("user_id", user_id));
		return postForm(params);
	}

	/** Products whose names hold the query. */
	public JSONObject search_result(String query, String key, String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("query", query));
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", action));
		return postForm(params);
	}

	/** Places the order; the answer's response is the order id. */
	public JSONObject Final_order(String key, String order) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		params.add(new BasicNameValuePair("action", "place-order"));
		params.add(new BasicNameValuePair("order", order));
		return postForm(params);
	}
}
