/*
 * Places the order after checkout and shows the result. LoadData gathers the saved billing and
 * shipping details, the customer id, the chosen modes and the local cart into one JSON body, posts
 * it, and reads the order id from the reply's "response" field. The result screen then shows that
 * id, plus a payment status if the launching intent carried one. It reports success or failure
 * through the analytics helper. Saved checkout data and the local cart are wiped only when an id
 * comes back, and back is disabled, so the continue button to MainActivity is the only way on.
 */
package com.dorlatix.checkout_steps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moe.pushlibrary.MoEHelper;
import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.buyers.BaseActivity;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.buyers.MyApplication;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.dialog.TransparentProgressDialog;
import com.dorlatix.moEngage.MoEngage_Attributes_Helper;
import com.dorlatix.model.CartDetails;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class Final_Order extends BaseActivity {

	private String response;
	private Toolbar toolbar;
	private TransparentProgressDialog tp;
	private DataBase_Handler db;
	private TextView orderid, online_payment_status;
	private TextView conti;
	private LinearLayout last;
	/**
	 * Set in onCreate before LoadData starts, because the task reads them in the background.
	 */
	private static SharedPreferences shipping_pref, billing_pref;
	private static SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.final_order);

		toolbar = (Toolbar) findViewById(R.id.final_process_toolbar);
		setSupportActionBar(toolbar);

		preferences = getSharedPreferences("Login Status", Context.MODE_PRIVATE);
		billing_pref = getSharedPreferences("Billing Data", Context.MODE_PRIVATE);
		shipping_pref = getSharedPreferences("Shipping Data", Context.MODE_PRIVATE);

		db = new DataBase_Handler(this);

		conti = (TextView) findViewById(R.id.final_con);
		orderid = (TextView) findViewById(R.id.order_id);
		online_payment_status = (TextView) findViewById(R.id.online_payment_status);
		last = (LinearLayout) findViewById(R.id.last);

		new LoadData().execute();

		conti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent in = new Intent(Final_Order.this, MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(in);
				finish();

			}
		});
		/**
		 * Suppressing Image Push/InApp in this Activity
		 */
		MoEHelper mHelper = new MoEHelper(this);
		mHelper.suppressInAppMessageHere(true);
	}

	/**
	 * Two null results are told apart. json stays null when the request itself failed, while
	 * response stays null when a reply arrived without a "response" string.
	 */
	private class LoadData extends AsyncTask<Void, Void, Void> {

		JSONObject json = null;

		@Override
		protected void onPostExecute(Void result) {
			try {

				// With no reply at all, the screen shows the toast and closes, returning to
				// whatever was below it.
				if (json == null) {

					new Toast_Call().getToast(Final_Order.this, "Network error..!!");
					new MoEngage_Attributes_Helper(Final_Order.this).checkOutStatus("Failed");
					finish();
				} else {

					if (response == null) {

						// A reply without an id shows 0 and skips the clearing below, so the
						// addresses and cart remain for another attempt.
						orderid.setText(" " + 0);
						new MoEngage_Attributes_Helper(Final_Order.this).checkOutStatus("Failed");

					} else {

						new MoEngage_Attributes_Helper(Final_Order.this).orderPurchased(response);
						new MoEngage_Attributes_Helper(Final_Order.this).checkOutStatus("Successful");

						orderid.setText(" " + response);
						
						// The status line appears only when the intent carries a non-empty
						// "transStatus". Confirm_Order's offline path adds no extras, so there it
						// stays hidden.
						if (getIntent().getStringExtra("transStatus") != null && !getIntent().getStringExtra("transStatus").equals("")) {

							online_payment_status.setText("Payment Status : " + getIntent().getStringExtra("transStatus"));
							online_payment_status.setVisibility(TextView.VISIBLE);
							
						}
					}

					last.setVisibility(View.VISIBLE);

					/**
					 * clear SharedPreferences, once the shop has given an order id
					 */

					if (response != null) {

						// The "Login Status" preferences are not touched, so the customer id stays
						// for the next order, and db.deleteAll below also empties the local cart.
						SharedPreferences.Editor billingEditor = billing_pref.edit();

						billingEditor.clear();
						billingEditor.commit();

						SharedPreferences.Editor shippingEditor = shipping_pref.edit();

						shippingEditor.clear();
						shippingEditor.commit();
						
						db.deleteAll();
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				new MoEngage_Attributes_Helper(Final_Order.this).checkOutStatus("Failed");

			}

			// Runs on every path, even after finish(), so the dialog is closed before the activity
			// goes away.
			tp.hide();
			tp.dismiss();

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			// Not cancelable, so the user cannot dismiss it while the order is being placed.
			tp = new TransparentProgressDialog(Final_Order.this, R.drawable.spinner);
			tp.setCancelable(false);
			tp.show();
			tp.setTitle("Processing...");
			tp.setCanceledOnTouchOutside(false);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... urls) {

			try {

				JSONObject full_details = new JSONObject();
				JSONObject billing = new JSONObject();

				// Missing keys become empty strings, so every field is always present in the body;
				// the state is read from the key "states".
				billing.put("bill_name", billing_pref.getString("name", ""));
				billing.put("bill_email", billing_pref.getString("email", ""));
				billing.put("bill_phone", billing_pref.getString("phone", ""));
				billing.put("bill_address", billing_pref.getString("address", ""));
				billing.put("bill_pincode", billing_pref.getString("pincode", ""));
				billing.put("bill_state", billing_pref.getString("states", ""));
				billing.put("bill_city", billing_pref.getString("city", ""));
				billing.put("bill_country", billing_pref.getString("country", ""));

				JSONObject shipping = new JSONObject();

				shipping.put("shipp_name", shipping_pref.getString("name", ""));
				shipping.put("shipp_email", shipping_pref.getString("email", ""));
				shipping.put("shipp_phone", shipping_pref.getString("phone", ""));
				shipping.put("shipp_address", shipping_pref.getString("address", ""));
				shipping.put("shipp_pincode", shipping_pref.getString("pincode", ""));
				shipping.put("shipp_city", shipping_pref.getString("city", ""));
				shipping.put("shipp_state", shipping_pref.getString("states", ""));
				shipping.put("shipp_country", shipping_pref.getString("country", ""));

				JSONObject modes = new JSONObject();

				// Both the shipping method and the payment mode are read from the billing
				// preferences.
				modes.put("customer_id", preferences.getString("user_id", ""));
				modes.put("ship_method", billing_pref.getString("shipping_mode", ""));
				modes.put("pay_mode", billing_pref.getString("payment_mode", ""));

				JSONArray cart = new JSONArray();

				List<CartDetails> details = db.getAllCartDetails();
				for (CartDetails cartDetails : details) {
					JSONObject cart_details = new JSONObject();

					cart_details.put("code", cartDetails.getProduct_code().toString());
					cart_details.put("qty", cartDetails.getlotQty());

					cart.put(cart_details);
				}
				// The body holds four objects: "billing", "shipping", "cart" and "modes".
				full_details.put("billing", billing);
				full_details.put("shipping", shipping);
				full_details.put("cart", cart);
				full_details.put("modes", modes);

				Log.d("response", "" + cart);
				Log.d("shipping", "" + shipping);
				Log.d("billing", "" + billing);
				Log.d("modes", "" + modes);
				Log.e("res", "" + full_details);

				UserFunctions user = new UserFunctions(Final_Order.this);

				json = user.Final_order("A123456789", full_details.toString());

				// If the reply lacks a string "response", this throws and leaves response null. If
				// the reply is null, it throws a NullPointerException with json still null.
				response = json.getString("response");

			} catch (JSONException ex) {

				ex.printStackTrace();

			} catch (RuntimeException e) {

				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();

			}
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}		
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with activityPaused in onPause, so MyApplication is told each time this screen
		// gains or loses the foreground.
		MyApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}	
	
}
