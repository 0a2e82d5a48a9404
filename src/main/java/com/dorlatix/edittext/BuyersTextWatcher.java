package com.dorlatix.edittext;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorlatix.buyers.Constants;
import com.dorlatix.register_login.Login;

/**
 * Shows the login field's clear icon while it holds text, and hides it when empty.
 */
public class BuyersTextWatcher implements TextWatcher {
	private int which;

	// which is Constants.user_email or Constants.user_password
	public BuyersTextWatcher(int which) {
		this.which = which;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Login's fields are static, so a new instance reaches the shown screen
		Login login = new Login();
		if (which == Constants.user_email) {
			if (s.length() > 0)
				login.showEmailClear();
			else
				login.hideEmailClear();
		} else if (which == Constants.user_password) {
			if (s.length() > 0)
				login.showPasswordClear();
			else
				login.hidePasswordClear();
		}
	}
}
