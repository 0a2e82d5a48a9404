/*
 * Walks checkout from the cart's check_out button through billing, shipping, shipping method,
 * payment mode and confirmation, then into Final_Order or the payment gateway's WebView activity.
 * Before each test the buyer is signed in through the Login Status preferences and two cart rows
 * are stored, so the grand total is 21375 + 2200 = 23575. The PostedWebView shadow records what
 * the app posts instead of loading it, and play() feeds a result page to the page's JavaScript
 * interface as its script would. Failures come from stopping ShopServer or giving one request a
 * set answer.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.ccavenue_paymentgateway.Constants;
import com.dorlatix.ccavenue_paymentgateway.ServiceHandler;
import com.dorlatix.checkout_steps.CCAvenue_WebView_Activity;
import com.dorlatix.checkout_steps.Checkout_Steps_Fragments_Holder;
import com.dorlatix.checkout_steps.Final_Order;
import com.dorlatix.model.CartDetails;
import com.moe.pushlibrary.MoEHelper;
import com.wholesalerajamarket.R;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import shop.ShopServer;

/** Checkout and online payment, signed in as the seeded buyer with two cart lines. */
@Config(shadows = CheckoutTest.PostedWebView.class)
public class CheckoutTest extends ShopTest {

	/** The gateway is not reached: the WebView keeps what the app posts to it. */
	@Implements(WebView.class)
	public static class PostedWebView extends ShadowWebView {
		/**
		 * Both stay null until postUrl is called. form is the posted body, decoded with the
		 * platform's default charset.
		 */
		String url, form;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			this.url = url;
			this.form = new String(data);
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private DataBase_Handler db;
	private Checkout_Steps_Fragments_Holder steps;

	@Before
	public void signInWithCart() {
		app.getSharedPreferences("Login Status", 0).edit().putString("phone", "9876543210")
				.putString("status", "active").putString("name", "Ravi Kumar").putString("user_id", "1").commit();
		db = new DataBase_Handler(app);
		db.addCartDetails(new CartDetails(5, "S101")); // 450 x 10 x 5, 5 % off: 21375
		db.addCartDetails(new CartDetails(1, "K401")); // 1100 x 2: 2200
	}

	private void openCheckout() {
		Cart_Catalouge cart = Robolectric.buildActivity(Cart_Catalouge.class).setup().get();
		idle();
		// Checkout is reached through the cart's button, so the steps activity gets the intent the
		// cart itself builds.
		cart.findViewById(R.id.check_out).performClick();
		steps = Robolectric.buildActivity(Checkout_Steps_Fragments_Holder.class, nextActivity()).setup().get();
		idle();
	}

	private void tap(int id) {
		steps.findViewById(id).performClick();
		idle();
	}

