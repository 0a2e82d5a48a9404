/*
 * Shows the third level of categories, those under the child whose "id" and "title" arrive in the
 * arguments. onCreateView reads the arguments and starts populateList, which fetches the list on a
 * worker thread and turns the response into items. On completion it shows them through a
 * Category_Adapter, or a toast when nothing came back. A tap adds a Common_Fragment_Holder
 * carrying the chosen row's id and title. As in the child level, the data fields are static and
 * shared across instances.
 */
package com.dorlatix.all_categories;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.common_fragment_for_all_category.Common_Fragment_Holder;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Final_Categories_Fragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private static UserFunctions functions;
	private static ListView listView;
	private static ArrayList<Category_Items> items;
	private static Category_Adapter adapter;
	private static View rootView;
	private static String id, title;
	private static Category_Items category_Items;
	

	Activity activity;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		

		rootView = inflater.inflate(R.layout.sub_child_category_listview,
				container, false);

		// Reset on every view creation so the background task fills an empty list.
		items = new ArrayList<Category_Items>();

		functions = new UserFunctions(activity);

		listView = (ListView) rootView.findViewById(R.id.final_list);

		// Requires arguments containing "id", which the request below uses to select the
		// sub-categories.
		id = getArguments().getString("id");
		title = getArguments().getString("title");

		listView.setOnItemClickListener(this);
		

		

	new populateList().execute();

		return rootView;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Called on every resume, so the toolbar shows this level's title again after a fragment
		// above it is removed.
		new All_Categories().setToolbarTitle(title);

	}

	public String finalTitle() {

		return title;

	}

	public class populateList extends AsyncTask<Void, Void, Void> {

		JSONObject json = null;
		JSONArray array = null;
		/**
		 * Resolved when the task object is created, so rootView must already be inflated.
		 */
		ProgressBar bar = (ProgressBar) rootView
				.findViewById(R.id.subchild_categories_progress);

		@Override
		protected void onPostExecute(Void result) {

			try {
				// json stays null when the request or its parsing threw in doInBackground, and a
				// toast is shown instead of a list.
				if (json == null) {
					new Toast_Call().getToast(getActivity(), "Network Error..!!");
				} else {

					if (array.length() == 0) {
						new Toast_Call().getToast(getActivity(), "Network Error..!!");
					} else {
						adapter = new Category_Adapter(getActivity(), items, "subchild");
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached on every path, including a caught exception, so the progress bar never stays
			// visible after the task ends.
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
				// Runs off the main thread. Any JSONException or RuntimeException is caught below
				// and leaves the fields as far as they were filled.
				json = functions.getSubChildCategorie("A123456789", "child", id);

				String data = json.getString("data");

				array = new JSONArray(data);

				if (array.length() > 0) {

					// entries come as id/name pairs
					for (int i = 0; i < array.length(); i = i + 2) {
						// The array alternates id and name, so ["3","Rice","5","Oil"] yields two
						// items. An odd-length array throws at the last getString(i + 1) and keeps
						// the earlier pairs.
						String id = array.getString(i);

						String name = array.getString(i + 1);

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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		

		String title = items.get(position).getTitle();

		Fragment fr = new Common_Fragment_Holder();

		Bundle b = new Bundle();
		b.putString("id", items.get(position).getID());

		b.putString("title", title);

		// The holder is added over this list in list_frame under the tag "grid_list_view", so
		// other code can look it up by that tag.
		getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_left, R.anim.out_to_left).add(R.id.list_frame, fr, "grid_list_view").commit();

		fr.setArguments(b);
	}

}
