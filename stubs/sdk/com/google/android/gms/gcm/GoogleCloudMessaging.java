// Stand-in for Google Play services' GoogleCloudMessaging: a registration id made on the device and
// kept in SharedPreferences until unregister; reaches no server.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String PREFS = "GCM_Registration";
	private static final String REGISTRATION_ID = "registration_id";

	private SharedPreferences preferences;

	private GoogleCloudMessaging(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	// The same id until unregister
	public String register(String... senderIds) throws IOException {
		String id = preferences.getString(REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(REGISTRATION_ID, id).commit();
		}
		return id;
	}

	public void unregister() throws IOException {
		preferences.edit().clear().commit();
	}

	// A payload without "message_type" is a plain message
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