	private void back() {
		steps.onBackPressed();
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	private void toPaymentStep() {
		openCheckout();
		tap(R.id.account_continue);
		tap(R.id.shipping_continue);
		tap(R.id.ship_method_continue);
	}

	/** From the payment step: picks the mode, confirms; the activity the confirmation starts. */
	private Intent confirmWith(int mode) {
		tap(mode);
		tap(R.id.payment_continue);
		tap(R.id.confirm_order);
		return nextActivity();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Plays the gateway's result page as the page's script would. */
	private static void play(CCAvenue_WebView_Activity gateway, String html) throws Exception {
		// The interface is registered under the name HTMLOUT. Its method is found by reflection
		// and made accessible, so the call works whatever the class's access is.
		Object js = shadowOf((WebView) gateway.findViewById(R.id.webView1)).getJavascriptInterface("HTMLOUT");
		Method processHTML = js.getClass().getMethod("processHTML", String.class);
		processHTML.setAccessible(true);
		processHTML.invoke(js, html);
		idle();
	}

	private static boolean shows(View view, String text) {
		// Depth-first search of the view tree for a TextView with exactly this text. This lets the
		// dialog's message be found without knowing its id.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void checkoutPlacesTheOrderWithTheShop() throws Exception {
		openCheckout();
		assertEquals("Ravi Kumar", text(steps, R.id.account_name)); // the shop's profile
		assertEquals("ravi@example.com", text(steps, R.id.account_email));
		assertEquals("Karnataka", ((Spinner) steps.findViewById(R.id.account_state_spinner)).getSelectedItem());
		tap(R.id.account_continue);
		tap(R.id.shipping_continue);
		tap(R.id.ship_method_continue);
		tap(R.id.direct_tranfer);
		tap(R.id.payment_continue);
		// The grand total is the two lines only: 21375 + 2200 = 23575.
		assertEquals("Rs. 23575.0", text(steps, R.id.grand_total));
		tap(R.id.confirm_order);

		Final_Order done = start(Final_Order.class, nextActivity());
		String orderId = text(done, R.id.order_id).trim();
		// Reads the order back from the shop's history for user 1; its first entry must be this
		// order.
		JSONObject order = new UserFunctions(app).order_history("A123456789", "order-history", "1")
				.getJSONArray("orders").getJSONObject(0);
		assertEquals(orderId, order.getString("order_id"));
		assertEquals("Direct Bank Transfer", order.getString("payment_method"));
		assertEquals("23575", order.getString("total"));
		assertEquals(0, db.getCartsCount());
		// A placed order empties the cart and both saved forms.
		assertTrue(prefs("Billing Data").getAll().isEmpty());
		assertTrue(prefs("Shipping Data").getAll().isEmpty());
		assertEquals(orderId, MoEHelper.getEventAttributes("Order Purchased").getString("order_id"));
		assertEquals("Successful", MoEHelper.getEventAttributes("Checkout").getString("status"));
	}

	@Test
	public void backGoesOneStepAtATimeKeepingWhatWasEntered() {
		openCheckout();
		((EditText) steps.findViewById(R.id.account_name)).setText("Ravi K");
		tap(R.id.account_continue);
		assertEquals("Ravi K", text(steps, R.id.shipping_name)); // from billing
		assertEquals("12 MG Road", text(steps, R.id.shipping_address));
		tap(R.id.shipping_continue);
		tap(R.id.ship_method_continue);
		tap(R.id.online_payment);
		tap(R.id.payment_continue);

		back();
		assertEquals("Payment Mode", steps.getSupportActionBar().getTitle());
		// Going back restores the chosen payment mode.
		assertTrue(((RadioButton) steps.findViewById(R.id.online_payment)).isChecked());
		back();
		assertEquals("Shipping Method", steps.getSupportActionBar().getTitle());
		back();
		assertEquals("Shipping Details", steps.getSupportActionBar().getTitle());
		back();
		assertEquals("Account & Billing Details", steps.getSupportActionBar().getTitle());
		assertEquals("Ravi K", text(steps, R.id.account_name)); // the saved form, not the profile
		back();
		// Back from the first step finishes the activity.
		assertTrue(steps.isFinishing());
	}

	@Test
	public void billingFormRefusesAMissingFieldAndABadEmail() {
		openCheckout();
		((EditText) steps.findViewById(R.id.account_city)).setText("");
		tap(R.id.account_continue);
		assertEquals("Please...Fill all details...!!", ShadowToast.getTextOfLatestToast());
		((EditText) steps.findViewById(R.id.account_city)).setText("Bengaluru");
		((EditText) steps.findViewById(R.id.account_email)).setText("ravi@example");
		tap(R.id.account_continue);
		assertEquals("Invalid email address..", ShadowToast.getTextOfLatestToast());
		// Neither refusal moves on to the shipping step or saves the billing form.
		assertNull(steps.findViewById(R.id.shipping_name));
		assertFalse(prefs("Billing Data").contains("name"));
	}

	@Test
	public void onlinePaymentPostsTheEncryptedOrderAndAPaidPageEndsInFinalOrder() throws Exception {
		toPaymentStep();
		Intent pay = confirmWith(R.id.online_payment);
		// The amount carries a trailing ".0".
		assertEquals("23575.0", pay.getStringExtra("amount"));
		assertEquals("INR", pay.getStringExtra("currency"));

		CCAvenue_WebView_Activity gateway = start(CCAvenue_WebView_Activity.class, pay);
		PostedWebView web = Shadow.extract(gateway.findViewById(R.id.webView1));
		assertEquals(Constants.TRANS_URL, web.url);
		assertTrue(web.form.contains("order_id=" + pay.getStringExtra("order_id") + "&"));
		// enc_val is taken up to the end of the form, so it must be the last field. After URL
		// decoding, MIME Base64 decoding must give 256 bytes.
		String encrypted = URLDecoder.decode(web.form.substring(web.form.indexOf("enc_val=") + 8), "UTF-8");
		assertEquals(256, Base64.getMimeDecoder().decode(encrypted).length); // RSA-2048, the shop's key

		play(gateway, "<head><td>order_status</td><td>Success</td></head>"); // only a test pays
		Final_Order done = start(Final_Order.class, nextActivity());
		assertEquals("Payment Status : Hooray! Your Transaction is Successful!", text(done, R.id.online_payment_status));
		assertTrue(text(done, R.id.order_id).trim().startsWith("ORD"));
		assertEquals(0, db.getCartsCount());
	}

	@Test
	public void unpaidAbortedAndUnknownPagesLeadBackToTheCart() throws Exception {
		toPaymentStep();
		Intent pay = confirmWith(R.id.online_payment);
		// The unpaid page is fetched through the app's own ServiceHandler and replayed. A declined
		// payment leads back to the cart, where a dialog reports it.
		String unpaid = new ServiceHandler().makeServiceCall("http://secure.ccavenue.com/transaction/initTrans", 2, null);
		play(start(CCAvenue_WebView_Activity.class, pay), unpaid);
		Intent toCart = nextActivity();
		assertEquals(Cart_Catalouge.class.getName(), toCart.getComponent().getClassName());

		start(Cart_Catalouge.class, toCart);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shows(dialog.getWindow().getDecorView(), "Opps! Looks like your Transaction has Declined!"));
		assertEquals("Transaction Failed", MoEHelper.getEventAttributes("Checkout").getString("status"));
		// A failed payment keeps both cart rows.
		assertEquals(2, db.getCartsCount());

		// An aborted page and a page with no known status each put their own text into
		// transStatus.
		play(start(CCAvenue_WebView_Activity.class, pay), "<head>order_status Aborted</head>");
		assertEquals("You have Cancelled the Transaction!", nextActivity().getStringExtra("transStatus"));
		play(start(CCAvenue_WebView_Activity.class, pay), "<head>Service unavailable</head>");
		assertEquals("Status Unknown!", nextActivity().getStringExtra("transStatus"));
	}

	@Test
	public void shopUnreachableAtConfirmAndAtPlacingTheOrder() throws Exception {
		toPaymentStep();
		ShopServer.stop();
		try {
			tap(R.id.payment_continue);
			assertEquals("Network error..!!", ShadowToast.getTextOfLatestToast());
			// Without the shop, the grand total stays empty.
			assertEquals("", text(steps, R.id.grand_total));
			tap(R.id.confirm_order);

			int tracked = MoEHelper.getTrackedEvents().size();
			Final_Order failed = start(Final_Order.class, nextActivity());
			// Two toasts have been shown at this point.
			assertEquals(2, ShadowToast.shownToastCount()); // "Network error..!!" again
			assertTrue(failed.isFinishing());
			// Exactly one event is tracked, a Checkout with status Failed, and both the cart and
			// the billing form are kept.
			assertEquals(tracked + 1, MoEHelper.getTrackedEvents().size());
			assertEquals("Failed", MoEHelper.getEventAttributes("Checkout").getString("status"));
			assertEquals(2, db.getCartsCount());
			assertTrue(prefs("Billing Data").contains("name"));
		} finally {
			// Restarted whatever happens, so later tests still reach the shop.
			ShopServer.start();
		}
	}

	@Test
	public void aSecondOrderWithoutAnOrderIdShowsNotTheFirstOne() throws Exception {
		toPaymentStep();
		String first = text(start(Final_Order.class, confirmWith(R.id.direct_tranfer)), R.id.order_id).trim();
		// The first order emptied the cart, so K401 is added again to give the second checkout
		// something to order.
		db.addCartDetails(new CartDetails(1, "K401"));
		toPaymentStep();
		// The place-order reply "{}" has no order_id. The second Final_Order must not show the
		// first order's id, and Checkout is tracked as Failed.
		ShopServer.answer("place-order", 200, "{}");
		assertNotEquals(first, text(start(Final_Order.class, confirmWith(R.id.direct_tranfer)), R.id.order_id).trim());
		assertEquals("Failed", MoEHelper.getEventAttributes("Checkout").getString("status"));
	}

	@Test
	public void aReplyWithoutAnOrderIdKeepsTheCartAndTheForms() throws Exception {
		toPaymentStep();
		ShopServer.answer("place-order", 200, "{}");
		start(Final_Order.class, confirmWith(R.id.direct_tranfer));
		assertEquals("Failed", MoEHelper.getEventAttributes("Checkout").getString("status"));
		assertEquals(2, db.getCartsCount());
		assertTrue(prefs("Billing Data").contains("name"));
	}

	@Test
	public void aKeyRequestAnsweredWithAnErrorPostsNoOrder() throws Exception {
		toPaymentStep();
		Intent pay = confirmWith(R.id.online_payment);
		start(CCAvenue_WebView_Activity.class, pay); // a first try gets the key
		// The key request now gets an error text. The second start must post nothing to the
		// WebView and show a toast instead.
		ShopServer.answer("/jpayment/GetRSA.php", 200, "!ERROR!Invalid access code");
		CCAvenue_WebView_Activity gateway = start(CCAvenue_WebView_Activity.class, pay);
		assertNull(((PostedWebView) Shadow.extract(gateway.findViewById(R.id.webView1))).url);
		assertEquals("Toast: Exception occured while opening webview. Try Again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLargeTotalGoesToTheGatewayInPlainDigits() {
		db.addCartDetails(new CartDetails(2500, "F301")); // 1200 x 6 x 2500, 12 % off: 15840000
		toPaymentStep();
		// 15840000 + 23575 = 15863575. Double.toString would write a value this large as
		// 1.5863575E7, so the amount must reach the gateway as plain digits.
		assertEquals("15863575.0", confirmWith(R.id.online_payment).getStringExtra("amount"));
	}

	@Test
	public void backToTheFormsKeepsTheSavedCountries() {
		openCheckout();
		((EditText) steps.findViewById(R.id.account_country)).setText("Nepal");
		tap(R.id.account_continue);
		((EditText) steps.findViewById(R.id.shipping_country)).setText("Bhutan");
		tap(R.id.shipping_continue);
		back();
		// Each form shows its saved country when the user comes back to it.
		assertEquals("Bhutan", text(steps, R.id.shipping_country));
		back();
		assertEquals("Nepal", text(steps, R.id.account_country));
	}
}
