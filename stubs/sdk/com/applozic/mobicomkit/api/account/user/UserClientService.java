// Stand-in for the Applozic chat SDK's UserClientService: reads and forgets the logged-in chat
// user kept in SharedPreferences; reaches no server.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.content.SharedPreferences;

public class UserClientService {
	public static final String USER_PREFS = "Applozic_User";
	public static final String USER_ID = "user_id";
	public static final String DISPLAY_NAME = "display_name";

	private SharedPreferences preferences;

	public UserClientService(Context context) {
		preferences = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
	}

	// The logged-in chat user, or null
	public User getLoggedInUser() {
		if (!preferences.contains(USER_ID)) {
			return null;
		}
		User user = new User();
		user.setUserId(preferences.getString(USER_ID, ""));
		user.setDisplayName(preferences.getString(DISPLAY_NAME, null));
		return user;
	}

	public void logout() {
		preferences.edit().clear().commit();
	}
}
