/*
 * Shows one product's description and lot size, with a per-lot price list and a quantity stepper.
 * init reads the product code and unit price from the "MyPrefs" preferences and starts LoadData.
 * LoadData fetches the product data by that code, then fills the text views and builds one
 * Single_View_Data per lot entry. Each entry carries a discounted price derived from lot size,
 * unit price, lot count and discount percent. counter drives the count field, and getLotQtyCount
 * reads that field back.
 */
package com.dorlatix.product_view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.adapter.Single_View_Adapter;
import com.dorlatix.custom_list_view.NestedListView;
import com.dorlatix.model.Single_View_Data;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product_Description extends Fragment implements View.OnClickListener {
	/**
	 * Starts at 1, and the minus button never lets it go below 1.
	 */
	private int counter = 1;
	private static NestedListView listView;
	private static Single_View_Adapter adapter;
	private static ArrayList<Single_View_Data> arrayList;
	private static Single_View_Data cartDetails;
	private static ImageView plus, minus;
	private static View rootView;
	private static LinearLayout scroll;
	private static EditText count;
	private static TextView lot_description, lot_size, full_desc;
	public static final String MyPREFERENCES = "MyPrefs";
	private static SharedPreferences preferences;
	public static final String Code = "code";
	public static final String Price = "price";

	public static Product_Description newInstance() {
		return new Product_Description();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.description_fragment, container, false);
		init();
		setListners();

		return rootView;
	}

	void init() {

		preferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		arrayList = new ArrayList<Single_View_Data>();
		scroll = (LinearLayout) rootView.findViewById(R.id.contentLayout);
		listView = (NestedListView) rootView.findViewById(R.id.single_view_list_view);
		plus = (ImageView) rootView.findViewById(R.id.plus);
		minus = (ImageView) rootView.findViewById(R.id.minus);
		count = (EditText) rootView.findViewById(R.id.count);
		lot_size = (TextView) rootView.findViewById(R.id.lot_size);
		lot_description = (TextView) rootView.findViewById(R.id.lot_description_text);
		full_desc = (TextView) rootView.findViewById(R.id.full_desc);
		count.setText("" + counter);
		new LoadData().execute();
	}

	void setListners() {
		plus.setOnClickListener(this);
		minus.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minus:
			counter--;
			// If the decrement drops counter below 1, it is reset to 1 and the field keeps its
			// current text. From 2, minus goes to 1 and writes "1". From 1, it goes to 0, back to
			// 1, and nothing is written.
			if (counter < 1) {
				counter = 1;
			} else 
			count.setText("" + counter);
			break;

		case R.id.plus:
			counter++;
			count.setText("" + counter);
			break;
		}
	}

	public int getLotQtyCount() {
		// Parses the field's current text, so a value typed by hand counts too. Non-numeric or
		// empty text throws NumberFormatException.
		return Integer.parseInt(count.getText().toString());
	}

	private class LoadData extends AsyncTask<String, Void, Void> {
		ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.product_description_progress);
		JSONObject json = null;

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (json == null) {
					new Toast_Call().getToast(getActivity(), "Network error..!!");
					getActivity().finish();
				} 
				else {
					// All five keys are read before any view is set. A missing key jumps to the
					// JSONException handler, which leaves the text views unchanged.
					JSONArray lots_array = json.getJSONArray("lots");
					JSONArray discount_array = json.getJSONArray("discounts");
					String desc = json.getString("discription");
					String lotsize = json.getString("lotsize");
					String lotDescription = json.getString("lotdesc");
					
					if(lotDescription != null && !lotDescription.isEmpty()){
						lot_description.setText("Lot Description: "+lotDescription);
					}else{
						lot_description.setText("");
					}
					
					if (desc != null && !desc.isEmpty()) {
						full_desc.setText(desc);
					} else {
						full_desc.setText("No Description");
					}

					if (lotsize != null && !lotsize.isEmpty()) {
						lot_size.setText(" "+lotsize+" ");
					} else {
						lot_size.setText(" 0 ");
					}
					// discount_array is indexed in step with lots_array, so it needs at least as
					// many entries. A shorter array makes get throw JSONException, which ends the
					// loop with the rows added so far.
					for (int i = 0; i < lots_array.length(); i++) {
						String lots_item = (String) lots_array.get(i);
						String discount_item = (String) discount_array.get(i);
						// Worked example: lotsize 10, stored price 5, lot 3, discount 20. total1 =
						// 50 and total2 = 150. discount_total = 150 - (20*150)/100 = 120, and
						// price_lot = 120/3 = 40. Non-numeric lotsize or price throws
						// NumberFormatException, which the RuntimeException handler catches.
						float total1 = Integer.parseInt(lotsize) * Integer.parseInt(preferences.getString(Price, ""));
						float total2 = total1 * Integer.parseInt(lots_array.get(i).toString());
						float discount_total = total2 - (((Integer.parseInt(discount_array.get(i).toString())) * total2) / 100);
						float price_lot = discount_total/Integer.parseInt(lots_array.get(i).toString());
						cartDetails = new Single_View_Data(lots_item, discount_item, price_lot, Float.parseFloat(preferences.getString(Price, "")));
						arrayList.add(cartDetails);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}

			// Runs outside the try, so the list is bound with whatever rows were built, even after
			// a parse error, and the content is made visible.
			adapter = new Single_View_Adapter(getActivity(), arrayList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			scroll.setVisibility(LinearLayout.VISIBLE);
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
		protected Void doInBackground(String... urls) {
			try {
				UserFunctions functions = new UserFunctions(getActivity());
				// The product code defaults to "" when no code is stored.
				json = functions.buyers_productDesc("product_data", "A123456789", preferences.getString(Code, ""));
				Log.e("json", ""+json);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
