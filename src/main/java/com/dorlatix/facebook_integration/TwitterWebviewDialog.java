/*
 * A plain stand-in for the Twitter sign-in service: it only shows the network's sign-in page in a
 * WebView; no sign-in result is read back.
 */
package com.dorlatix.facebook_integration;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog, shown at once, with the Twitter sign-in page.
 */
public class TwitterWebviewDialog extends Dialog {
	private static final String LOGIN_URL = "https://twitter.com/login";

	public TwitterWebviewDialog(Activity activity, String title) {
		super(activity);
		setTitle(title);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links stay inside the dialog.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(LOGIN_URL);
		show();
	}
}
