// Stand-in for Google Play services' InstanceID: a random token made on the first getToken for a
// sender and scope, kept in SharedPreferences until deleteToken; reaches no server.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private static final String PREFS = "InstanceID_Tokens";

	private SharedPreferences preferences;

	private InstanceID(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		String key = authorizedEntity + "|" + scope;
		synchronized (InstanceID.class) {
			String token = preferences.getString(key, null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				preferences.edit().putString(key, token).commit();
			}
			return token;
		}
	}

	public void deleteToken(String authorizedEntity, String scope) throws IOException {
		preferences.edit().remove(authorizedEntity + "|" + scope).commit();
	}
}
