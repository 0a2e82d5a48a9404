/*
 * Shows the cart as a fragment inside a host activity's frameContainer, reusing the cart_catalouge
 * layout with its toolbar hidden. It follows the same path as the full-screen cart: stored rows go
 * to the server, and the reply is parsed into rows and a discounted grand total on a background
 * thread. Here the task adds the items straight into arrayList, and onPostExecute attaches the
 * adapter and shows the total. Network or empty results only show a toast, and the fragment stays.
 * Updating the cart replaces this fragment with a new MyCart, and most fields are static and so
 * are shared by every instance.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.adapter.Cart_Catalouge_Adapter;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.checkout_steps.Checkout_Steps_Fragments_Holder;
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
public class MyCart extends Fragment {

	/**
	 * Set in onCreateView; initViews and LoadData find every widget through it, so both need the
	 * inflated view first.
	 */
	private static View view;
	private static Toolbar toolbar;
	private static ArrayList<Cart_Catalouge_Details> arrayList;
	private static Cart_Catalouge_Details cartDetails;

	private static ListView list;
	private static Cart_Catalouge_Adapter adapter;
	
	private static RelativeLayout layout;
	private static TextView continue_shop,checkout,updateCart,totalprice,carts_qty;
	private static SharedPreferences preferences;
	private static SharedPreferences myPrefs;
	
	@SuppressWarnings("unused")
	private static int cartItemCount = 0;
	public float grand_total = 0;
	private static DataBase_Handler db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cart_catalouge, container, false);
		initViews();
		return view;
	}

	private void initViews() {
		toolbar = (Toolbar) view.findViewById(R.id.cart_catalouge_toolbar);
		toolbar.setVisibility(View.GONE);
				
		layout = (RelativeLayout) view.findViewById(R.id.cart_catalouge_layout);
		arrayList = new ArrayList<Cart_Catalouge_Details>();
		grand_total = 0;
		continue_shop = (TextView) view.findViewById(R.id.continue_shop);
		checkout = (TextView) view.findViewById(R.id.check_out);
		updateCart = (TextView) view.findViewById(R.id.update_cart);
		totalprice = (TextView) view.findViewById(R.id.total_price);
		
		list = (ListView) view.findViewById(R.id.list);
		// Preferences come from the host activity, which is attached while onCreateView runs.
		preferences = getActivity().getSharedPreferences("Login Status", Context.MODE_PRIVATE);
		myPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		carts_qty = (TextView) view.findViewById(R.id.carts);
		
		db = new DataBase_Handler(getActivity());
		
		load();
		continue_shop.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				// Ends the host activity, not just this fragment.
				getActivity().finish();
			}
		});
		updateCart.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// A new tab starts with grand_total at 0 and a new list.
				Fragment fr = new MyCart();
				// The new instance receives the same arguments and the tag "My Cart".
				fr.setArguments(getArguments());
				getFragmentManager().beginTransaction()
						.replace(R.id.frameContainer, fr, "My Cart").commit();
			}
		});
		checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(preferences.contains("phone") && preferences.contains("status")) {
					Intent in = new Intent(getActivity(),Checkout_Steps_Fragments_Holder.class);
					startActivity(in);
				}
				else {
					Intent in = new Intent(getActivity(),Register_Login_Fragment.class);
					SharedPreferences.Editor editor = myPrefs.edit();
					editor.putString("from", "cart");
					editor.commit();
					startActivity(in);
				}
			}
		});
		// Reads the host activity's intent, so while it carries "transStatus" the dialog appears
		// each time a view is built, including after an update-cart replacement.
		String transaction_status = getActivity().getIntent().getStringExtra("transStatus");
		if(transaction_status!=null && !transaction_status.equals("")) {
			showTranscationDialog();
		}
	}
	public void load() {
		new LoadData().execute();
	}
	
	public class LoadData extends AsyncTask<Void, Void, Void> {

		JSONObject reply=null;
		JSONArray arr = null;
		/**
		 * Looked up through the static view when the task is constructed in load().
		 */
		ProgressBar bar = (ProgressBar)view.findViewById(R.id.cart_progress);
		
		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			
			try {
				// reply stays null when cart_data threw or returned nothing; unlike the activity
				// version, the fragment is not closed.
				if(reply==null) {
					new Toast_Call().getToast(getActivity(), "Network Error..!!");
				}
				else if(arr.length()==0) {
					new Toast_Call().getToast(getActivity(), "Cart is Empty.");
				}
				else {
					adapter = null;
					if(adapter==null) {
						// getActivity() is passed both as the context and as the activity
						// argument.
						adapter = new Cart_Catalouge_Adapter(getActivity(), arrayList, getActivity());
						list.setAdapter(adapter);
					}
					
					adapter.notifyDataSetChanged();
					grandTotal(grand_total);
					layout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(bar.isShown()) {
				bar.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... urls) {
			try {
			 	List<CartDetails> details = db.getAllCartDetails();
			    JSONObject read = new JSONObject();
			    JSONArray data = new JSONArray();
			    for (CartDetails cartDetails : details) {
				    JSONObject cart_details = new JSONObject();
				    // Same request shape as the activity version: {"cart":[{"code":...,
				    // "qty":...}]}.
				    cart_details.put("code",cartDetails.getProduct_code().toString());
				    cart_details.put("qty",cartDetails.getlotQty());
				    data.put(cart_details);
				}
		        read.put("cart", data);
		        UserFunctions user = new UserFunctions(getActivity());
		        reply = user.cart_data(read.toString());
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
						image = image.replace(" ", "%20");
						Float dis_tot = Float.parseFloat(total)-Float.parseFloat(discount);
						// grand_total belongs to the fragment instance and starts again at 0 with
						// the list each time the view is made.
						grand_total = grand_total + dis_tot;
						cartDetails = new Cart_Catalouge_Details(image, name, lotsize, lots, discount, total, price, code);
						// Items are added to arrayList while no adapter in this task is attached
						// to it yet; the adapter is created over it in onPostExecute.
						arrayList.add(cartDetails);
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
	public void grandTotal(Float totals) {
		// Shows the Float's text form after "Rs. ", e.g. "Rs. 450.0".
		totalprice.setText("Rs. "+totals);
	}
	public void count() {
		// Counts rows in Cart_Details, not the sum of their quantities.
		cartItemCount =  db.getCartsCount();
		carts_qty.setText(" "+cartItemCount+" ");
	}
	public void showTranscationDialog() {
		// Shows the failure dialog over the host activity with a transparent window background; no
		// status is reported here, unlike the activity version.
		Error_Dialog d = new Error_Dialog(getActivity());
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.show();
		
	}

}
