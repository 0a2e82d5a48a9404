/*
 * Shows the shipping address step of checkout. init fills the form and the state spinner in one of
 * two ways: from the earlier saved "Shipping Data" if all eight keys are present, otherwise from
 * values in the "Next" preferences. Continue checks that six text fields are filled and that the
 * email matches the pattern. It then writes the form to "Shipping Data" and moves to
 * Shipping_Method; back returns to Account_n_Billing_Details. The chosen state reaches the saved
 * record only through state_n, which the spinner listener sets.
 */
package com.dorlatix.checkout_steps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InlinedApi")
public class Shipping_Details extends Fragment {

	private View rootView;
	private TextView back, conti;
	private static SharedPreferences next_pref, shipping_pref;
	private static Toast_Call toast_Call;
	private EditText name, email, address, phone, pincode, city, country;
	private Spinner state;
	private static String[] states_names;
	private static ArrayList<String> list;
	private ArrayAdapter<String> adapter;
	private static String fst_name, emails, addresses, phones, postcode, states,
			citys;
	private static String regEx = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";

	/**
	 * Static, so it keeps the last spinner pick across instances of this fragment; it is only
	 * written by the spinner listener in init.
	 */
	private static String state_n = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.shipping_details, container,
				false);
		// Keeps the soft keyboard hidden when the step opens, until the user taps a field.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Checkout_Steps_Fragments_Holder holder = new Checkout_Steps_Fragments_Holder();
		holder.setToolbarTitle("Shipping Details");

		toast_Call = new Toast_Call();
		next_pref = getActivity().getSharedPreferences("Next",
				Context.MODE_PRIVATE);
		shipping_pref = getActivity().getSharedPreferences("Shipping Data",
				Context.MODE_PRIVATE);

		init();

		conti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = name.getText().toString();
				String email_address = email.getText().toString();
				String address_ = address.getText().toString();
				String mobile = phone.getText().toString();
				String pin_code = pincode.getText().toString();
				String city_name = city.getText().toString();
				String countrys = country.getText().toString();

				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(email_address);

				// Country is not checked here, so it may be saved empty.
				if (!username.equals("") && !email_address.equals("")
						&& !address_.equals("") && !mobile.equals("")
						&& !pin_code.equals("") && !city_name.equals("")) {
					if (m.find()) {
						SharedPreferences.Editor editor = shipping_pref.edit();
						editor.putString("name", username);
						editor.putString("email", email_address);
						editor.putString("address", address_);
						editor.putString("phone", mobile);
						editor.putString("pincode", pin_code);
						// The state comes from state_n, the value last reported by the spinner
						// listener, not from reading the spinner at click time.
						editor.putString("states",state_n);
						editor.putString("country", countrys);
						editor.putString("city", city_name);
						editor.commit();

						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						// The tag "step3" names the shipping method step; the other steps use
						// "step1" to "step5" the same way.
						fragmentManager
								.beginTransaction()
								.replace(R.id.checkout_steps_contianer,
										new Shipping_Method(),"step3").commit();

					} else {
						toast_Call.getToast(getActivity(),
								"Invalid email address..");
					}

				} else {
					toast_Call.getToast(getActivity(),
							"Please...Fill all details...!!");
				}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.checkout_steps_contianer,
								new Account_n_Billing_Details(),"step1").commit();

			}
		});

		return rootView;
	}

	public void init() {
		// The fallback source uses different key names ("f_name", "postcode", "state") from the
		// shipping record ("name", "pincode", "states"). It has no country value, so country stays
		// empty in the fallback branch.
		fst_name = next_pref.getString("f_name", "");
		addresses = next_pref.getString("address", "");
		citys = next_pref.getString("city", "");
		emails = next_pref.getString("email", "");
		postcode = next_pref.getString("postcode", "");
		phones = next_pref.getString("phone", "");
		states = next_pref.getString("state", "");
		name = (EditText) rootView.findViewById(R.id.shipping_name);
		email = (EditText) rootView.findViewById(R.id.shipping_email);
		address = (EditText) rootView.findViewById(R.id.shipping_address);
		phone = (EditText) rootView.findViewById(R.id.shipping_phone);
		pincode = (EditText) rootView.findViewById(R.id.shipping_pincode);
		city = (EditText) rootView.findViewById(R.id.shipping_city);
		country = (EditText) rootView.findViewById(R.id.shipping_country);
		conti = (TextView) rootView.findViewById(R.id.shipping_continue);
		back = (TextView) rootView.findViewById(R.id.shipping_back);
		state  = (Spinner) rootView.findViewById(R.id.shipping_state);
		states_names = getResources().getStringArray(R.array.states_names);
		list = new ArrayList<String>();

		// Copies the resource array into a list for the adapter. Its entries are what getPosition
		// searches when a saved state is restored.
		for (int i = 0; i < states_names.length; i++) {
			list.add(states_names[i]);
		}

		// The closed spinner uses custom_spinner1 for its item and custom_spinner for the
		// drop-down rows.
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.custom_spinner1, list);
		adapter.setDropDownViewResource(R.layout.custom_spinner);
		state.setAdapter(adapter);

		// All eight keys must exist, which only happens after a successful continue. A partly
		// filled file falls back to the "Next" values.
		if (shipping_pref.contains("name") && shipping_pref.contains("email")
				&& shipping_pref.contains("address")
				&& shipping_pref.contains("phone")
				&& shipping_pref.contains("pincode")
				&& shipping_pref.contains("states")
				&& shipping_pref.contains("country")
				&& shipping_pref.contains("city")) {
			name.setText(shipping_pref.getString("name", ""));
			email.setText(shipping_pref.getString("email", ""));
			phone.setText(shipping_pref.getString("phone", ""));
			pincode.setText(shipping_pref.getString("pincode", ""));
			city.setText(shipping_pref.getString("city", ""));
			address.setText(shipping_pref.getString("address", ""));
			country.setText(shipping_pref.getString("country", ""));
			
			if(!shipping_pref.getString("states", "").equals(null))
			{
				// getPosition returns the index of the first list entry equal to the saved state
				// string.
				int spinnerPostion = adapter.getPosition(shipping_pref.getString("states","")	);
				state.setSelection(spinnerPostion);
			}

		} else {
			name.setText(fst_name);
			email.setText(emails);
			phone.setText(phones);
			pincode.setText(postcode);
			city.setText(citys);
			address.setText(addresses);
			if(!states.equals(null))
			{
				int spinnerPostion = adapter.getPosition(states);
				state.setSelection(spinnerPostion);
			}
			
		}
		
		// Registered last, after the restored selection, and it is the only place state_n changes.
		state.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.GINGERBREAD)
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				state_n = state.getSelectedItem().toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

}
