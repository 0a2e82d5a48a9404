/*
 * Full-screen page viewer: it loads the URL passed as the url intent extra, shows the title extra
 * in its toolbar, and hides the progress bar once a page finishes. JavaScript is enabled for the
 * loaded content. The view references are static, so they point at the most recently created
 * instance.
 */
package com.dorlatix.buyers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.wholesalerajamarket.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebView_Activity extends ActionBarActivity {

	private static WebView web;
	private static String url;
	private static ProgressBar bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_content);

		Toolbar toolbar = (Toolbar) findViewById(R.id.webview_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		web = (WebView) findViewById(R.id.webView1);

		bar = (ProgressBar) findViewById(R.id.webview_progress);

		url = getIntent().getStringExtra("url");

		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

		// The bar is only ever hidden here, never shown again, so later navigations inside the
		// page show no progress.
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				if (bar.isShown()) {
					bar.setVisibility(View.GONE);
				}

			}
		});

		// Shown before loading starts so it is visible until the first onPageFinished call.
		bar.setVisibility(View.VISIBLE);
		web.loadUrl(url);

		web.getSettings().setJavaScriptEnabled(true);

	}

}
