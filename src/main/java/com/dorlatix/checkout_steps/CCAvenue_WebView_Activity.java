/*
 * Runs the card payment inside a WebView. A background task posts the access code and order id to
 * the key URL from the launching intent, and if a usable key comes back, it encrypts the amount
 * and currency with it. The UI step then posts the encrypted value and the merchant fields as a
 * form to the transaction endpoint and watches the page loads. When the response handler page
 * loads, its HTML comes back through a JavaScript bridge, and its status words decide between
 * order confirmation and a return to the cart. One static progress dialog is shared across all
 * these steps.
 */
package com.dorlatix.checkout_steps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.moe.pushlibrary.MoEHelper;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.ccavenue_paymentgateway.AvenuesParams;
import com.dorlatix.ccavenue_paymentgateway.Constants;
import com.dorlatix.ccavenue_paymentgateway.RSAUtility;
import com.dorlatix.ccavenue_paymentgateway.ServiceHandler;
import com.dorlatix.ccavenue_paymentgateway.ServiceUtility;
import com.wholesalerajamarket.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class CCAvenue_WebView_Activity extends ActionBarActivity {

	/**
	 * Created in RenderView.onPreExecute; every later callback shows or dismisses this same
	 * instance, so it must exist before any page loads.
	 */
	private static ProgressDialog dialog;

	Intent mainIntent;
	private String encVal;
	private static String html;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_content);
		mainIntent = getIntent();
		
		// In-app messages are suppressed while the payment screen is open.
		MoEHelper m=new MoEHelper(this);
        m.suppressInAppMessageHere(true);
		
		// Calling async task to get display and redirect and make the payment
		new RenderView().execute();
	}

	/**
	 * Clears the task back to the cart with the status text as an extra, then closes the dialog
	 * and this activity.
	 */
	void showCartPage(String status) {
		Intent intent = new Intent(this, Cart_Catalouge.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("transStatus",status);
		startActivity(intent);
		dialog.dismiss();
		finish();
	}

	public void showToast(String msg) {
		Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
	}

	private class RenderView extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(CCAvenue_WebView_Activity.this);
			dialog.setMessage("Please wait...\nDo not press back button.");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(AvenuesParams.ACCESS_CODE, mainIntent.getStringExtra(AvenuesParams.ACCESS_CODE)));
			params.add(new BasicNameValuePair(AvenuesParams.ORDER_ID, mainIntent.getStringExtra(AvenuesParams.ORDER_ID)));

			// The response body itself is used as the encryption key below.
			String vResponse = sh.makeServiceCall(mainIntent.getStringExtra(AvenuesParams.RSA_KEY_URL), ServiceHandler.POST, params);

			System.out.println(vResponse);
			// An empty response, or one containing ERROR, leaves encVal null, which onPostExecute
			// treats as failure.
			if (!ServiceUtility.chkNull(vResponse).equals("")
					&& ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
				StringBuffer vEncVal = new StringBuffer("");
				vEncVal.append(ServiceUtility.addToPostParams(AvenuesParams.AMOUNT,mainIntent.getStringExtra(AvenuesParams.AMOUNT)));
				vEncVal.append(ServiceUtility.addToPostParams(AvenuesParams.CURRENCY,mainIntent.getStringExtra(AvenuesParams.CURRENCY)));
				// The last character of the built string is dropped before encryption.
				encVal = RSAUtility.encrypt(
						vEncVal.substring(0, vEncVal.length() - 1), vResponse);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			final WebView webview = (WebView) findViewById(R.id.webView1);
			webview.getSettings().setJavaScriptEnabled(true);
			class MyJavaScriptInterface {

				@SuppressWarnings("unused")
				@JavascriptInterface
				public void processHTML(String html) {
					Log.v("WEbview","INTergface");
					String status = null;
					// Checks run in this order, so a page mentioning both Failure and Success
					// counts as declined; only Success leads to Final_Order, and every other
					// outcome returns to the cart.
					if (html.indexOf("Failure") != -1) {
						status = "Opps! Looks like your Transaction has Declined!";
						Log.d("Statues", status);
						showCartPage(status);
					} else if (html.indexOf("Success") != -1) {
						status = "Hooray! Your Transaction is Successful!";

						Intent intent = new Intent(CCAvenue_WebView_Activity.this,Final_Order.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("transStatus",status);
						startActivity(intent);
						dialog.dismiss();
						finish();
					}
					else if (html.indexOf("Aborted") != -1) {
						status = "You have Cancelled the Transaction!";
						Log.d("Statues", status);
						showCartPage(status);
					}else {
						status = "Status Unknown!";
						Log.d("Statues", status);
						showCartPage(status);
					}
				}
			}
			// adding the Javascript Interface
			webview.addJavascriptInterface(new MyJavaScriptInterface(),"HTMLOUT");
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(webview, url);
					// Every finished page load hides the dialog, so it stays up only until the
					// gateway page first appears.
					if (dialog.isShowing())
						dialog.dismiss();
					// The response handler page is hidden behind the dialog while its HTML is
					// read; HTMLOUT must match the name passed to addJavascriptInterface.
					if (url.indexOf("/ccavResponseHandler.php") != -1){
						
						if(!dialog.isShowing())
							dialog.show();
						
						webview.setVisibility(View.GONE);
						// The injected script wraps the page markup in head tags and hands it to
						// processHTML above.
						webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(getApplicationContext(),
							"Oh no! " + description, Toast.LENGTH_SHORT)
							.show();
					if (dialog.isShowing())
						dialog.dismiss();
				}
			});
			// No key, so nothing to post: the key request failed or answered an error
			if (encVal == null) {
				dialog.dismiss();
				showToast("Exception occured while opening webview. Try Again.");
				return;
			}
			StringBuffer params = new StringBuffer();
			params.append(ServiceUtility.addToPostParams(AvenuesParams.ACCESS_CODE,mainIntent.getStringExtra(AvenuesParams.ACCESS_CODE)));
			params.append(ServiceUtility.addToPostParams(AvenuesParams.MERCHANT_ID,mainIntent.getStringExtra(AvenuesParams.MERCHANT_ID)));
			params.append(ServiceUtility.addToPostParams(AvenuesParams.ORDER_ID,mainIntent.getStringExtra(AvenuesParams.ORDER_ID)));
			params.append(ServiceUtility.addToPostParams(AvenuesParams.REDIRECT_URL,mainIntent.getStringExtra(AvenuesParams.REDIRECT_URL)));
			params.append(ServiceUtility.addToPostParams(AvenuesParams.CANCEL_URL,mainIntent.getStringExtra(AvenuesParams.CANCEL_URL)));
			// Only the encrypted value is URL-encoded here, so its characters cannot break the
			// form body.
			params.append(ServiceUtility.addToPostParams(AvenuesParams.ENC_VAL,URLEncoder.encode(encVal)));
			// Drops the final character of the built parameter string before posting.
			String vPostParams = params.substring(0, params.length() - 1);
			try {
				// Posted as UTF-8 bytes; any exception closes the dialog and asks the user to try
				// again.
				webview.postUrl(Constants.TRANS_URL,EncodingUtils.getBytes(vPostParams, "UTF-8"));
				Log.v("WEbview","POSt URL");
			} catch (Exception e) {
				if (dialog.isShowing())
					dialog.dismiss();
				Log.v("WEbview","POSt URL ERRROr");
				showToast("Exception occured while opening webview. Try Again.");
			}
		}
	}
}
