/*
 * Wraps one named private preferences file with a single editor made in the constructor. Each
 * write method puts its values and commits them at once. returnAPKSize gives 0 when no size was
 * stored.
 */
package com.dorlatix.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlatix.buyers.Constants;

public class Shared_Preferences {
	private SharedPreferences preferences;

	private Context context;
	private SharedPreferences.Editor editor;

	/**
	 * name is the preferences file. One editor is reused for every write.
	 */
	public Shared_Preferences(Context context, String name) {
		this.context = context;
		preferences = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void addBannersImages(String[] images) {
		// Three images store "size" 3 and keys Banner_Images0 to Banner_Images2; keys from an
		// earlier, longer list are not removed, but "size" no longer counts them.
		editor.putInt("size", images.length);
		for (int i = 0; i < images.length; i++) {
			String uri = images[i];
			editor.putString("Banner_Images" + i, uri);
		}
		editor.commit();

	}

	public void addCurrentLocation(String State, String City) {
		editor.putString("Current_State", State);
		editor.putString("Current_City", City);
		editor.commit();
	}

	public void versionCode(String version) {
		editor.putString("Version_Code", version);
		editor.commit();
	}

	public void APKSize(long size) {
		editor.putLong(Constants.APK_Size, size);
		editor.commit();
	}

	public long returnAPKSize() {
		// The contains check and the 0 default give the same result for a missing key.
		if (preferences.contains(Constants.APK_Size)) {
			return preferences.getLong(Constants.APK_Size, 0);
		}
		return 0;
	}
}
