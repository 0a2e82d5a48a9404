/*
 * Lists the child categories under the parent whose "id" and "title" arrive in the fragment's
 * arguments. onCreateView inflates the list, reads the arguments and starts PopulateList, which
 * fetches the data on a worker thread and fills items. Its onPostExecute then attaches a
 * Category_Adapter, or shows a toast. Tapping a row adds a Final_Categories_Fragment for that row
 * on top of this one. Every data field is static, so all instances share it and the latest
 * onCreateView overwrites it. The task and click handler read whatever values are current.
 */
package com.dorlatix.all_categories;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Categroy_Child_Fragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Static, so one copy is shared by every instance of this fragment and is replaced on each
	 * onCreateView.
	 */
	private static UserFunctions functions;
	private static ListView listView;
	private static ArrayList<Category_Items> items;
	private static Category_Adapter adapter;
	private static View rootView;
	private static String id, title;
	private static Category_Items category_Items;

	/**
	 * Pixel distances and a pixels-per-second speed used by MyGestureDetector.onFling to decide
	 * what counts as a horizontal swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static FragmentManager fragmentManager;

	Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.child_category_listview,
				container, false);

		// A fresh list on each view creation keeps results from an earlier view from being
		// appended to the new one.
		items = new ArrayList<Category_Items>();

		functions = new UserFunctions(getActivity());

		listView = (ListView) rootView.findViewById(R.id.right_slider_list);

		fragmentManager = getActivity().getSupportFragmentManager();

		listView.setOnItemClickListener(this);

		// getArguments() must be non-null here, so the fragment has to be given a Bundle before it
		// is shown.
		id = getArguments().getString("id");
		title = getArguments().getString("title");

		gestureDetector = new GestureDetector(getActivity(),
				new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// Started after rootView, items and id are set, because the task reads all three.
		new PopulateList().execute();

		return rootView;
	}

	private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

	public String childTitle() {
		return title;
	}

	private class PopulateList extends AsyncTask<Void, Void, Void> {

		JSONObject jsonObject = null;
		JSONArray array = null;
		/**
		 * Looked up when the task is constructed, which is why the task can only be created after
		 * rootView is inflated.
		 */
		ProgressBar bar = (ProgressBar) rootView
				.findViewById(R.id.child_categories_progress);

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (jsonObject == null) {
					new Toast_Call().getToast(getActivity(), "Network Error..!!");
				} else {

					if (array.length() == 0) {
						new Toast_Call().getToast(getActivity(), "Network Error..!!");
					} else {
						adapter = new Category_Adapter(getActivity(), items, "child");
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs after the try block, so the bar is hidden whether the list loaded, a toast was
			// shown or an exception was caught.
			if (bar.isShown()) {
				bar.setVisibility(View.GONE);
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			bar.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// A null response makes the next call throw NullPointerException, which the
				// RuntimeException handler catches, leaving jsonObject null so onPostExecute shows
				// the toast.
				jsonObject = functions.getChildCategorie("A123456789", "parent", id);

				String data = jsonObject.getString("data");

				array = new JSONArray(data);

				if (array.length() > 0) {

					// entries come as id/name pairs
					for (int i = 0; i < array.length(); i = i + 2) {
						// Each step reads two entries, so ["7","Shoes","9","Bags"] gives (7,
						// Shoes) and (9, Bags). With an odd length, the last getString(i + 1)
						// throws JSONException, and the pairs added before it are kept.
						String id = array.getString(i);

						String name = array.getString(i + 1);
						Log.d("id", id);
						Log.d("name", name);

						category_Items = new Category_Items(id, name);

						items.add(category_Items);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();

			}

			return null;
		}

	}

	@Override
	public void onResume() {
		// Pushes this level's title to the toolbar each time the fragment resumes, so returning to
		// it from a deeper level restores its title.
		new All_Categories().setToolbarTitle(title);
		super.onResume();
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes items directly, which lines up with the rows because the adapter was
		// built from this same list.
		String title = items.get(position).getTitle();
		Fragment fr = new Final_Categories_Fragment();

		Bundle b = new Bundle();
		b.putString("id", items.get(position).getID());

		b.putString("title", title);

		// add rather than replace leaves this list underneath. The new fragment sits in list_frame
		// under the tag "last".
		fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.anim.bottom_up,
						R.anim.right_out)
				.add(R.id.list_frame, fr, "last").commit();

		fr.setArguments(b);

	}

	/**
	 * Detects horizontal flings. Only a right swipe acts: it removes the fragment tagged
	 * "list_items" when that fragment exists and is visible.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {

				// A fling that drifts more than 250 px vertically is ignored. A rightward drag of
				// 150 px at 300 px/s passes both later tests and counts as a right swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Log.d("asdsa", "left");
				}

				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Log.d("asdsa", "right");

					Fragment fr = getActivity().getSupportFragmentManager()
							.findFragmentByTag("list_items");

					if (fr != null) {
						Log.d("asdsa", "not null");
						if (fr.isVisible()) {
							Log.d("asdsa", "visible");

							getActivity()
									.getSupportFragmentManager()
									.beginTransaction()
									.setCustomAnimations(
											0,
											R.anim.right_out)
									.remove(fr).commit();

						}
					}

				}
			} catch (Exception e) {
			}
			// The fling is never reported as consumed, even after a removal.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown makes GestureDetector keep tracking the gesture; without
			// it onFling would never be called.
			return true;
		}
	}
}
