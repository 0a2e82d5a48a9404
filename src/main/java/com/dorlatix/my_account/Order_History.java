/*
 * Shows the logged-in user's past orders as a list. onCreateView inflates the layout, opens the
 * "Login Status" preferences and starts LoadData. LoadData fetches the orders in the background
 * and adds one Order_History_Details per order to the static arrayList. On the UI thread it then
 * does one of three things: shows a network-error toast and closes the activity, shows the
 * empty-state panel, or binds the list through Order_History_Adapter. The continue-shopping button
 * restarts MainActivity in a new task.
 */
package com.dorlatix.my_account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.adapter.Order_History_Adapter;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.model.Order_History_Details;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_History extends Fragment {

	private static View rootView;
	/**
	 * Static, so it is shared by every instance of this fragment. onCreateView replaces it before
	 * LoadData starts, so each new view starts from an empty list.
	 */
	private static ArrayList<Order_History_Details> arrayList;
	private static Order_History_Details details;
	private static Order_History_Adapter adapter;
	private static ListView list;
	private static LinearLayout no_order_history;
	private static  SharedPreferences preferences;
	private static Button shop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		
		rootView = inflater.inflate(R.layout.order_history_list_items, container, false);
		preferences = getActivity().getSharedPreferences("Login Status", Context.MODE_PRIVATE);
		list = (ListView) rootView.findViewById(R.id.order_history_list);
		shop = (Button) rootView.findViewById(R.id.continue_shop);
		list.setClickable(false);
		no_order_history = (LinearLayout) rootView.findViewById(R.id.no_order_history);
		// Must exist before execute(), because doInBackground appends to it.
		arrayList = new ArrayList<Order_History_Details>();
		new LoadData().execute();
		
		shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getActivity(), MainActivity.class);
				// These flags clear the current task so MainActivity starts as its new root. The
				// hosting activity is then finished as well.
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				getActivity().finish();
			}
		});
		return rootView;
	}

	public class LoadData extends AsyncTask<Void, Void, Void> {
		/**
		 * size and reply are written in doInBackground and read in onPostExecute. AsyncTask runs
		 * the two steps in that order.
		 */
		int size =0;
		JSONObject reply = null;
		/**
		 * Looked up when the task is constructed inside onCreateView, after rootView has been
		 * inflated.
		 */
		ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.order_history_progress);
		@Override
		protected void onPreExecute() {
			
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// reply stays null only when order_history returns null or throws before the
				// assignment.
				if(reply == null){
					new Toast_Call().getToast(getActivity(), "Network Error..!!");
					getActivity().finish();
				}
				else if(size == 0){
					list.setVisibility(View.GONE);
					no_order_history.setVisibility(View.VISIBLE);
				}
				
				else {
					list.setVisibility(View.VISIBLE);
					no_order_history.setVisibility(View.GONE);
					adapter = new Order_History_Adapter(getActivity(), arrayList);
					adapter.notifyDataSetChanged();
					list.setAdapter(adapter);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
	
			// Runs after every branch, including the finishing one, so the spinner is always
			// hidden.
			if(bar.isShown()){
				bar.setVisibility(View.GONE);
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... urls) {

			try {
				UserFunctions userFunctions = new UserFunctions(getActivity());
				// The user id defaults to "" when no id is stored.
				reply = userFunctions.order_history("A123456789", "order-history", preferences.getString("user_id", ""));
			Log.d("get", ""+preferences.getString("user_id", ""));
				String response = reply.getString("orders");
				JSONArray arr = new JSONArray(response);
				
				// size is set before the loop. If a later element lacks a key, the loop stops
				// early, size stays non-zero, and the list shows the orders added so far.
				size =arr.length();
				for (int i = 0; i < arr.length(); i++) {

					JSONObject json = arr.getJSONObject(i);
	
					String name = json.getString("name");
					String order_date = json.getString("date");
					String order_total = json.getString("total");
					String order_id = json.getString("order_id");
					String payment_method = json.getString("payment_method");
					String order_status = json.getString("status");

					details = new Order_History_Details(order_id, order_date,
							order_total, name,payment_method,order_status);
					arrayList.add(details);
				}
				
			} catch (JSONException ex) {
				ex.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
