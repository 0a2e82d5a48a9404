// Stand-in for the MoEngage SDK's MoEController: a failed device registration is noted as pending
// in SharedPreferences (PushManager.refreshToken clears it); it reaches no server.
package com.moe.pushlibrary.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class MoEController {
	public static final String PREFS = "MoEController";
	public static final String REGISTRATION_PENDING = "registration_pending";

	public static void scheduleDeviceRegistrationCall(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(REGISTRATION_PENDING, true);
		editor.commit();
	}
}
