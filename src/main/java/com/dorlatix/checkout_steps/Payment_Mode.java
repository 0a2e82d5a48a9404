/*
 * Shows the payment step of checkout and remembers the choice in the "Billing Data" preferences.
 * On creation it reads the saved "payment_mode", checks the matching radio button and shows the
 * bank or cheque note that goes with it. Two listeners then keep those notes in step with the bank
 * and cheque buttons. Continue saves the checked button's label and swaps in Confirm_Order; back
 * swaps in Shipping_Method. Both move inside the same container.
 */
package com.dorlatix.checkout_steps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wholesalerajamarket.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Payment_Mode extends Fragment {

	private View rootView;
	private TextView back, conti;
	private RadioGroup group;
	private RadioButton cheque, cod,bank_transfer,online_payment,selected;
	private static SharedPreferences billing_pref;
	private TextView bank_details,cheque_transfer;
	public Payment_Mode() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.paymnet_mode, container, false);

		// Shipping_Method writes "shipping_mode" into this same "Billing Data" file, so both steps
		// build one shared billing record.
		billing_pref = getActivity().getSharedPreferences("Billing Data", Context.MODE_PRIVATE);

		Checkout_Steps_Fragments_Holder holder = new Checkout_Steps_Fragments_Holder();
		holder.setToolbarTitle("Payment Mode");
		
		// The view fields are null until init runs, so it has to come before the restore checks
		// below.
		init();

		// The default "" matches none of the labels, so a first visit falls through to cash on
		// delivery. The match ignores case, so a saved "online payment" still checks the online
		// button.
		if(billing_pref.getString("payment_mode","").equalsIgnoreCase("Direct Bank Transfer"))
		{
			bank_transfer.setChecked(true);
			bank_details.setVisibility(View.VISIBLE);
		}
		else if(billing_pref.getString("payment_mode", "").equalsIgnoreCase("Online Payment"))
			{
			online_payment.setChecked(true);
		}else if(billing_pref.getString("payment_mode", "").equalsIgnoreCase("Cheque Payment"))
		{
		cheque.setChecked(true);
		cheque_transfer.setVisibility(View.VISIBLE);}
		else
		{
			cod.setChecked(true);
		}
		
		// The listeners are attached only after the restore has called setChecked, so they do not
		// fire for it. That is why each restore branch sets the note's visibility itself.
		bank_transfer.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					
		// When another button in the group is picked, this one is unchecked and the else branch
		// hides the bank note.
		if(isChecked)
		{
			bank_details.setVisibility(View.VISIBLE);
			cheque_transfer.setVisibility(View.GONE);
		}
		
		else
		{
			bank_details.setVisibility(View.GONE);
		}
			}
		});
		
		cheque.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if(isChecked)
			{
				bank_details.setVisibility(View.GONE);
				cheque_transfer.setVisibility(View.VISIBLE);
				
			}
			else
			{
				cheque_transfer.setVisibility(View.GONE);
			}
			
			
				
			}
		});
		conti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The group returns the id of its checked button, and the button found for that id
				// supplies the label text to store.
				int selectedId = group.getCheckedRadioButtonId();
				 selected = (RadioButton) rootView.findViewById(selectedId);
				SharedPreferences.Editor editor = billing_pref.edit();
				Log.e("Positino",""+selected.getText());
				// The saved value is the button's visible label, so the restore branches above
				// only match if the labels read exactly those strings, ignoring case.
				editor.putString("payment_mode", ""+selected.getText());
				// commit writes synchronously, so the choice is on disk before the next step is
				// shown.
				editor.commit();
				
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.checkout_steps_contianer,new Confirm_Order(),"step5").commit();

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.checkout_steps_contianer,
								new Shipping_Method(),"step3").commit();
			}
		});

		return rootView;

	}
	
	/**
	 * Looks up every control in the inflated layout, so it must only be called after rootView is
	 * set.
	 */
	private void init()
	{
		back = (TextView) rootView.findViewById(R.id.payment_back);
		conti = (TextView) rootView.findViewById(R.id.payment_continue);
		group = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
		cheque = (RadioButton) rootView.findViewById(R.id.cheque_payment);
		cod = (RadioButton) rootView.findViewById(R.id.cod);
		bank_transfer = (RadioButton) rootView.findViewById(R.id.direct_tranfer);
		online_payment = (RadioButton) rootView.findViewById(R.id.online_payment);
		bank_details = (TextView) rootView.findViewById(R.id.bank_details); 
		cheque_transfer =(TextView) rootView.findViewById(R.id.send_cheque);
		
	}

}
