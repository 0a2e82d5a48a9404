/*
 * Fetches a category's items page by page from a remote call and fills a GridView with them. The
 * constructor checks connectivity, starts LoadData for page 0 and attaches a scroll listener that
 * starts LoadDatas for each following page. LoadData handles the first page and toggles the
 * progress bar and the filter layout. LoadDatas appends later pages and toggles the loading
 * footer, and both tasks parse the same JSON shape into Grid_View_Items. The views are reached
 * through new Grid_View_Fragment_For_All and Common_Fragment_Holder instances, whose static fields
 * point at the latest inflated views.
 */
package com.dorlatix.common_fragment_for_all_category;

import android.app.Activity;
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

/**
 * Loads a category's items into a grid. Page 0 loads on construction, and each further page loads
 * when the user drags to the end. Each instance has its own grid, adapter and list, so a page
 * still loading for an older grid goes to that grid only.
 */
public class Grid_View_Async_Task
{

	GridView gridView;
	Grid_View_Adatper adap = null;
	ArrayList<Grid_View_Items> arrayList = null;
	/**
	 * Static, so shared by all instances, and each constructor overwrites both.
	 */
	private static Boolean isInternetPresent = false;
	private static ConnectionDetector cd;
	UserFunctions functions = null;
	Grid_View_Items item = null;
	int mVisibleThreshold = 5;
	/**
	 * Page number of the last request; the scroll listener pre-increments it, so requests go 0, 1,
	 * 2 in order, and a page that comes back empty still advances the count.
	 */
	int mCurrentPage = 0;
	int mPreviousTotal = 0;
	boolean mLoading = true, mLastPage = false;
	Toast_Call call;
	Activity activity;
	/**
	 * Set only on a touch drag, so the onScroll calls fired when the adapter is bound or refreshed
	 * do not start a load by themselves.
	 */
	boolean userScrolled = false;
	Fragment sfragment = null;

	public Grid_View_Async_Task()
	{
	}

