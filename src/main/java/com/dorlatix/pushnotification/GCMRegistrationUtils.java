package com.dorlatix.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.moengage.config.ConfigurationProvider;
import com.moengage.push.PushManager;

import java.io.IOException;

/**
 * Gets a push token for the app's sender after a chat login and hands it to MoEngage.
 */
public class GCMRegistrationUtils {
	private Context context;

	public GCMRegistrationUtils(Activity activity) {
		// The activity may finish while the token is fetched
		context = activity.getApplicationContext();
	}

	public void setUpGcmNotification() {
		new Register_Token().execute();
	}

	private class Register_Token extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String senderId = ConfigurationProvider.getInstance().getSenderIdIfAny(context);
				String token = InstanceID.getInstance(context).getToken(senderId,
						GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
				PushManager.getInstance(context).refreshToken(context, token);
			} catch (IOException e) {
				Log.e("GCM token", e.toString());
			}
			return null;
		}
	}
}
