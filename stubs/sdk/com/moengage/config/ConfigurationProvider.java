// Stand-in for the MoEngage SDK's ConfigurationProvider: keeps the push token and the
// device-registered flag in SharedPreferences; the sender id is a fixed configured value.
package com.moengage.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationProvider {
	// The configured push project number
	public static final String SENDER_ID = "418296017345";

	private static final String PREFS = "MoEngage_Config";
	private static final String DEVICE_REGISTERED = "device_registered";
	private static final String GCM_TOKEN = "gcm_token";

	private static final ConfigurationProvider instance = new ConfigurationProvider();

	public static ConfigurationProvider getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setDeviceRegistered(Context context, boolean registered) {
		prefs(context).edit().putBoolean(DEVICE_REGISTERED, registered).commit();
	}

	public boolean isDeviceRegistered(Context context) {
		return prefs(context).getBoolean(DEVICE_REGISTERED, false);
	}

	public String getSenderIdIfAny(Context context) {
		return SENDER_ID;
	}

	// null forgets the token
	public void setGCMToken(Context context, String token) {
		if (token == null) {
			prefs(context).edit().remove(GCM_TOKEN).commit();
		} else {
			prefs(context).edit().putString(GCM_TOKEN, token).commit();
		}
	}

	public String getGCMToken(Context context) {
		return prefs(context).getString(GCM_TOKEN, null);
	}
}
