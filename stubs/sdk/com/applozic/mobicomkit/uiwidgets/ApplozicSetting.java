// Stand-in for the Applozic chat SDK's ApplozicSetting: keeps the "start new conversation" setting
// in SharedPreferences, where ConversationActivity reads it.
package com.applozic.mobicomkit.uiwidgets;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplozicSetting {
	private static final String PREFS = "Applozic_Settings";
	private static final String START_NEW_BUTTON = "start_new_button";

	private SharedPreferences preferences;

	private ApplozicSetting(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static ApplozicSetting getInstance(Context context) {
		return new ApplozicSetting(context);
	}

	public void showStartNewButton() {
		preferences.edit().putBoolean(START_NEW_BUTTON, true).commit();
	}

	public boolean isStartNewButtonVisible() {
		return preferences.getBoolean(START_NEW_BUTTON, false);
	}
}
