/*
 * Robolectric tests of buyer sign-up on Register_Login_Fragment. The buyer enters a number and a
 * name, the password is read from the SMS the shop recorded, and then it is verified. register
 * taps Create account and calls send, which fills both fields and submits; verify then types the
 * password and taps verify, so tests call them in that order. After sign-up the tests check the
 * "Login Status" session, the profile the shop stored, the user attributes passed to MoEHelper,
 * and that the screen goes on to where sign-up began: my account, checkout or chat. Other tests
 * cover refused input, a wrong password, resend, a failing SMS gateway and a screen destroyed
 * mid-request.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.dorlatix.all_categories.All_Categories;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.checkout_steps.Checkout_Steps_Fragments_Holder;
import com.dorlatix.model.CartDetails;
import com.dorlatix.my_account.My_Account_Fragment_Holder;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.moe.pushlibrary.MoEHelper;
import com.wholesalerajamarket.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shop.ShopServer;

public class RegisterTest extends AccountTestBase {

	/** Create account on the login screen: number and name sent, ends on the number check. */
	static String register(Register_Login_Fragment a, String phone) {
		tap(a, R.id.create_buyers_account);
		return send(a, phone);
	}

	static String send(Register_Login_Fragment a, String phone) {
		type(a, R.id.buyersRegisterNumber, phone);
		type(a, R.id.buyers_registeredName, "Asha");
		tap(a, R.id.register);
		// The phone is returned so register can hand it back to callers.
		return phone;
	}

	static void verify(Register_Login_Fragment a, String password) {
		type(a, R.id.number_auth_password, password);
		tap(a, R.id.number_auth_verify);
	}

	/** All the text that the screen shows. */
	static String screenText(View v) {
		// TextViews, including subclasses such as buttons and edit fields, give their text; groups
		// recurse into their children; any other view adds nothing.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder all = new StringBuilder();
		// The instanceof test in the loop condition makes the loop body never run for a view that
		// is not a group.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all.append(screenText(((ViewGroup) v).getChildAt(i)));
		return all.toString();
	}

	@Test
	public void registerSignsInWithTheSmsPasswordAndRecordsSignUp() throws Exception {
		Register_Login_Fragment a = loginFromAccountTab();
		String phone = register(a, freshPhone());
		JSONArray texts = sms(phone);
		// Exactly one SMS is sent per registration.
		assertEquals(1, texts.length());
		String password = passwordIn(texts.getString(0));
		String screen = screenText(a.getWindow().getDecorView());
		assertTrue(screen.contains("sent by SMS"));
		// The password must arrive only by SMS and must never appear on the screen.
		assertFalse(screen.contains(password));
		verify(a, password);

		SharedPreferences login = a.getSharedPreferences("Login Status", 0);
		assertEquals("active", login.getString("status", null));
		assertEquals(phone, login.getString("phone", null));
		assertEquals("Asha", login.getString("name", null));
		String userId = login.getString("user_id", null);
		assertEquals("Asha", shop("action", "display", "user_id", userId).getString("firstname"));
		// After verifying, the screen goes on to the account screen and finishes itself.
		open(My_Account_Fragment_Holder.class);
		assertTrue(a.isFinishing());

		Map<String, String> seen = MoEHelper.getUserAttributes();
		assertEquals(userId, seen.get("user_id"));
		assertEquals(phone, seen.get("phone"));
		assertEquals("Asha", seen.get("name"));
		// SignUp_On must be set, but its value is not checked.
		assertNotNull(seen.get("SignUp_On"));
	}

	@Test
	public void wrongPasswordIsRefusedAndResendSendsAgain() throws Exception {
		Register_Login_Fragment a = loginFromAccountTab();
		String phone = register(a, freshPhone());
		String password = passwordIn(sms(phone).getString(0));
		// Appending a digit makes the password wrong.
		verify(a, password + "9");
		View error = a.findViewById(R.id.number_auth_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("Invalid password", text(a.getWindow().getDecorView(), R.id.number_auth_error));
		// A failed check writes no session and keeps the screen open.
		assertFalse(a.getSharedPreferences("Login Status", 0).contains("phone"));
		assertFalse(a.isFinishing());

		tap(a, R.id.number_auth_resend);
		JSONArray texts = sms(phone);
		assertEquals(2, texts.length());
		// Resend sends the same password again, so the password from the first SMS still verifies.
		assertEquals(password, passwordIn(texts.getString(1)));
		verify(a, password);
		assertEquals(phone, a.getSharedPreferences("Login Status", 0).getString("phone", null));
	}

	@Test
	public void emptyFieldsAndAKnownNumberAreRefused() {
		Register_Login_Fragment a = loginFromAccountTab();
		// An empty number is refused before anything is sent.
		register(a, "");
		assertEquals("Please...Enter input in both fields...!!", customToast());
		send(a, "9876543210");
		assertEquals("Mobile number already registered", customToast());
		// The seeded number is refused, and the number-check fragment is never added.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("number_authentication") == null);
	}

	@Test
	public void registeringFromCheckoutGoesOnToCheckout() throws Exception {
		// A cart row is added before the cart screen opens, so its checkout button has an order to
		// take to login.
		new DataBase_Handler(RuntimeEnvironment.getApplication()).addCartDetails(new CartDetails(1, "S101"));
		Cart_Catalouge cart = Robolectric.buildActivity(Cart_Catalouge.class).setup().get();
		idle();
		tap(cart, R.id.check_out);
		Register_Login_Fragment a = open(Register_Login_Fragment.class);
		String phone = register(a, freshPhone());
		verify(a, passwordIn(sms(phone).getString(0)));
		open(Checkout_Steps_Fragments_Holder.class);
	}

	@Test
	public void registeringFromChatGoesOnToTheChat() throws Exception {
		All_Categories categories = Robolectric.buildActivity(All_Categories.class).setup().get();
		idle();
		shadowOf(categories).clickMenuItem(R.id.chat);
		Register_Login_Fragment a = open(Register_Login_Fragment.class);
		String phone = register(a, freshPhone());
		verify(a, passwordIn(sms(phone).getString(0)));
		open(ConversationActivity.class);
		// The chat shows the new buyer as "You: name (phone)".
		assertEquals("You: Asha (" + phone + ")", ConversationActivity.chat_user.getText().toString());
	}

	@Test
	public void aPasswordSmsTheGatewayFailsOrCannotTakeIsReported() throws Exception {
		Register_Login_Fragment a = loginFromAccountTab();
		// The SMS endpoint answers 500 for this registration, yet the number-check fragment still
		// opens so the buyer can resend.
		ShopServer.answer("/api/sendmsg.php", 500, "");
		String phone = register(a, freshPhone());
		String failed = "Unable to send the password SMS, tap Resend Password.";
		assertEquals(failed, toast());
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("number_authentication"));
		ShopServer.clearAnswers();
		ShadowToast.reset();
		// With the server stopped, the resend cannot connect, which is the second failure path;
		// the finally block restarts the server so later tests can reach it.
		ShopServer.stop();
		try {
			tap(a, R.id.number_auth_resend);
		} finally {
			ShopServer.start();
		}
		assertEquals(failed, toast());
		// Neither attempt left an SMS recorded for the number.
		assertEquals(0, sms(phone).length());
	}

	@Test
	public void aScreenGoneBeforeThePasswordSmsEndsDoesNotCrash() throws Exception {
		ActivityController<Register_Login_Fragment> screen = Robolectric.buildActivity(Register_Login_Fragment.class).setup();
		idle();
		Register_Login_Fragment a = screen.get();
		tap(a, R.id.create_buyers_account);
		String phone = freshPhone();
		type(a, R.id.buyersRegisterNumber, phone);
		type(a, R.id.buyers_registeredName, "Asha");
		// The click is not followed by idling, so the main looper is then stepped by hand.
		a.findViewById(R.id.register).performClick();
		while (sms(phone).length() == 0) // up to the SMS sent, its result not yet shown
			shadowOf(Looper.getMainLooper()).runOneTask();
		// The screen is destroyed before the SMS result is handled, and the idle then delivers
		// that result to the destroyed activity.
		screen.pause().stop().destroy();
		idle();
		assertTrue(a.isDestroyed());
	}
}
