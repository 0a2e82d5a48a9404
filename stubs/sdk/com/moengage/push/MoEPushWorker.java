// Stand-in for the MoEngage SDK's MoEPushWorker: an IntentService that, off the main thread, stores
// a "registration_id" it is started with, or hands a push payload to PushManager's message listener.
package com.moengage.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

public class MoEPushWorker extends IntentService {

	public MoEPushWorker() {
		super("MoEPushWorker");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (intent.hasExtra("registration_id")) {
			PushManager.getInstance(this).refreshToken(this, intent.getStringExtra("registration_id"));
		} else if (extras != null && !extras.isEmpty()) {
			PushManager.getInstance(this).getMessageListener().onMessagereceived(this, extras);
		}
		// Releases the wake lock when the payload was started with startWakefulService
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}
}
