/*
 * Builds and shows a one-button information dialog about the seller app on the given activity;
 * nothing is returned, so the caller keeps no handle to it.
 */
package com.dorlatix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wholesalerajamarket.R;

/**
 * Tells the buyer about the sellers' app (product page menu "sellerapp").
 */
public class SellerApp_Dialog {

	public static void showSellerAppDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.launcher_logo);
		builder.setTitle("DorlaTix Seller App");
		builder.setMessage("Are you a seller? Use the DorlaTix Seller app to list your products, "
				+ "manage your stock and receive orders from buyers.");
		// Besides OK, a back press or a tap outside the dialog also closes it.
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
