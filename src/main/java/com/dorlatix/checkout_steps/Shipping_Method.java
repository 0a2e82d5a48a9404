/*
 * Shows the shipping method step, which offers no choice to make. Continue stores "free" as
 * "shipping_mode" in the "Billing Data" file that Payment_Mode also uses, then shows Payment_Mode.
 * Back shows Shipping_Details again. Both replace the shared checkout container.
 */
package com.dorlatix.checkout_steps;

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
import android.widget.TextView;

import com.wholesalerajamarket.R;

public class Shipping_Method extends Fragment {

	/**
	 * These fields are static, so they hold the views of whichever instance last ran onCreateView.
	 */
	private static View rootView;
	private static TextView back, conti;
	private static SharedPreferences billing_pref;

	public Shipping_Method() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.shipping_method, container, false);

		Checkout_Steps_Fragments_Holder holder = new Checkout_Steps_Fragments_Holder();
		holder.setToolbarTitle("Shipping Method");

		billing_pref = getActivity().getSharedPreferences("Billing Data", Context.MODE_PRIVATE);

		back = (TextView) rootView.findViewById(R.id.ship_method_back);
		conti = (TextView) rootView.findViewById(R.id.ship_method_continue);

		conti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = billing_pref.edit();
				// Always the literal "free"; nothing in this layout's handlers changes it.
				editor.putString("shipping_mode", "free");
				editor.commit();
				FragmentManager fragmentManager = getActivity()
						.getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.checkout_steps_contianer,new Payment_Mode(),"step4").commit();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// Back builds a fresh Shipping_Details, whose init refills the form from the saved
				// "Shipping Data".
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.checkout_steps_contianer,
								new Shipping_Details(),"step2").commit();
			}
		});

		return rootView;

	}

}
