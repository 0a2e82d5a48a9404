/*
 * Wraps two small platform tasks: asking ConnectivityManager whether the active network is
 * connected, and showing an AlertDialog with a single OK button. The stored context is used only
 * for the connectivity check. The dialog uses the context passed in, and an AlertDialog needs a
 * context with a window, such as an Activity.
 */
package com.dorlatix.connection_detector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wholesalerajamarket.R;

public class ConnectionDetector {
	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, for example in airplane
			// mode, so that case counts as offline.
			return info != null && info.isConnected();
		}
		return false;
	}

	/**
	 * An alert with OK; status picks the icon (true: success, false: failure, null: none).
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// A null status sets no icon at all.
		if (status != null)
			alertDialog.setIcon(status ? R.drawable.green_tick_icon : R.drawable.alert_icon);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
