package com.dorlatix.filter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.GridView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.adapter.Grid_View_Adatper;
import com.dorlatix.connection_detector.ConnectionDetector;
import com.dorlatix.model.Grid_View_Items;
import com.dorlatix.toast.Toast_Call;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the price-filtered product grid page by page: page 0 first, then each later page when
 * the user drags to the end. Only products whose min price is within
 * [firstPrice, secondPrice] come back.
 */
public class Async_Task_Price_Filter {
	UserFunctions functions = null;
	/**
	 * Each instance has its own grid, adapter and list, as in the sort tasks, so a page still
	 * loading for an older grid goes to that grid only.
	 */
	GridView gridView = null;
	Grid_View_Adatper adap = null;
	ArrayList<Grid_View_Items> arrayList = null;
	Toast_Call call;
	int mCurrentPage = 0;
	boolean userScrolled = false;
	Activity activity;
	String firstPrice, secondPrice;

	public Async_Task_Price_Filter(Activity activity, GridView gridView,
			final String id, String firstPrice, String secondPrice) {
		call = new Toast_Call();
		adap = null;
		arrayList = new ArrayList<>();
		functions = new UserFunctions(activity);
		this.activity = activity;
		this.gridView = gridView;
		this.firstPrice = firstPrice;
		this.secondPrice = secondPrice;
		ConnectionDetector cd = new ConnectionDetector(activity);
		// When offline, nothing is requested and no scroll listener is attached.
		if (!cd.isConnectingToInternet()) {
			cd.showAlertDialog(activity, "No Internet Connection",
					"You don't have internet connection.", false);
			return;
		} else {
			new LoadData(true).execute(id, mCurrentPage + "");
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Only a finger drag arms loading.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						userScrolled = true;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The last cell is visible: one page request per drag.
					if (userScrolled
							&& firstVisibleItem + visibleItemCount == totalItemCount) {
						mCurrentPage++;
						Log.e("Price filter page", mCurrentPage + "");
						new LoadData(false).execute(id, mCurrentPage + "");
						userScrolled = false;
					}
				}
			});
		}
	}

	/** Parses a page's "data" and appends its items to page; returns the items' array. */
	JSONArray addItems(JSONObject reply, ArrayList<Grid_View_Items> page) throws JSONException {
		JSONArray json = new JSONArray(reply.getString("data"));
		for (int i = 0; i < json.length(); i++) {
			JSONObject e = json.getJSONObject(i);
			JSONArray imageArray = null;

			String name = e.getString("name");
			String price = e.getString("price");
			String image = e.getString("image");
			String code = e.getString("sku");
			String min_price = e.getString("minprice");
			String moreImage = e.getString("moreimage");
			// The literal "null" means no extra images.
			if (moreImage != null && !moreImage.equals("null"))
				imageArray = new JSONArray(moreImage);

			image = image.replace(" ", "%20");

			Grid_View_Items item;
			if (imageArray == null)
				item = new Grid_View_Items(name, price, image, code, min_price, "");
			else
				item = new Grid_View_Items(name, price, image, code, min_price,
						imageArray.toString());
			page.add(item);
		}
		return json;
	}

	/** Shows the adapter on the grid once, then only notifies it. */
	void showItems() {
		if (adap == null) {
			adap = new Grid_View_Adatper(activity, arrayList);
			gridView.setAdapter(adap);
		}
		adap.notifyDataSetChanged();
	}

	/**
	 * One page. The first shows the full-screen bar and toasts an empty result; a later one shows
	 * the small progress and only logs an empty page.
	 */
	private class LoadData extends AsyncTask<String, Void, Void> {
		JSONArray json = null;
		JSONObject reply = null;
		boolean firstPage;
		// The page is read into this list off the UI thread; onPostExecute adds it to the shown list.
		ArrayList<Grid_View_Items> page = new ArrayList<>();

		LoadData(boolean firstPage) {
			this.firstPage = firstPage;
		}

		@Override
		protected void onPreExecute() {
			if (firstPage)
				new SortedFragmentByPriceFilter().showbar();
			else
				new SortedFragmentByPriceFilter().show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				reply = functions.showPriceFilter("A123456789", "category-data", urls[0],
						urls[1], firstPrice, secondPrice);
				if (reply != null)
					json = addItems(reply, page);
			} catch (JSONException e) {
				Log.e("Price filter", "" + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (reply == null) {
					call.getToast(activity, "Netowrk error..!!");
					activity.finish();
				} else if ((json == null || json.length() == 0) && firstPage) {
					call.getToast(activity, "No Items to display in this price range..!!");
				} else if (json == null || json.length() == 0) {
					Log.d("Array empty of price filter", "end");
				} else {
					arrayList.addAll(page);
					showItems();
				}
			} catch (Exception e) {
				Log.e("Price filter", "" + e);
			}
			if (firstPage)
				new SortedFragmentByPriceFilter().hidebar();
			else
				new SortedFragmentByPriceFilter().hide();
			super.onPostExecute(result);
		}
	}
}
