/*
 * An activity that shows product search results in a grid. onCreate reads the "query" extra, sets
 * it as the title, builds the helpers and starts LoadData. LoadData shows a progress dialog and
 * fetches the results and parses them into the static arrayList on a background thread. It then
 * shows either the grid or the "no results" text and dismisses the dialog. The options menu adds a
 * cart badge and a search box whose submit opens a new results screen. All state is held in static
 * fields shared by these steps.
 */
package com.dorlatix.search_result;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.adapter.Grid_View_Adatper;
import com.dorlatix.buyers.MyApplication;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.dialog.TransparentProgressDialog;
import com.dorlatix.model.Grid_View_Items;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Result extends ActionBarActivity {
	private static ArrayList<Grid_View_Items> arrayList;
	private static Grid_View_Items item;
	private static Grid_View_Adatper adap;
	private static GridView gridView;
	private static TransparentProgressDialog dialog;
	private static Toast_Call toast;
	private static DataBase_Handler db;
	private static int cartItemCount = 0;
	private static TextView tv;
	private static Toolbar toolbar;
	private static TextView search_null;
	private static UserFunctions functions;
	private static String query;

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_gridview_fragment);
		toolbar = (Toolbar) findViewById(R.id.search_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		query = getIntent().getStringExtra("query");
		getSupportActionBar().setTitle(query);
		Log.e("Query4", query);
		gridView = (GridView) findViewById(R.id.search_gridView);
		toast = new Toast_Call();
		search_null = (TextView) findViewById(R.id.no_search);
		functions = new UserFunctions(Search_Result.this);
		db = new DataBase_Handler(this);
		arrayList = new ArrayList<Grid_View_Items>();
		new LoadData().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The count is read once per menu build, and the click listener below uses this stored
		// value, not a fresh count.
		cartItemCount = db.getCartsCount();
		MenuItem carts_action = menu.findItem(R.id.cart);
		RelativeLayout cart_layout = (RelativeLayout) MenuItemCompat.getActionView(carts_action);
		ImageView img = (ImageView) cart_layout.findViewById(R.id.img_view);
		tv = (TextView) cart_layout.findViewById(R.id.actionbar_notifcation_textview);

		// Concatenating with "" makes the number a String; setText(int) would treat it as a
		// resource id.
		tv.setText("" + cartItemCount);
		// The badge is only hidden here, never made visible again, so it relies on the view's
		// initial visibility for nonzero counts.
		if (cartItemCount == 0) {
			tv.setVisibility(View.GONE);
		}

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cartItemCount == 0) {
					toast.getToast(Search_Result.this, "Cart is Empty");
				} else {

					Intent in = new Intent(Search_Result.this, Cart_Catalouge.class);
					startActivity(in);
				}
			}
		});

		// Sets up the SearchView
		MenuItem searchItem = menu.findItem(R.id.search1);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("Search here....");
		SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {

			public boolean onQueryTextChange(String newText) {
				// Returning true on each keystroke means typing triggers nothing; only submit
				// searches.
				return true;
			}

			public boolean onQueryTextSubmit(String query) {

				// "query" is the text entered in the search box
				Log.e("Query", query);
				Search_Intent in = new Search_Intent();
				// Passing true makes the new results screen replace this one.
				in.search_result_intent(Search_Result.this, true, query);
				return true;
			}
		};
		searchView.setOnQueryTextListener(textListener);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:

			finish();
			break;
		default:

		}

		return true;
	}

	private class LoadData extends AsyncTask<String, Void, Void> {

		/**
		 * Set in the background and read in onPostExecute; it stays 0 if the fetch fails before it
		 * is assigned, which shows the "no results" text.
		 */
		int size = 0;

		@Override
		protected void onPostExecute(Void result) {
			Log.e("Search", "" + size);
			if (size == 0) {
				search_null.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			} else {
				search_null.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				adap = new Grid_View_Adatper(Search_Result.this, arrayList);
				gridView.setAdapter(adap);
			}
			// The dialog is created in onPreExecute, which runs before this, so it exists here.
			dialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog = new TransparentProgressDialog(Search_Result.this, R.drawable.spinner);
			// The back key can cancel the dialog but touching outside cannot; nothing here ties
			// cancelling to stopping the task.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				String json = null;
				// The reply's "results" field holds the product array as a string, which the next
				// line parses.
				json = functions.search_result(query, "A123456789", "search").getString("results");
				JSONArray array = new JSONArray(json);
				// size is set before any product is parsed, so if entry 3 of 5 fails, size is 5
				// while arrayList holds only 2 items.
				size = array.length();

				for (int i = 0; i < array.length(); i++) {
					JSONObject product = array.getJSONObject(i);
					String name = product.getString("product_name");
					String price = product.getString("price");
					String image = product.getString("image");
					String code = product.getString("sku");
					String min_price = product.getString("minprice");
					String moreImage = product.getString("moreimage");
					JSONArray imageArray = null;
					// A "moreimage" of literal text "null" is treated as absent, and the item then
					// gets "" instead of an array string.
					if (moreImage != null && !moreImage.equals("null")) {
						imageArray = new JSONArray(moreImage);
					}

					// Spaces are escaped for use in a URL, e.g. "red bag.jpg" becomes
					// "red%20bag.jpg".
					image = image.replace(" ", "%20");
					if (imageArray == null) {
						item = new Grid_View_Items(name, price, image, code, min_price, "");
					} else {
						item = new Grid_View_Items(name, price, image, code, min_price, imageArray.toString());
					}
					// Items are added on the background thread; the adapter is only built from the
					// list afterwards in onPostExecute.
					arrayList.add(item);
				}
			} catch (JSONException | RuntimeException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
