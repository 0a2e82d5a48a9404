/*
 * Loads a category's products page by page from UserFunctions.showDscSort with the "h2l" argument
 * and shows them in the GridView passed to the three-argument constructor. That constructor checks
 * connectivity, starts LoadData for page 0, and installs a scroll listener that starts a LoadDatas
 * for the next page whenever a touch scroll reaches the bottom. Both tasks parse the reply's
 * "data" array into Grid_View_Items. LoadData adds to arrayList from its background thread, while
 * LoadDatas adds its page in onPostExecute. Whichever task first succeeds builds the adapter over
 * arrayList; later tasks only notify it.
 */
package com.dorlatix.filter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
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

public class Grid_Async_Task_High {
	UserFunctions functions = null;
	Grid_View_Items item = null;
	/**
	 * Each instance has its own grid, adapter and list, so a page still loading for an older grid
	 * goes to that grid only.
	 */
	GridView gridView = null;
	Grid_View_Adatper adap = null;
	ArrayList<Grid_View_Items> arrayList = null;
	Toast_Call call;
	/**
	 * Static, so cd and isInternetPresent are shared by every instance of this class and
	 * overwritten by each three-argument construction.
	 */
	private static ConnectionDetector cd;
	private static Boolean isInternetPresent = false;
	int mVisibleThreshold = 5;
	/**
	 * Page index sent to the server: the constructor loads page 0, and each bottom-reached scroll
	 * raises it by one before its request.
	 */
	int mCurrentPage = 0;
	int mPreviousTotal = 0;
	boolean mLoading = true;
	boolean mLastPage = false;
	/**
	 * Set only by a touch scroll and cleared after each request, so onScroll calls that happen
	 * without the user touching the grid, such as after setAdapter, start no loads.
	 */
	boolean userScrolled = false;
	Activity activity;
	Fragment sfragment = null;

	public Grid_Async_Task_High(Context context) {

	}

	public Grid_Async_Task_High() {
	}

