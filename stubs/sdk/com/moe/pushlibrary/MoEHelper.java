// Stand-in for the MoEngage SDK's MoEHelper: keeps the user attributes and tracked events it is
// given in static memory (so every instance sees the same) and reaches no server.
package com.moe.pushlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoEHelper {
	public static final String TAG = "MoEHelper";

	private static final Map<String, String> userAttributes = new LinkedHashMap<String, String>();
	private static final List<String> trackedEvents = new ArrayList<String>();
	private static final Map<String, JSONObject> eventAttributes = new HashMap<String, JSONObject>();

	// May be null: attributes and events do not need it
	private Context context;

	public MoEHelper(Context context) {
		this.context = context;
	}

	public static MoEHelper getInstance(Context context) {
		return new MoEHelper(context);
	}

	// In-app messages are not shown by the stand-in, so there is nothing to suppress
	public void suppressInAppMessageHere(boolean suppress) {
	}

	// A new install is noted in "MOENGAGE_PREFERENCES" under "INSTALL", where later launches look
	public void setExistingUser(boolean existing) {
		if (!existing && context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"MOENGAGE_PREFERENCES", Context.MODE_PRIVATE).edit();
			editor.putLong("INSTALL", System.currentTimeMillis());
			editor.commit();
		}
	}

	public void setUserAttribute(String name, String value) {
		synchronized (MoEHelper.class) {
			userAttributes.put(name, value);
		}
	}

	public void trackEvent(String action, JSONObject attributes) {
		synchronized (MoEHelper.class) {
			trackedEvents.add(action);
			eventAttributes.put(action, attributes);
		}
	}

	public void logoutUser() {
		synchronized (MoEHelper.class) {
			userAttributes.clear();
		}
	}

	public static synchronized Map<String, String> getUserAttributes() {
		return new LinkedHashMap<String, String>(userAttributes);
	}

	// Event names in the order they were tracked
	public static synchronized List<String> getTrackedEvents() {
		return new ArrayList<String>(trackedEvents);
	}

	// The attributes the event was last tracked with, or null
	public static synchronized JSONObject getEventAttributes(String action) {
		return eventAttributes.get(action);
	}
}
