/*
 * Collects the buyer's billing details during checkout. The form is pre-filled from previously
 * saved preferences, or from a background server lookup when any saved field is missing. Both
 * saved and server data pass through static fields that outlive the fragment instance. On
 * Continue, the form is checked for blank fields and a plausible email, written to two preference
 * files under different key sets, and then replaced by the shipping step. onCreateView must open
 * the preference files before calling init(), since init() reads them straight away.
 */
package com.dorlatix.checkout_steps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Billing address 
 */
public class Account_n_Billing_Details extends Fragment{

	private ArrayAdapter<String> adapter;
	private View rootView;
	private TextView conti;
	private Spinner state;
	private static String[] states_names;
	private UserFunctions userFunctions;
	/**
	 * Static so init() and LoadData reach them as class fields; they are reassigned on every
	 * onCreateView.
	 */
	private static SharedPreferences preferences,billing_pref,next_pref;
	private EditText name,email,address,phone,pincode,city,country;
	private static ArrayList<String> list;
	/**
	 * Last state reported by the spinner listener; null until a selection has been reported.
	 */
	private static String state_n=null;
	/**
	 * Written by LoadData.doInBackground on a worker thread and read by onPostExecute on the UI
	 * thread.
	 */
	private static String f_name,l_name,citys,emails,phones,addresses,states,postcode;

	public Account_n_Billing_Details(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.account_n_billing_details, container,
				false);

		Checkout_Steps_Fragments_Holder frag=new Checkout_Steps_Fragments_Holder();
		frag.setToolbarTitle("Account & Billing Details");

		preferences=getActivity().getSharedPreferences("Login Status",Context.MODE_PRIVATE);
		billing_pref=getActivity().getSharedPreferences("Billing Data",Context.MODE_PRIVATE);
		next_pref=getActivity().getSharedPreferences("Next",Context.MODE_PRIVATE);

		init();

		conti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String regEx = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
				String username=name.getText().toString();
				String email_address=email.getText().toString();
				String address_=address.getText().toString();
				String mobile=phone.getText().toString();
				String pin_code=pincode.getText().toString();
				String city_name=city.getText().toString();
				String countrys=country.getText().toString();

				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(email_address);

