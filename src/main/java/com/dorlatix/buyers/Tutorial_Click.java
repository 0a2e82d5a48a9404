package com.dorlatix.buyers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A tutorial overlay that shows once per key; a tap on it hides it.
 */
public class Tutorial_Click {
	private static final String PREFERENCES = "Tutorials";
	private Activity activity;
	private RelativeLayout layout;

	public Tutorial_Click(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
		this.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * False the first time for a key, true on every later call.
	 */
	public boolean isFirstTime(String key) {
		SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		boolean ranBefore = preferences.getBoolean(key, false);
		if (!ranBefore) {
			// first time
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, true);
			editor.commit();
		}
		return ranBefore;
	}
}
