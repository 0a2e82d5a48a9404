/*
 * Shows the given text as a long-duration toast on the activity.
 */
package com.dorlatix.toast;

import android.app.Activity;
import android.widget.Toast;

public class Toast_Call {

	public void getToast(Activity activity, String text) {

		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();

	}

}
