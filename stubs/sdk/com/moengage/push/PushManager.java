// Stand-in for the MoEngage SDK's PushManager: stores a refreshed push token through
// ConfigurationProvider and hands payloads to a listener that keeps the last one; reaches no server.
package com.moengage.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.internal.MoEController;
import com.moengage.config.ConfigurationProvider;

public class PushManager {

	// What the app implements to get tokens and take payloads (com.moengage.push.gcm.PushHandlerImpl)
	public interface PushHandler {
		String registerForGCM(Context context);

		void handleGCMPayload(Context context, Intent intent);

		void handleGCMPayload(Context context, Bundle bundle);

		String registerForPushToken(Context context);

		void handlePushPayload(Context context, Bundle extras);

		void handlePushPayload(Context context, Intent intent);

		void deleteGCMToken(Context context, String senderId);
	}

	// Takes each push payload; the last one stays readable
	public static class MessageListener {
		private volatile Bundle lastPayload;

		public void onMessagereceived(Context context, Bundle extras) {
			Log.d(MoEHelper.TAG, "PushManager : message received " + extras);
			lastPayload = new Bundle(extras);
		}

		public Bundle getLastPayload() {
			return lastPayload;
		}
	}

	private static final MessageListener listener = new MessageListener();

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance(Context context) {
		return instance;
	}

	// The device counts as registered once a token is stored
	public void refreshToken(Context context, String token) {
		ConfigurationProvider configProvider = ConfigurationProvider.getInstance();
		configProvider.setGCMToken(context, token);
		configProvider.setDeviceRegistered(context, !TextUtils.isEmpty(token));
		if (!TextUtils.isEmpty(token)) {
			context.getSharedPreferences(MoEController.PREFS, Context.MODE_PRIVATE).edit()
					.remove(MoEController.REGISTRATION_PENDING).commit();
		}
	}

	public MessageListener getMessageListener() {
		return listener;
	}
}
