package com.dorlatix.cart_catalouge;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the payment status that CCAvenue_WebView_Activity put in the activity's "transStatus"
 * extra, with an OK button that closes it. The views are built here; the caller makes the window
 * background transparent, so the layout has its own white background.
 */
public class Error_Dialog extends Dialog {
	private Activity activity;

	public Error_Dialog(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(activity);
		title.setText("Payment Status");
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		layout.addView(title);

		TextView status = new TextView(activity);
		String transStatus = activity.getIntent().getStringExtra("transStatus");
		status.setText(transStatus == null ? "Status Unknown!" : transStatus);
		status.setTextColor(Color.DKGRAY);
		status.setPadding(0, pad, 0, pad);
		layout.addView(status);

		Button ok = new Button(activity);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.END;
		layout.addView(ok, params);

		setContentView(layout);
	}
}