	public Grid_Async_Task_High(Activity activity, GridView gridView,
			String id) {
		call = new Toast_Call();
		adap = null;
		arrayList = new ArrayList<>();
		functions = new UserFunctions(activity);
		this.activity = activity;
		this.gridView = gridView;
		cd = new ConnectionDetector(activity);
		// Check for internet connection
		isInternetPresent = cd.isConnectingToInternet();
		// Without a connection the dialog is shown, and neither the first load nor the scroll
		// listener is set up, so the grid stays empty.
		if (!isInternetPresent) {
			// Internet Connection is not present
			cd.showAlertDialog(activity, "No Internet Connection",
					"You don't have internet connection.", false);
			// Stop executing code by return
			return;
		} else {
			new LoadData().execute(id, mCurrentPage + "");
			gridView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						userScrolled = true;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					Log.e("user Scrolled", userScrolled + "");
					// The bottom is reached when the visible positions run to the item count, e.g.
					// first 8 + visible 4 == total 12.
					if (userScrolled
							&& firstVisibleItem + visibleItemCount == totalItemCount) {
						Log.e("Herre", "Grid");
						// Post-increment: the log shows the old page and the request uses the new
						// one, so the first bottom hit logs 0 and asks for page 1.
						Log.e("user Scrolled", mCurrentPage++ + "");
						new LoadDatas().execute(id, mCurrentPage + "");
						userScrolled = false;

					}
				}
			});
		}
	}

	private class LoadDatas extends AsyncTask<String, Void, Void> {
		JSONArray json = null;
		JSONObject reply = null;
		// The page is read into this list off the UI thread; onPostExecute adds it to the shown list.
		ArrayList<Grid_View_Items> page = new ArrayList<>();

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {

			try {
				// If the call returned null, getString threw a NullPointerException, which the
				// RuntimeException catch swallowed, so reply is still null here; the user gets a
				// toast and the activity is finished.
				if (reply == null) {
					call.getToast(activity, "Netowrk error..!!");
					activity.finish();
				} else if (json.length() == 0) {
					Log.d("Array empty", json.length() + "");
				} else {
					arrayList.addAll(page);
					if (adap == null) {

						adap = new Grid_View_Adatper(activity, arrayList);
						gridView.setAdapter(adap);
					}
					adap.notifyDataSetChanged();
				}

			} catch (Exception e) {

			}
			// Placed after the try, so hide runs whichever path onPostExecute took.
			new SortedFragmentByHighPrice().hide();

			super.onPostExecute(result);
		}

		protected void onPreExecute() {
			new SortedFragmentByHighPrice().show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				String id = urls[0];
				String page_id = urls[1];
				JSONArray imageArray = null;
				reply = functions
						.showDscSort("A123456789", "category-data", id, page_id,"h2l");
				String data = reply.getString("data");
				json = new JSONArray(data);
				if (json.length() != 0) {
					for (int i = 0; i < json.length(); i++) {
						JSONObject e = json.getJSONObject(i);
						imageArray = null;

						String name = e.getString("name");
						String price = e.getString("price");
						String image = e.getString("image");
						String code = e.getString("sku");
						String min_price = e.getString("minprice");
						String moreImage = e.getString("moreimage");
						// A JSON null comes back from getString as the text "null", which leaves
						// imageArray null and stores "" as the extra-images value.
						if (moreImage != null && !moreImage.equals("null"))
							imageArray = new JSONArray(moreImage);

						// Only spaces are escaped, e.g. "a b.jpg" becomes "a%20b.jpg".
						image = image.replace(" ", "%20");

						if (imageArray == null)
							item = new Grid_View_Items(name, price, image,
									code, min_price, "");
						else
							item = new Grid_View_Items(name, price, image,
									code, min_price, imageArray.toString());

						page.add(item);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
			}
			return null;
		}
	}

	private class LoadData extends AsyncTask<String, Void, Void> {
		JSONArray json = null;
		JSONObject reply = null;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {

			try {
				if (reply == null) {
					call.getToast(activity, "Netowrk error..!!");
					activity.finish();
				} else if (json == null || json.length() == 0) {
					call.getToast(activity,
							"No Items to display of sorted fragment..!!");
					Log.d("Array empty", json + "");
				} else {
					// The items were already added to arrayList in doInBackground, so the adapter
					// starts with the whole first page.
					if (adap == null) {

						adap = new Grid_View_Adatper(activity, arrayList);
						gridView.setAdapter(adap);
					}
					adap.notifyDataSetChanged();
				}

			} catch (Exception e) {

			}
			// Pairs with showbar in onPreExecute, while the paging task uses show and hide
			// instead.
			new SortedFragmentByHighPrice().hidebar();

			super.onPostExecute(result);
		}

		protected void onPreExecute() {
			new SortedFragmentByHighPrice().showbar();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				String id = urls[0];
				String page_id = urls[1];
				JSONArray imageArray = null;
				reply = functions
						.showDscSort("A123456789", "category-data", id, page_id,"h2l");
				Log.e("Json Data Main", reply.toString());
				String data = reply.getString("data");
				json = new JSONArray(data);
				if (json.length() != 0) {
					for (int i = 0; i < json.length(); i++) {
						JSONObject e = json.getJSONObject(i);
						imageArray = null;

						String name = e.getString("name");
						String price = e.getString("price");
						String image = e.getString("image");
						String code = e.getString("sku");
						String min_price = e.getString("minprice");
						String moreImage = e.getString("moreimage");
						if (moreImage != null && !moreImage.equals("null"))
							imageArray = new JSONArray(moreImage);

						image = image.replace(" ", "%20");
						if (imageArray == null)
							item = new Grid_View_Items(name, price, image,
									code, min_price, "");
						else
							item = new Grid_View_Items(name, price, image,
									code, min_price, imageArray.toString());
						// Adds straight to the shared arrayList rather than to a per-task list
						// like LoadDatas does.
						arrayList.add(item);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
			}
			return null;
		}
	}

}