				// Country is not part of the blank check, so an empty country is saved as is.
				if(!username.equals("") && !email_address.equals("") && !address_.equals("")
						&& !mobile.equals("") && !pin_code.equals("") && !city_name.equals("")){
					if(!m.find()){
						Toast.makeText(getActivity(), "Invalid email address..", Toast.LENGTH_LONG).show();
					}
					else{

						SharedPreferences.Editor editor=billing_pref.edit();
						editor.putString("name", username);
						editor.putString("email", email_address);
						editor.putString("address", address_);
						editor.putString("phone", mobile);
						editor.putString("pincode", pin_code);
						// The value comes from the spinner listener, not the spinner itself;
						// putString with null removes the key, so the next init() treats the saved
						// data as incomplete and reloads from the server.
						editor.putString("states", state_n);
						editor.putString("country", countrys);
						editor.putString("city", city_name);
						editor.commit();


						// Same values under the key names f_name, state and postcode, in the
						// separate "Next" file.
						SharedPreferences.Editor editor1=next_pref.edit();
						editor1.putString("f_name", username);
						editor1.putString("email", email_address);
						editor1.putString("city", city_name);
						editor1.putString("state", state_n);
						editor1.putString("phone", mobile);
						editor1.putString("postcode", pin_code);
						editor1.putString("address", address_);
						editor1.commit();

						FragmentManager manager=getActivity().getSupportFragmentManager();
						// Replacing rather than adding leaves only the shipping step in the
						// container, tagged step2.
						manager.beginTransaction().replace(R.id.checkout_steps_contianer, 
								new Shipping_Details(),"step2").commit();
					}
				}
				else Toast.makeText(getActivity(), "Please...Fill all details...!!", Toast.LENGTH_LONG).show();
			}
		});

		return rootView;
	}

	public void init(){

		userFunctions=new UserFunctions(getActivity());
		name=(EditText) rootView.findViewById(R.id.account_name);
		email=(EditText) rootView.findViewById(R.id.account_email);
		address=(EditText) rootView.findViewById(R.id.account_address);
		phone=(EditText) rootView.findViewById(R.id.account_phone);
		pincode=(EditText) rootView.findViewById(R.id.account_pincode);
		city=(EditText) rootView.findViewById(R.id.account_city);
		country=(EditText) rootView.findViewById(R.id.account_country);
		states_names=getResources().getStringArray(R.array.states_names);
		state=(Spinner) rootView.findViewById(R.id.account_state_spinner);
		conti=(TextView) rootView.findViewById(R.id.account_continue);

		list=new ArrayList<String>();
		for(int i=0;i<states_names.length;i++){
			list.add(states_names[i]);
		}

		adapter=new ArrayAdapter<String>(getActivity(),R.layout.custom_spinner1, list);
		adapter.setDropDownViewResource(R.layout.custom_spinner);
		state.setAdapter(adapter);


		// All eight keys must exist; if even one is missing, the form is filled from the server
		// instead and nothing saved locally is shown.
		if(Account_n_Billing_Details.billing_pref.contains("name") && Account_n_Billing_Details.billing_pref.contains("email") &&
				Account_n_Billing_Details.billing_pref.contains("address") && 
				Account_n_Billing_Details.billing_pref.contains("phone") && Account_n_Billing_Details.billing_pref.contains("pincode")
				&& Account_n_Billing_Details.billing_pref.contains("states") && Account_n_Billing_Details.billing_pref.contains("country")
				&& Account_n_Billing_Details.billing_pref.contains("city")){

				Log.d("Here", Account_n_Billing_Details.billing_pref.getString("name", ""));

				name.setText(Account_n_Billing_Details.billing_pref.getString("name", ""));
				email.setText(Account_n_Billing_Details.billing_pref.getString("email", ""));
				address.setText(Account_n_Billing_Details.billing_pref.getString("address", ""));
				phone.setText(Account_n_Billing_Details.billing_pref.getString("phone", ""));
				pincode.setText(Account_n_Billing_Details.billing_pref.getString("pincode", ""));
				city.setText(Account_n_Billing_Details.billing_pref.getString("city", ""));
				country.setText(Account_n_Billing_Details.billing_pref.getString("country", ""));

				if(!Account_n_Billing_Details.billing_pref.getString("states", "").equals(null)){
					// getPosition returns -1 when the saved state is not one of the states_names
					// entries.
					int spinnerPostion = adapter.getPosition(Account_n_Billing_Details.billing_pref.getString("states", ""));
					state.setSelection(spinnerPostion);
				}
			}
			else{
				Log.d("Here", "load");
				new LoadData().execute();
			}


		// A NullPointerException from setName is logged and swallowed so the form still loads.
		try{
			new MainActivity().setName();
		}catch(NullPointerException e){
			e.printStackTrace();
		}

		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.GINGERBREAD)
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Records the current pick so the Continue handler can save it; that handler never
				// reads the spinner directly.
				state_n=state.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});		
	}

	/**
	 * Fetches the logged-in buyer's details in the background and copies them into the form.
	 */
	private class LoadData extends AsyncTask<Void, Void, Void>{

		JSONObject json=null;

		/**
		 * Looked up when the task is constructed, so rootView must already be inflated, as it is
		 * by the time init() starts the task.
		 */
		ProgressBar bar=(ProgressBar) rootView.findViewById(R.id.account_billing_progress);


		@Override
		protected void onPreExecute() { 
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		} 


		@Override
		protected void onPostExecute(Void result) {

			try{
				// A failed request leaves json null; the screen then shows a network error and
				// closes the whole activity.
				if(json==null){
					new Toast_Call().getToast(getActivity(), "Network error..!!");
					getActivity().finish();
				}else{

					// First and last names are joined with one space, so first "A" and last "B"
					// give "A B"; country is not filled from the server.
					name.setText(f_name+" "+l_name);
					email.setText(emails);
					address.setText(addresses);
					phone.setText(phones);
					pincode.setText(postcode);
					city.setText(citys);

					if(!states.equals(null)){
						int spinnerPostion = adapter.getPosition(states);
						state.setSelection(spinnerPostion);
					}
				}
			}catch(Exception e){
				// Any exception while filling the form is logged, so the progress bar below is
				// still hidden.
				e.printStackTrace();
			}
			if(bar.isShown()) bar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Uses the user_id saved in the Login Status preferences, or an empty string if none
			// is stored.
			json=userFunctions.display_buyersDetails("A123456789","display",
					preferences.getString("user_id", ""));

			try {
				// A null json throws NullPointerException here, which the RuntimeException branch
				// catches; a missing key stops the copying at that field and leaves later static
				// fields holding whatever they held before.
				f_name=json.getString("firstname");
				l_name=json.getString("lastname");

				citys=json.getString("city");
				states=json.getString("state");
				emails=json.getString("email");
				postcode=json.getString("postcode");
				phones=json.getString("phone");
				addresses=json.getString("address");

			} catch (JSONException e) {
				e.printStackTrace();
			}catch (RuntimeException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
