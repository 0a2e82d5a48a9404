/*
 * Shows a form, prefilled from the "Edit Account" preferences, where a logged-in buyer edits
 * profile details and sends them to the server. onCreateView binds the views and calls loadValues
 * then setValues to copy the stored strings into the fields. It also fills the state spinner from
 * a string array and selects the stored state. The UPDATE click copies the fields into static
 * strings, checks them, and starts Update_User_Details. Its background step reads those statics
 * and the spinner's chosen state, sends them through UserFunctions.account_update, and then shows
 * the outcome as a toast.
 */
package com.dorlatix.my_account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.dialog.TransparentProgressDialog;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Edit_Account extends Fragment
{
	private Button update;
	private EditText frst_name, email_ad,pin_code,city_name,addrs,country_n,pwd,cnfrm_passwrd;

	private Spinner state_names;
	private TransparentProgressDialog tp;
	/**
	 * Last state picked in the spinner; only the onItemSelected listener sets it, and it is the
	 * only state value Update_User_Details sends. Being static, it outlives this fragment
	 * instance.
	 */
	private static String state_n=null;
	private static SharedPreferences preferences,numberpreferences,edit_account;
	/**
	 * first_name through c_pwd hold the values read on each UPDATE click, for the background task.
	 * fst_name, emails, address, phones, citys, postcode and states hold what loadValues read from
	 * preferences.
	 */
	private static String first_name,email_address,mobile,pin_cod,city_n,address_,country_,pwd_,c_pwd,fst_name,emails,address,phones,citys,postcode,lst_nme,states;
	private static Toast_Call toast;
	/**
	 * Used with matches(), so the entire password must be one or more ASCII letters or digits;
	 * "abc123" passes and "abc 123" fails.
	 */
	private static String pwd_regEx="[a-zA-Z0-9]+";
	private View rootView;
	private TextView fill_deta;
	private UserFunctions functions;
	private TextView f_name,l_name,pin,city,email,addrss,phone,country,state,password,c_passwrd,no;
	 private static String regEx="\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";
	 private static String[] states_names;
	 private static ArrayList<String> list;
	 private static String lst_name;
	 private ArrayAdapter<String> adapter;

	 
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{
			 rootView=inflater.inflate(R.layout.editaccount,container,false);
			 getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			 StrictMode.setThreadPolicy(policy);
			 // Reads the file that My_Account's LoadData fills from the server; the keys read here
			 // must match the ones written there.
			 edit_account=getActivity().getSharedPreferences("Edit Account", Context.MODE_PRIVATE);
			 // Login Status supplies the user_id that doInBackground sends.
			 preferences=getActivity().getSharedPreferences("Login Status", Context.MODE_PRIVATE);
			 toast=new Toast_Call();
			 functions=new UserFunctions(getActivity());
			 fill_deta=(TextView)rootView.findViewById(R.id.fill_Deta);
			 f_name=(TextView)rootView.findViewById(R.id.f_name);
			 pin=(TextView)rootView.findViewById(R.id.pin);
			 city=(TextView)rootView.findViewById(R.id.city_n);
			 email=(TextView)rootView.findViewById(R.id.email_text);
			 addrss=(TextView)rootView.findViewById(R.id.addr);
			 phone=(TextView)rootView.findViewById(R.id.tele);
			 country=(TextView)rootView.findViewById(R.id.country_n);
			 state=(TextView)rootView.findViewById(R.id.state_n);
			 password=(TextView)rootView.findViewById(R.id.pasw);
			 c_passwrd=(TextView)rootView.findViewById(R.id.c_pwd);
			 states_names=getResources().getStringArray(R.array.states_names);
			 state_names=(Spinner) rootView.findViewById(R.id.state_names);
			 update=(Button)rootView.findViewById(R.id.register);
			 update.setText("UPDATE");
			 fill_deta.setText("Edit Account");
			 frst_name=(EditText) rootView.findViewById(R.id.first_name);
			 email_ad=(EditText) rootView.findViewById(R.id.email_);
			 no=(TextView) rootView.findViewById(R.id.no);
			 pin_code=(EditText) rootView.findViewById(R.id.pin_code);
			 pwd=(EditText) rootView.findViewById(R.id.password);
			 cnfrm_passwrd=(EditText) rootView.findViewById(R.id.cnfrm_pwd);
			 city_name=(EditText) rootView.findViewById(R.id.city_name);
			 addrs=(EditText) rootView.findViewById(R.id.address);
			 country_n=(EditText) rootView.findViewById(R.id.country_name);
			 // loadValues must run before setValues, because setValues copies the strings it loads
			 // into the fields, and the spinner selection below reads states.
			 loadValues();
			 setValues();
			 setAsterisk();
			 list = new ArrayList<String>();
			 for(int i=0;i<states_names.length;i++)
			 {
				 list.add(states_names[i]);
			 }
			 adapter = new ArrayAdapter<String>(getActivity(),
              R.layout.custom_spinner1, list);
			
					
			// Specify the layout to use when the list of choices appears
			adapter.setDropDownViewResource(R.layout.custom_spinner);
			// Apply the adapter to the spinner
			state_names.setAdapter(adapter);
			if(!states.equals(null))
			{
				// getPosition returns -1 when the stored state is not one of states_names, for
				// example when loadValues found no "state" key and gave "".
				int spinnerPostion = adapter.getPosition(states);
				state_names.setSelection(spinnerPostion);
			}
			state_names.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.GINGERBREAD)
				public void onItemSelected(AdapterView<?> parent, View view, int position,long id)
				{
					
					
					// Keeps the chosen state as text.
					state_n=state_names.getSelectedItem().toString();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
					
				}
			});
			 
			 update.setOnClickListener(new View.OnClickListener() 
			 {
				
				@Override
				public void onClick(View v) 
				{
					 // The values go into static fields because doInBackground runs on another
					 // thread and sends them from there.
					 first_name=frst_name.getText().toString();
					 email_address=email_ad.getText().toString();
					 country_=country_n.getText().toString();
					 address_=addrs.getText().toString();
					 mobile=no.getText().toString();
					 pin_cod=pin_code.getText().toString();
					 city_n=city_name.getText().toString();
					 pwd_=pwd.getText().toString();
					 c_pwd=cnfrm_passwrd.getText().toString();
					 Pattern p = Pattern.compile(regEx);
					 Pattern p1 = Pattern.compile(pwd_regEx);
					 Matcher m = p.matcher(email_address);
					 Matcher pwd_m = p1.matcher(pwd_);
					 // Name, email, address, phone, pin and city must be non-empty; country is not
					 // checked. An empty password skips every password check and sends the update
					 // with the password fields blank.
					 if(!first_name.equals("") && !email_address.equals("") && !address_.equals("") && !mobile.equals("") && !pin_cod.equals("") && !city_n.equals(""))
					 {
						 if(m.find() == false)
						 {
							 toast.getToast(getActivity(),"Invalid email address..");
						 }
						
						 else if(!pwd_.equals("")){
							 // The whole password must be letters or digits, so "ab!" fails.
							 if (pwd_m.matches() == false) {
							toast.getToast(getActivity(), "Invalid Password..Use numbers or alphabets only..");
							}
							else if(c_pwd.equals(""))
							 {
								// An empty confirmation gets the same message as a mismatch.
								toast.getToast(getActivity(), "Password doesn't match..");
							 }
							else if(!pwd_.equals(c_pwd)){
								toast.getToast(getActivity(), "Password doesn't match..");
								}
							else{
						// The password matches the pattern and equals its confirmation, so the
						// update includes the new password.
						new Update_User_Details().execute();
						}
						}
						 else
						    	new Update_User_Details().execute();
					}
					else
					{
						toast.getToast(getActivity(), "Please...Fill all details...!!");
					}
				}

				
			});
			return rootView;
		}

		

		/**
		 * Puts the asterisk drawable at the start of ten field labels; f_name through password,
		 * but not l_name.
		 */
		void setAsterisk()
		{
			f_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			pin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			city.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			addrss.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			phone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			country.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			c_passwrd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
			password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0);
		}



		/**
		 * Fills the inputs from the strings loadValues set. The phone is read again from
		 * preferences and goes into a TextView, so it is shown but cannot be edited here.
		 */
		public void setValues()
		{

			 frst_name.setText(fst_name);
			 email_ad.setText(emails);
			 String numb = edit_account.getString("phone", "");
			 Log.d("number", numb);
			 no.setText(numb);
			 pin_code.setText(postcode);
			 city_name.setText(citys);
			 addrs.setText(address);
			
		}

		/**
		 * A missing key gives "", so setValues never gets null and states is non-null for the
		 * spinner lookup.
		 */
		public void loadValues()
		{
			fst_name=edit_account.getString("f_name", "");
			address=edit_account.getString("address", "");
			citys=edit_account.getString("city", "");
			emails=edit_account.getString("email", "");
			postcode=edit_account.getString("postcode", "");
			phones=edit_account.getString("phone", "");
			states=edit_account.getString("state", "");
			
		}

		/**
		 * Runs the update off the main thread; json and response carry the result from
		 * doInBackground to onPostExecute.
		 */
		private class Update_User_Details extends AsyncTask<Void, Void, Void>
		{
		
			JSONObject json=null;
			String response=null;
			@Override
			protected void onPreExecute() 
			{
				// A non-cancelable dialog blocks further taps until onPostExecute dismisses it.
				tp = new TransparentProgressDialog(getActivity(), R.drawable.spinner);
		        tp.setTitle("Updating...Please wait...");
		        tp.setCancelable(false);
		        tp.setCanceledOnTouchOutside(false);
		        tp.show();
				super.onPreExecute();
			 
			}
			
			@Override	
			protected void onPostExecute(Void result) 
			{
				// The screen may be gone by now (rotated or left); then there is nothing to show.
				if(!isAdded())
				{
					return;
				}
				String done="done";
				// json stays null when account_update throws a RuntimeException. If it returns
				// null, json.getString throws a NullPointerException, which is caught, and json is
				// still null.
				if(json==null)
				{
					new Toast_Call().getToast(getActivity(), "Network error try again.");
				}
				else
				{
					// Only a response of exactly "done" counts as success; any other server text
					// is shown as it stands.
					if(done.equals(response))
					{
						new Toast_Call().getToast(getActivity(), "Sucessfully update....");
					}
					else
					{
						new Toast_Call().getToast(getActivity(), response);
					}
				}
				tp.dismiss();
				tp.hide();
				super.onPostExecute(result);
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					// user_id is "" when it is missing. The phone sent comes from preferences, not
					// from the form.
					String id=preferences.getString("user_id", "");
					String jsonnum = edit_account.getString("phone", "");
					json=functions.account_update("A123456789","update-buyer", first_name, id, email_address,jsonnum, address_, city_n,pin_cod, state_n, country_, pwd_, c_pwd);
					response=json.getString("response");
					Log.d("response", response);
					Log.d("ID", id);
					Log.d("number", jsonnum);
				}
				 catch (JSONException e) 
				{
					e.printStackTrace();
				}
				 catch (RuntimeException e) 
				{
					e.printStackTrace();
				}
				return null;
			}
		
		}


}
