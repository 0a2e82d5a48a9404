/*
 * Shows a password form for phone verification. The constructor stores the expected password, user
 * type and context in static fields, onCreateView inflates the form and wires verify and resend,
 * and both listeners act through a new Register each time.
 */
package com.dorlatix.readcontacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlatix.register_login.Register;
import com.wholesalerajamarket.R;

/**
 * Asks for the password that the registration SMS brought. The right one signs the buyer in
 * through Register; resend sends the SMS again. The values are static, so a fragment the system
 * recreates with the no-arg constructor still has them.
 */
public class NumberAuthentication_Dialog extends Fragment {
	private static View rootView;
	private static EditText password;
	private static TextView error;
	private static Button verify, resend;
	private static Context context;
	private static String passwordSent, userType;

	/**
	 * The system recreates fragments through this no-arg constructor; it leaves the static values
	 * from the last full construction untouched.
	 */
	public NumberAuthentication_Dialog() {
	}

	public NumberAuthentication_Dialog(Context context, String smsText, String password,
			String userType) {
		NumberAuthentication_Dialog.context = context;
		NumberAuthentication_Dialog.passwordSent = password;
		NumberAuthentication_Dialog.userType = userType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each inflation replaces the static view references, so the listeners below always work
		// on the latest form.
		rootView = inflater.inflate(R.layout.number_authentication, container, false);
		password = (EditText) rootView.findViewById(R.id.number_auth_password);
		error = (TextView) rootView.findViewById(R.id.number_auth_error);
		verify = (Button) rootView.findViewById(R.id.number_auth_verify);
		resend = (Button) rootView.findViewById(R.id.number_auth_resend);

		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming lets " 1234 " match a sent "1234"; the comparison is exact and
				// case-sensitive, and a null sent password never matches, so the error is shown.
				String typed = password.getText().toString().trim();
				if (typed.equals(passwordSent)) {
					error.setVisibility(View.GONE);
					Log.e("Number verified", userType);
					new Register().BuyersLoginSuccessFull(context);
				} else {
					error.setText("Invalid password");
					error.setVisibility(View.VISIBLE);
				}
			}
		});

		resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any earlier error is cleared before the SMS goes out again.
				error.setVisibility(View.GONE);
				new Register().sendMessageAgain(context);
			}
		});
		return rootView;
	}
}