	public Grid_View_Async_Task(Activity activity, GridView gridView, final String id)
	{
		call = new Toast_Call();
		// With adap null, the first result binds a new adapter to this grid.
		adap = null;
		arrayList = new ArrayList<Grid_View_Items>();
		functions = new UserFunctions(activity);
		this.activity = activity;
		this.gridView = gridView;
		cd = new ConnectionDetector(activity);
		isInternetPresent = cd.isConnectingToInternet();
		// check for Internet status
		if (isInternetPresent)
		{
			// Internet Connection is Present
			// make HTTP requests
			new LoadData().execute(id, "" + mCurrentPage);
			gridView.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
					{
						userScrolled = true;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					Log.e("user Scrolled", userScrolled + "");
					// The end is reached when the visible range ends at the item count: with first
					// 10, 6 visible and 16 items, 10 + 6 = 16 and the next page loads; clearing
					// userScrolled limits each drag to one request.
					if (userScrolled && (firstVisibleItem + visibleItemCount == totalItemCount))
					{
						Log.e("Herre", "Grid");
						Log.e("user Scrolled", "" + mCurrentPage);
						new LoadDatas().execute(id, "" + ++mCurrentPage);
						userScrolled = false;
					}
				}
			});
		}
		else
		{
			// Internet connection is not present
			// Ask user to connect to Internet
			cd.showAlertDialog(activity, "No Internet Connection", "You don't have internet connection.", false);
		}
	}

	private class LoadData extends AsyncTask<String, Void, Void>
	{
		JSONArray json = null;
		JSONObject reply = null;

		protected void onPostExecute(Void result)
		{
			try
			{
				// reply is null when the request failed or threw before assignment, and then the
				// activity is closed. If "data" is absent, json stays null and the exception from
				// json.length() is caught below.
				if (reply == null)
				{
					call.getToast(activity, "Netowrk error..!!");
					activity.finish();
				}
				else
				{
					// An empty "data" array hides the filter bar through the holder's static
					// layout and leaves the grid empty; any items show the bar again.
					if (json.length() == 0)
					{
						call.getToast(activity, "No Items to display..!!");
						new Common_Fragment_Holder().hideFilterLayout(true);
						Log.d("Array empty", json.length() + "");
					}
					else
					{
						new Common_Fragment_Holder().hideFilterLayout(false);
						// doInBackground has already added the items to arrayList, so only the
						// adapter needs binding once and refreshing.
						if (adap == null)
						{
							adap = new Grid_View_Adatper(activity, arrayList);
							gridView.setAdapter(adap);
						}
						adap.notifyDataSetChanged();
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();

			}
			// Runs after success and failure alike, so the progress bar is hidden once the first
			// page finishes either way.
			new Grid_View_Fragment_For_All().hidebar();
			super.onPostExecute(result);
		}

		protected void onPreExecute()
		{
			new Grid_View_Fragment_For_All().showbar();
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params)
		{
			try
			{
				String id, page_id, json_data;
				id = params[0];
				page_id = params[1];
				JSONArray imageArray = null;
				// Passes the literal first argument as given, the action "category-data", the
				// category id and the page number as a string, and receives the reply as a JSON
				// object.
				reply = functions.show("A123456789", "category-data", id, page_id);
				Log.e("Json Data Main", reply.toString());
				json_data = reply.getString("data");
				Log.e("First page ", json_data);
				json = new JSONArray(json_data);
				if (json.length() == 0)
				{
				}
				else
				{
					for (int i = 0; i < json.length(); i++)
					{
						JSONObject e = json.getJSONObject(i);
						String name = e.getString("name");
						String price = e.getString("price");
						String image = e.getString("image");
						String code = e.getString("sku");
						String min_price = e.getString("minprice");
						String moreImage = e.getString("moreimage");
						// An absent image list arrives as the text "null"; such items get an empty
						// string for more images, and the others get the parsed array written back
						// as a string.
						if (moreImage == null || moreImage.equals("null"))
						{
							imageArray = null;
						}
						else
						{
							imageArray = new JSONArray(moreImage);
						}

						// Spaces in the image path are escaped for URL use; for example "red
						// cap.jpg" becomes "red%20cap.jpg".
						image = image.replace(" ", "%20");

						if (imageArray == null)
							item = new Grid_View_Items(name, price, image, code, min_price, "");
						else
							item = new Grid_View_Items(name, price, image, code, min_price, imageArray.toString());

						arrayList.add(item);
					}
				}
			}
			catch (JSONException e)
			{
				// A parse error ends the loop, so items read before it stay in the list.
				e.printStackTrace();
			}
			catch (RuntimeException ex)
			{
				ex.printStackTrace();
			}
			return null;
		}

	}

	private class LoadDatas extends AsyncTask<String, Void, Void>
	{
		JSONArray json = null;
		JSONObject reply = null;
		// The page is read into this list off the UI thread; onPostExecute adds it to the shown list.
		ArrayList<Grid_View_Items> page = new ArrayList<Grid_View_Items>();

		protected void onPostExecute(Void result)
		{
			try
			{
				if (reply == null)
				{
					call.getToast(activity, "Netowrk error..!!");
					activity.finish();
				}
				else
				{
					// An empty page adds nothing, and mCurrentPage has already moved past it.
					if (json.length() == 0)
					{
						Log.d("Array empty", json.length() + "");
					}
					else
					{
						arrayList.addAll(page);
						if (adap == null)
						{
							adap = new Grid_View_Adatper(activity, arrayList);
							gridView.setAdapter(adap);
						}
						adap.notifyDataSetChanged();
					}
				}

			}
			catch (Exception e)
			{
			}
			// hide and show toggle the loading footer of the latest grid fragment, which is
			// separate from the first page's progress bar.
			new Grid_View_Fragment_For_All().hide();
			super.onPostExecute(result);
		}

		protected void onPreExecute()
		{
			new Grid_View_Fragment_For_All().show();
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params)
		{
			try
			{
				String id, page_id, json_data;
				id = params[0];
				page_id = params[1];
				JSONArray imageArray = null;
				// Same request as LoadData, with the page number the scroll listener incremented.
				reply = functions.show("A123456789", "category-data", id, page_id);
				json_data = reply.getString("data");
				Log.e("Second page", json_data);
				json = new JSONArray(json_data);
				if (json.length() == 0)
				{
				}
				else
				{
					for (int i = 0; i < json.length(); i++)
					{
						JSONObject e = json.getJSONObject(i);
						String name = e.getString("name");
						String price = e.getString("price");
						String image = e.getString("image");
						String code = e.getString("sku");
						String min_price = e.getString("minprice");
						String moreImage = e.getString("moreimage");
						if (moreImage == null || moreImage.equals("null"))
						{
							imageArray = null;
						}
						else
						{
							imageArray = new JSONArray(moreImage);
						}

						image = image.replace(" ", "%20");

						if (imageArray == null)
							item = new Grid_View_Items(name, price, image, code, min_price, "");
						else
							item = new Grid_View_Items(name, price, image, code, min_price, imageArray.toString());

						// Items go into page, not arrayList, so the list the adapter shows changes
						// only on the UI thread.
						page.add(item);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (RuntimeException ex)
			{
			}
			return null;
		}

	}
}
