/*
 * Shows the order summary and starts payment at the end of checkout. Building the view draws a
 * random order id and runs LoadData. LoadData sends the local cart's product codes and lot
 * quantities to the server, then fills the list and the totals from the priced lines it gets back.
 * The confirm button reads the saved payment mode: online payment opens a payment web-view
 * activity with the grand total and that id, and any other mode opens Final_Order and closes
 * checkout. The views and data sit in static fields shared by the listeners and the task.
 */
package com.dorlatix.checkout_steps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.adapter.Confirm_Order_Adapter;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.ccavenue_paymentgateway.ServiceUtility;
import com.dorlatix.custom_list_view.NestedListView;
import com.dorlatix.model.CartDetails;
import com.dorlatix.model.Single_View_Data;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 5th screen under Checkout Steps
 **/

@SuppressLint("InlinedApi")
public class Confirm_Order extends Fragment {

	private static TextView grand_total, sub_total, shipping_fee, back, confirm, terms;
	private static NestedListView listView;
	private static View rootView;
	private static DataBase_Handler db;
	private static BigDecimal subtotal;
	private static String random_Order_ID;
	private static ScrollView scrollView;
	private static Confirm_Order_Adapter adapter;
	private static Single_View_Data cartDetails;
	private static UserFunctions user;
	private static ArrayList<Single_View_Data> arrayList;
	private static SharedPreferences billing_pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.confirm_order, container, false);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		db = new DataBase_Handler(getActivity());

		billing_pref = getActivity().getSharedPreferences("Billing Data", Context.MODE_PRIVATE);

		// The holder's toolbar field is static, so this new instance still retitles the toolbar of
		// the running checkout activity.
		new Checkout_Steps_Fragments_Holder().setToolbarTitle("Confirm Order");

		user = new UserFunctions(getActivity());
		arrayList = new ArrayList<Single_View_Data>();
		listView = (NestedListView) rootView.findViewById(R.id.confirm_order_list);
		sub_total = (TextView) rootView.findViewById(R.id.sub_total);
		shipping_fee = (TextView) rootView.findViewById(R.id.shipping_fee);
		grand_total = (TextView) rootView.findViewById(R.id.grand_total);
		terms = (TextView) rootView.findViewById(R.id.terms_conditions);
		scrollView = (ScrollView) rootView.findViewById(R.id.scro);
		shipping_fee.setText("Rs. " + 0);

		back = (TextView) rootView.findViewById(R.id.confirm_order_back);
		confirm = (TextView) rootView.findViewById(R.id.confirm_order);

		// A new id is drawn each time the view is created, so returning to this step gives the
		// payment request a different order id; for example 482913 becomes the string "482913".
		Integer randomNum = ServiceUtility.randInt(0, 9999999);
		random_Order_ID = randomNum.toString();
		new LoadData().execute();

		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A missing "payment_mode" key is handled like any offline mode. Only "Online
				// Payment", in any letter case, goes to the gateway, and that path leaves this
				// screen open.
				if (billing_pref.contains("payment_mode")) {

					if (billing_pref.getString("payment_mode", "").equalsIgnoreCase("Online Payment")) {

						onPlaceOrderVia_CCAvenue();

					} else {

						Intent in = new Intent(getActivity(), Final_Order.class);
						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(in);
						getActivity().finish();

					}
				} else {

					Intent in = new Intent(getActivity(), Final_Order.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(in);
					getActivity().finish();

				}
			}
		});

		terms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No action on terms click
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tagged "step4" so the holder's back handling can find the payment step again.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.checkout_steps_contianer, new Payment_Mode(), "step4").commit();

			}
		});

		return rootView;
	}

	void onPlaceOrderVia_CCAvenue() {

		// Place Order Via CCAVENUE
		String vAccessCode = ServiceUtility.chkNull("YOUR_CCAVENUE_ACCESS_CODE").toString().trim();
		String vMerchantId = ServiceUtility.chkNull("YOUR_CCAVENUE_MERCHANT_ID").toString().trim();
		String vCurrency = ServiceUtility.chkNull("INR").toString().trim();
		// The amount comes from the grand total text with the "Rs. " prefix dropped, so "Rs.
		// 450.0" gives "450.0".
		String vAmount = ServiceUtility.chkNull(grand_total.getText()).toString().replace("Rs. ", "").trim();

		Log.v("Sub total", vAmount + "  " + vCurrency + "  " + random_Order_ID);

		// If any of the four values is empty, nothing is launched and the tap has no visible
		// effect.
		if (!vAccessCode.equals("") && !vMerchantId.equals("") && !vCurrency.equals("") && !vAmount.equals("")) {

			Intent intent = new Intent(getActivity(), CCAvenue_WebView_Activity.class);

			intent.putExtra("access_code",
					ServiceUtility.chkNull("YOUR_CCAVENUE_ACCESS_CODE").toString().trim());
			intent.putExtra("merchant_id", ServiceUtility.chkNull("YOUR_CCAVENUE_MERCHANT_ID").toString().trim());
			intent.putExtra("order_id", ServiceUtility.chkNull(random_Order_ID).toString().trim());
			intent.putExtra("currency", ServiceUtility.chkNull("INR").toString().trim());
			intent.putExtra("amount",
					ServiceUtility.chkNull(grand_total.getText()).toString().replace("Rs. ", "").trim());

			intent.putExtra("redirect_url",
					ServiceUtility.chkNull("http://shop.example/jpayment/ccavResponseHandler.php").toString()
							.trim());
			intent.putExtra("cancel_url",
					ServiceUtility.chkNull("http://shop.example/jpayment/ccavResponseHandler.php").toString()
							.trim());
			intent.putExtra("rsa_key_url",
					ServiceUtility.chkNull("http://shop.example/jpayment/GetRSA.php").toString().trim());

			startActivity(intent);

		}
	}

	@SuppressLint("NewApi")
	private class LoadData extends AsyncTask<Void, Void, Void> {

		JSONArray arr = null;
		JSONObject reply = null;
		/**
		 * Looked up when the task is constructed on the main thread, so rootView must already be
		 * inflated.
		 */
		ProgressBar progreeBar = (ProgressBar) rootView.findViewById(R.id.confirm_order_progress);

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (reply == null) {

					new Toast_Call().getToast(getActivity(), "Network error..!!");

				} else {

					// A reply whose "data" could not be read as an array leaves arr null and lands
					// here in the retrieval error branch, not the network one.
					if (arr != null && arr.length() != 0) {

						// scale 1: a whole total reads "450.0", as the cart shows it
						subtotal = new BigDecimal("0.0");

						for (int i = 0; i < arr.length(); i++) {

							JSONObject json = arr.getJSONObject(i);
							String name1 = json.getString("name");
							String discount = json.getString("discounts");
							String total = json.getString("total");
							String lots = json.getString("lots");

							// The row's float total and the summary's exact decimal total both
							// come from the same two strings but are computed separately.
							Float discounted_total = Float.parseFloat(total) - Float.parseFloat(discount);

							// Each line adds its total minus its discount. For lines ("500", "50")
							// and ("120", "0"): 0.0 + 450 = 450.0, then + 120 = 570.0.
							subtotal = subtotal.add(new BigDecimal(total).subtract(new BigDecimal(discount)));

							/* Call Single View Data Class to display */

							cartDetails = new Single_View_Data(lots, name1, discounted_total, 0F);

							/* ArrayList<Single_View_Data> adds array data's */
							arrayList.add(cartDetails);
						}

						sub_total.setText("Rs. " + subtotal.toPlainString());
						// Shipping is shown as Rs. 0, so the grand total equals the subtotal, and
						// that figure is the amount sent to the payment step.
						grand_total.setText("Rs. " + subtotal.toPlainString());

						adapter = null;
						if (adapter == null) {

							adapter = new Confirm_Order_Adapter(getActivity(), arrayList);
							listView.setAdapter(adapter);

						}
						adapter.notifyDataSetChanged();
						scrollView.setVisibility(View.VISIBLE);

					} else {

						new Toast_Call().getToast(getActivity(), "Sorry..Error in retreiving data..Try Again.!!");

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {

				// A malformed number or a missing key ends the loop early. Rows added so far stay
				// in the list, but the totals and the adapter are left unset.
				e.printStackTrace();

			}
			// Runs after every outcome, so the spinner is hidden whether loading worked or not.
			if (progreeBar.isShown()) {

				progreeBar.setVisibility(View.GONE);

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progreeBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... urls) {

			try {

				// The request body is {"cart":[{"code":…,"qty":…}]}, with one entry per row in the
				// local cart database.
				List<CartDetails> details = db.getAllCartDetails();

				JSONObject read = new JSONObject();
				JSONArray data = new JSONArray();

				for (CartDetails cartDetails : details) {
					JSONObject cart_details = new JSONObject();

					cart_details.put("code", cartDetails.getProduct_code().toString());
					cart_details.put("qty", cartDetails.getlotQty());

					data.put(cart_details);
				}
				read.put("cart", data);

				// If this yields null, the next line throws and the catch keeps reply null, which
				// onPostExecute reports as a network error.
				reply = user.cart_data(read.toString());

				String response = reply.getString("data");
				Log.d("get", "" + response);

				arr = new JSONArray(response);
				
			}
			
			catch (RuntimeException e) {

				e.printStackTrace();

			} catch (JSONException e) {

				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();

			}
			return null;
		}
	}
}
