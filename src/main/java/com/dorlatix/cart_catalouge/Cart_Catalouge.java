/*
 * Shows the shopping cart as a full screen. It reads the locally stored cart rows (product code
 * and quantity) from DataBase_Handler and posts them as JSON to the server through
 * UserFunctions.cart_data on a background thread. Each returned item becomes a
 * Cart_Catalouge_Details row, and its total minus its discount is added to grand_total. On the UI
 * thread the rows then fill the list adapter and the total label. The buttons restart
 * MainActivity, reload this screen, or route checkout by login state; most view and helper fields
 * are static and so are shared by every instance.
 */
package com.dorlatix.cart_catalouge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.adapter.Cart_Catalouge_Adapter;
import com.dorlatix.buyers.BaseActivity;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.buyers.MyApplication;
import com.dorlatix.checkout_steps.Checkout_Steps_Fragments_Holder;
import com.dorlatix.moEngage.MoEngage_Attributes_Helper;
import com.dorlatix.model.CartDetails;
import com.dorlatix.model.Cart_Catalouge_Details;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Cart_Catalouge extends BaseActivity {

	private static Toolbar toolbar;
	private ArrayList<Cart_Catalouge_Details> arrayList;
	/**
	 * Assigned on the background thread for each parsed item; it ends up holding only the last
	 * item built.
	 */
	private static Cart_Catalouge_Details cartDetails;

	private static ListView list;
	private static Cart_Catalouge_Adapter adapter;
	
	private static RelativeLayout layout;
	private static TextView continue_shop,checkout,updateCart,totalprice,carts_qty;
	private static SharedPreferences preferences;
	private static SharedPreferences myPrefs;
	
	@SuppressWarnings("unused")
	private static int cartItemCount = 0;
	/**
	 * Instance field, so each launch starts from 0. Every item adds total minus discounts, e.g.
	 * total "500" and discounts "50" add 450.
	 */
	public float grand_total = 0;
	private static DataBase_Handler db;
	
	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_catalouge);

		toolbar = (Toolbar) findViewById(R.id.cart_catalouge_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle(R.string.cart);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		layout = (RelativeLayout) findViewById(R.id.cart_catalouge_layout);
		arrayList = new ArrayList<Cart_Catalouge_Details>();
		continue_shop = (TextView) findViewById(R.id.continue_shop);
		checkout = (TextView) findViewById(R.id.check_out);
		updateCart = (TextView) findViewById(R.id.update_cart);
		totalprice = (TextView) findViewById(R.id.total_price);
		
		list = (ListView) findViewById(R.id.list);
		// "Login Status" must hold both "phone" and "status" for checkout to proceed; "MyPrefs"
		// receives the "from" marker when login is needed first.
		preferences = getSharedPreferences("Login Status", Context.MODE_PRIVATE);
		myPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		carts_qty = (TextView) findViewById(R.id.carts);
		
		db = new DataBase_Handler(this);
		
		// LoadData looks up its progress bar when it is constructed, so load() must run after
		// setContentView.
		load();
		continue_shop.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Cart_Catalouge.this,MainActivity.class);
				// CLEAR_TOP with CLEAR_TASK empties the task, so MainActivity becomes its new
				// root, and finish() also ends this screen.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				finish();
			}
		});
		updateCart.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				
				// Relaunching this activity runs onCreate again, giving a new list, grand_total
				// back at 0 and a fresh server request for whatever quantities are now stored.
				Intent in = new Intent(Cart_Catalouge.this,Cart_Catalouge.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				finish();
			}
		});
		checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both keys must be present; if either is missing, the user goes to login with
				// "from" set to "cart".
				if(preferences.contains("phone") && preferences.contains("status")) {
					Intent in = new Intent(Cart_Catalouge.this,Checkout_Steps_Fragments_Holder.class);
					startActivity(in);
				}
				else {
					Intent in = new Intent(Cart_Catalouge.this,Register_Login_Fragment.class);
					SharedPreferences.Editor editor = myPrefs.edit();
					editor.putString("from", "cart");
					// commit writes synchronously, so the marker is stored before the login screen
					// starts reading it.
					editor.commit();
					startActivity(in);
				}
			}
		});
		// Any non-empty "transStatus" extra, whatever its value, shows the failure dialog.
		String transaction_status = this.getIntent().getStringExtra("transStatus");
		if(transaction_status!=null && !transaction_status.equals("")) {
			showTranscationDialog();
		}
	}
	public void load() {
		new LoadData().execute();
	}
	
	/**
	 * Builds parsed rows in its own list off the UI thread and copies them into arrayList only in
	 * onPostExecute, so the adapter's list changes only on the UI thread.
	 */
	public class LoadData extends AsyncTask<Void, Void, Void> {

		JSONObject reply=null;
		JSONArray arr = null;
		ArrayList<Cart_Catalouge_Details> rows = new ArrayList<Cart_Catalouge_Details>();
		/**
		 * Resolved once, when the task object is created.
		 */
		ProgressBar bar = (ProgressBar)findViewById(R.id.cart_progress);
		
		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			
			try {
				// reply stays null when cart_data threw or returned nothing. The screen closes with
				// a toast.
				if(reply==null) {
					new Toast_Call().getToast(Cart_Catalouge.this, "Network Error..!!");
					finish();
				}
				else if(arr==null || arr.length()==0) {
					new Toast_Call().getToast(Cart_Catalouge.this, "Sorry..error in retreiving data.");
					finish();
				}
				else {
					arrayList.addAll(rows);
					adapter = null;
					if(adapter==null) {
						adapter = new Cart_Catalouge_Adapter(Cart_Catalouge.this, arrayList, Cart_Catalouge.this);
						list.setAdapter(adapter);
					}
					
					adapter.notifyDataSetChanged();
					// AsyncTask runs onPostExecute after doInBackground returns, so grand_total
					// already holds the whole sum here.
					grandTotal(grand_total);
					layout.setVisibility(View.VISIBLE);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The bar is hidden whichever branch ran, including after a caught exception.
			if(bar.isShown()) {
				bar.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... urls) {
			try {
			 	// Database reads happen here, off the UI thread.
			 	List<CartDetails> details = db.getAllCartDetails();
			    JSONObject read = new JSONObject();
			    JSONArray data = new JSONArray();
			    for (CartDetails cartDetails : details) {
				    JSONObject cart_details = new JSONObject();
				    // The request body looks like {"cart":[{"code":"A1","qty":2}]}, with one
				    // object for each stored row.
				    cart_details.put("code",cartDetails.getProduct_code().toString());
				    cart_details.put("qty",cartDetails.getlotQty());
				    data.put(cart_details);
				}
		        read.put("cart", data);
		        Log.e("Cart Json Data", read.toString());
		        UserFunctions user = new UserFunctions(Cart_Catalouge.this);
		        reply = user.cart_data(read.toString());
		        // "data" holds a JSON array encoded as a string, which is parsed separately on the
		        // next lines.
		        String response = reply.getString("data");
				Log.d("get",""+response);
				arr = new JSONArray(response);
				Log.d("get",""+arr);
				if(arr.length()!=0) {
					
					for(int i=0;i<arr.length();i++) {
						JSONObject json = arr.getJSONObject(i);
						String name = json.getString("name");
						String price = json.getString("price");
						String code = json.getString("sku");
						String image =  json.getString("image");
						String total = json.getString("total");
						String lotsize = json.getString("lotsize");
						String lots = json.getString("lots");
						String discount = json.getString("discounts");
						// Spaces in the image path become %20 so the URL can be loaded.
						image = image.replace(" ", "%20");
						// A non-numeric total or discount throws NumberFormatException, which is
						// caught below; later items are skipped, while earlier rows and their sums
						// are kept.
						Float dis_tot = Float.parseFloat(total)-Float.parseFloat(discount);
						grand_total = grand_total + dis_tot;
						cartDetails = new Cart_Catalouge_Details(image, name, lotsize, lots, discount, total, price, code);
						rows.add(cartDetails);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * Uses Float's text form, so 450 shows as "Rs. 450.0".
	 */
	public void grandTotal(Float totals) {
		totalprice.setText("Rs. "+totals);
	}
	public void count() {
		// Counts table rows, not the sum of their quantities.
		cartItemCount =  db.getCartsCount();
		carts_qty.setText(" "+cartItemCount+" ");
	}
	@Override
	protected void onResume() {
		MyApplication.activityResumed();
		// Rebuilds the adapter over the same arrayList on every resume. On first start the list is
		// still empty until LoadData finishes and attaches its own adapter.
		adapter = new Cart_Catalouge_Adapter(Cart_Catalouge.this, arrayList, Cart_Catalouge.this);
		adapter.notifyDataSetChanged();
		list.setAdapter(adapter);
		count();
		super.onResume();
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar's up arrow just closes this screen.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}
	public void showTranscationDialog() {
		MoEngage_Attributes_Helper  moAttributes = new MoEngage_Attributes_Helper(Cart_Catalouge.this);
		// Reports "Transaction Failed" through the MoEngage helper before showing the dialog.
		moAttributes.checkOutStatus("Transaction Failed");
		Error_Dialog d = new Error_Dialog(this);
		// A transparent window background lets only the dialog's own layout show.
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.show();
	}
}
