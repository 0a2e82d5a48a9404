/*
 * Checks screens that show web pages or dialogs. The web page screen loads the URL from its extras
 * under the given title, and its spinner hides when the page client reports the load finished. The
 * product page menu opens the seller app AlertDialog. The login screen's Twitter and LinkedIn
 * buttons each open a sign-in dialog with a WebView, and signInPage reads the URL that dialog
 * loaded.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorlatix.buyers.WebView_Activity;
import com.dorlatix.facebook_integration.LinkedinWebviewDialog;
import com.dorlatix.facebook_integration.TwitterWebviewDialog;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.wholesalerajamarket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WebAndDialogsTest extends ShopTest {

	@Test
	public void webPageLoadsUrlUnderTitleAndSpinnerHidesWhenFinished() {
		// Robolectric's WebView only records this URL and never fetches it.
		String url = "http://shop.example/terms";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebView_Activity.class)
				.putExtra("url", url).putExtra("title", "Terms");
		WebView_Activity page = Robolectric.buildActivity(WebView_Activity.class, intent).setup().get();
		idle();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		View spinner = page.findViewById(R.id.webview_progress);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("Terms", ((Toolbar) page.findViewById(R.id.webview_toolbar)).getTitle());
		assertEquals(View.VISIBLE, spinner.getVisibility());

		// The shadow WebView never finishes a load by itself, so the client's callback is called
		// by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void sellerAppDialogOpensFromProductMenu() {
		// Clicks the seller app item in the menu of the product page that ChatTest builds.
		shadowOf(ChatTest.productPage()).clickMenuItem(R.id.sellerapp);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlertDialog);
		assertTrue(dialog.isShowing());
		assertEquals("DorlaTix Seller App", shadowOf((AlertDialog) dialog).getTitle());
	}

	/**
	 * Requires the latest dialog to be exactly the given class, not a subclass; the first child of
	 * its content is taken as the WebView.
	 */
	static String signInPage(Class<?> type) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(type, dialog.getClass());
		assertTrue(dialog.isShowing());
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void twitterAndLinkedinSignInDialogsOpenFromLoginButtons() {
		Register_Login_Fragment login = Robolectric.buildActivity(Register_Login_Fragment.class).setup().get();
		idle();
		login.findViewById(R.id.twitter).performClick();
		idle();
		assertEquals("https://twitter.com/login", signInPage(TwitterWebviewDialog.class));
		// This click opens a new dialog, which becomes the latest one that signInPage reads.
		login.findViewById(R.id.linkedin).performClick();
		idle();
		assertEquals("https://www.linkedin.com/login", signInPage(LinkedinWebviewDialog.class));
	}
}
