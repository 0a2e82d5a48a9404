// Stand-in for the MoEngage SDK's MoEHelperUtils: answers the two questions the push handler asks
// from the device's log settings and the class path.
package com.moe.pushlibrary.utils;

import android.util.Log;

import com.moe.pushlibrary.MoEHelper;

public class MoEHelperUtils {

	// On with "adb shell setprop log.tag.MoEHelper DEBUG"
	public static boolean isDebugEnabled() {
		return Log.isLoggable(MoEHelper.TAG, Log.DEBUG);
	}

	// The instance ID service can be used when its class is there
	public static boolean canUseInstanceID() {
		try {
			Class.forName("com.google.android.gms.iid.InstanceID");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
