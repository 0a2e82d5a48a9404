/*
 * Loads a category's products page by page from UserFunctions.showAscSort with the "l2h" argument
 * and fills the GridView passed to the three-argument constructor. After a connectivity check, the
 * constructor runs LoadData for page 0 and attaches a scroll listener that runs LoadDatas for each
 * following page when a touch scroll hits the bottom of the grid. Each task turns the reply's
 * "data" array into Grid_View_Items. The first successful task creates the adapter over arrayList
 * and attaches it to the grid; later tasks only call notifyDataSetChanged.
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

public class Grid_View_Async_Task_Sort {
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
	 * Static fields: every instance shares one detector and one connectivity flag, replaced on
	 * each three-argument construction.
	 */
	private static ConnectionDetector cd;
	private static Boolean isInternetPresent = false;
	int mVisibleThreshold = 5;
	/**
	 * Page number for the next request; starts at 0 for LoadData and grows by one per
	 * bottom-reached scroll.
	 */
	int mCurrentPage = 0;
	int mPreviousTotal = 0;
	boolean mLoading = true;
	boolean mLastPage = false;
	/**
	 * Raised only by SCROLL_STATE_TOUCH_SCROLL and lowered once a page is requested, so one touch
	 * scroll yields at most one request.
	 */
	boolean userScrolled = false;
	Activity activity;
	Fragment sfragment = null;

	public Grid_View_Async_Task_Sort(Context context) {

	}

	public Grid_View_Async_Task_Sort() {
	}

	public Grid_View_Async_Task_Sort(Activity activity, GridView gridView,
			String id) {
		call = new Toast_Call();
		adap = null;
		arrayList = new ArrayList<>();
		functions = new UserFunctions(activity);
		this.activity = activity;
		this.gridView = gridView;
		// creating connection detector class instance
		cd = new ConnectionDetector(activity);
		// get Internet status
		isInternetPresent = cd.isConnectingToInternet();
		// When offline, only the alert is shown: no page is requested and no scroll listener is
		// installed.
		if (!isInternetPresent) {
			// Internet Connection is not present
			cd.showAlertDialog(activity, "No Internet Connection",
					"You don't have internet connection.", false);
			// stop executing code by return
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
					// The last visible position meets the item count at the bottom, e.g. 6 + 6 ==
					// 12 with twelve items.
					if (userScrolled
							&& firstVisibleItem + visibleItemCount == totalItemCount) {
						Log.e("Herre", "Grid");
						// mCurrentPage++ logs the old value and leaves the new one for the
						// request, so the first bottom hit logs 0 and requests page 1.
						Log.e("user Scrolled", mCurrentPage++ + "");
						new LoadDatas().execute(id, mCurrentPage
								+ "");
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
				// A null reply leaves getString throwing a NullPointerException inside
				// doInBackground, swallowed there, so this branch toasts and finishes the
				// activity.
				if (reply == null) {
					call.getToast(activity, "Netowrk error..!!");
					activity.finish();
				} else if (json.length() == 0) {
					Log.d("Array empty of sorted fragment", json.length() + "");
				} else {
					// The page is appended on the UI thread before the adapter is created or
					// notified, so the adapter sees it on its first draw.
					arrayList.addAll(page);
					if (adap == null) {
						adap = new Grid_View_Adatper(activity, arrayList);
						gridView.setAdapter(adap);
					}
					adap.notifyDataSetChanged();
				}

			} catch (Exception e) {

			}
			// Runs after the try block, so the matching hide happens on every path, including a
			// swallowed exception.
			new SortedFragmentByPrice().hide();

			super.onPostExecute(result);
		}

		protected void onPreExecute() {
			new SortedFragmentByPrice().show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				String id = urls[0];
				String page_id = urls[1];
				JSONArray imageArray = null;
				reply = functions
						.showAscSort("A123456789", "category-data", id, page_id,"l2h");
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
						// A JSON null reads back as the text "null", which leaves imageArray null
						// and stores "" for the extra images.
						if (moreImage != null && !moreImage.equals("null"))
							imageArray = new JSONArray(moreImage);

						// Escapes spaces only, e.g. "x y.png" becomes "x%20y.png".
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
					// arrayList was already filled in doInBackground, so the new adapter starts
					// with the whole first page.
					if (adap == null) {
						adap = new Grid_View_Adatper(activity, arrayList);
						gridView.setAdapter(adap);
					}
					adap.notifyDataSetChanged();
				}

			} catch (Exception e) {

			}
			// Matches showbar in onPreExecute; the paging task uses show and hide instead.
			new SortedFragmentByPrice().hidebar();

			super.onPostExecute(result);
		}

		protected void onPreExecute() {
			new SortedFragmentByPrice().showbar();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				String id = urls[0];
				String page_id = urls[1];
				JSONArray imageArray = null;
				reply = functions
						.showAscSort("A123456789", "category-data", id, page_id,"l2h");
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
						// Adds directly to the shared arrayList in the background, unlike
						// LoadDatas, which collects into its own page list.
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
