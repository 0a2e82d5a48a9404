/*
 * Exercises the login screen and its forgot-password dialog against ShopServer. A successful login
 * writes status, phone, user id and name into the "Login Status" preferences and sends the same
 * fields to MoEHelper user attributes. Where the app goes next depends on what opened the login
 * screen: the account tab, chat or checkout. The forgot-password tests count the SMS records for a
 * number before and after a request, and ShopServer.answer forces an endpoint's reply so each
 * failure message can be checked.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.dorlatix.Dilaog_Frgament.Forgot_Password_Dialog_Fragment;
import com.dorlatix.all_categories.All_Categories;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.checkout_steps.Checkout_Steps_Fragments_Holder;
import com.dorlatix.edittext.CustomEditText;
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

import java.util.Map;

import shop.ShopServer;

public class LoginTest extends AccountTestBase {

	/**
	 * Both fields are typed before login is tapped. An empty password is passed through unchanged,
	 * so the screen's own check is what refuses it.
	 */
	static void login(Register_Login_Fragment a, String user, String password) {
		type(a, R.id.email, user);
		type(a, R.id.pwd, password);
		tap(a, R.id.login);
	}

	@Test
	public void loginStoresTheSessionOpensTheAccountAndRecordsLogin() {
		Register_Login_Fragment a = loginFromAccountTab();
		login(a, "9876543210", "ravi123");
		SharedPreferences session = a.getSharedPreferences("Login Status", 0);
		assertEquals("active", session.getString("status", null));
		assertEquals("9876543210", session.getString("phone", null));
		assertEquals("1", session.getString("user_id", null));
		String name = session.getString("name", null);
		assertTrue(name.startsWith("Ravi"));
		// A successful login starts My_Account_Fragment_Holder and finishes the login screen.
		open(My_Account_Fragment_Holder.class);
		assertTrue(a.isFinishing());

		// LoggedIn_On is checked only for presence, while the other attributes must equal what was
		// stored in the session.
		Map<String, String> seen = MoEHelper.getUserAttributes();
		assertEquals("1", seen.get("user_id"));
		assertEquals("9876543210", seen.get("phone"));
		assertEquals(name, seen.get("name"));
		assertNotNull(seen.get("LoggedIn_On"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordGiveTheirMessages() {
		Register_Login_Fragment a = loginFromDrawer();
		// Each failure leaves no status in the session and keeps the screen open. An empty field
		// and a wrong password each raise their own custom toast.
		login(a, "9876543210", "");
		assertEquals("Please fill both fields..!!", customToast());
		login(a, "9876543210", "wrong");
		assertEquals("Invalid login details", customToast());
		assertFalse(a.getSharedPreferences("Login Status", 0).contains("status"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void loginGoesOnToChatOrCheckoutByWhereItWasOpened() {
		All_Categories categories = Robolectric.buildActivity(All_Categories.class).setup().get();
		idle();
		// Tapping chat while signed out leads to login, and after login the flow continues to
		// ConversationActivity. Its chat_user label shows the stored name followed by the phone in
		// brackets.
		shadowOf(categories).clickMenuItem(R.id.chat);
		login(open(Register_Login_Fragment.class), "9876543210", "ravi123");
		open(ConversationActivity.class);
		SharedPreferences session = categories.getSharedPreferences("Login Status", 0);
		assertEquals("You: " + session.getString("name", null) + " (9876543210)",
				ConversationActivity.chat_user.getText().toString());

		// Clearing the session and adding one S101 cart row sets up the checkout path. This time
		// an email address signs in and still yields user id 1.
		session.edit().clear().commit();
		new DataBase_Handler(categories).addCartDetails(new CartDetails(1, "S101"));
		Cart_Catalouge cart = Robolectric.buildActivity(Cart_Catalouge.class).setup().get();
		idle();
		tap(cart, R.id.check_out);
		login(open(Register_Login_Fragment.class), "ravi@example.com", "ravi123");
		open(Checkout_Steps_Fragments_Holder.class);
		assertEquals("1", session.getString("user_id", null));
	}

	@Test
	public void aLoginThatEndsAfterTheScreenIsGoneShowsNothing() {
		// The login request is started and the screen is destroyed before idling, so the reply
		// arrives after the screen is gone. The test passes if handling that reply throws nothing
		// and stores no session.
		ActivityController<Register_Login_Fragment> screen = Robolectric.buildActivity(Register_Login_Fragment.class).setup();
		idle();
		Register_Login_Fragment a = screen.get();
		type(a, R.id.email, "9876543210");
		type(a, R.id.pwd, "wrong");
		a.findViewById(R.id.login).performClick();
		screen.pause().stop().destroy();
		idle();
		assertFalse(a.getSharedPreferences("Login Status", 0).contains("status"));
	}

	@Test
	public void showHidePasswordAndTheClearIcons() {
		Register_Login_Fragment a = loginFromAccountTab();
		CustomEditText pwd = (CustomEditText) a.findViewById(R.id.pwd);
		// Hidden means text class plus the password variation. show_hide_password drops the
		// variation and relabels itself with hide_password, and a second tap restores it.
		int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		assertEquals(hidden, pwd.getInputType());
		tap(a, R.id.show_hide_password);
		assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
		assertEquals(a.getString(R.string.hide_password), text(a.getWindow().getDecorView(), R.id.show_hide_password));
		tap(a, R.id.show_hide_password);
		assertEquals(hidden, pwd.getInputType());

		// Each field shows a clear icon in the end slot, index 2 of getCompoundDrawables, only
		// while it holds text. A tap on that icon empties the field and removes the icon.
		for (int id : new int[] { R.id.email, R.id.pwd }) {
			CustomEditText field = (CustomEditText) a.findViewById(id);
			assertNull(field.getCompoundDrawables()[2]);
			field.setText("abc");
			assertNotNull(field.getCompoundDrawables()[2]);
			tapEnd(field);
			assertEquals("", field.getText().toString());
			assertNull(field.getCompoundDrawables()[2]);
		}
	}

	static void tapEnd(View field) {
		// The touch lands one pixel inside the right padding at mid height, where the end drawable
		// sits. Down and up share one position and are 50 ms apart, so they form a tap.
		float x = field.getWidth() - field.getPaddingRight() - 1, y = field.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * The dialog is looked up by its tag, and its view is returned so tests can reach the reset
	 * field, the buttons and the error line.
	 */
	static View forgotPassword(Register_Login_Fragment a) {
		tap(a, R.id.forgot);
		return ((Forgot_Password_Dialog_Fragment) a.getSupportFragmentManager()
				.findFragmentByTag("Forgot Password")).getView();
	}

	@Test
	public void forgotPasswordTextsTheRegisteredNumberItsPassword() throws Exception {
		Register_Login_Fragment a = loginFromAccountTab();
		View dialog = forgotPassword(a);
		// The count of texts already sent to this number is taken first, so the check holds
		// however many were sent before. The new text is then read at index before.
		int before = sms("9876543210").length();
		dialog.findViewById(R.id.email_reset).requestFocus();
		((android.widget.EditText) dialog.findViewById(R.id.email_reset)).setText("9876543210");
		dialog.findViewById(R.id.reset_pass).performClick();
		idle();
		assertEquals("Password sent to your mobile number", text(dialog, R.id.buyers_forgot_password_error));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.buyers_forgot_password_error).getVisibility());
		JSONArray texts = sms("9876543210");
		assertEquals(before + 1, texts.length());
		// The password is taken out of the new message body and must equal the login password
		// ravi123.
		assertEquals("ravi123", passwordIn(texts.getString(before)));
	}

	@Test
	public void forgotPasswordRefusesAnEmptyAndAnUnknownNumber() throws Exception {
		Register_Login_Fragment a = loginFromAccountTab();
		View dialog = forgotPassword(a);
		dialog.findViewById(R.id.reset_pass).performClick();
		idle();
		assertEquals("Please enter registered mobile number...", toast());
		// freshPhone gives a number no account uses, so the dialog reports it as not registered
		// and no text is sent to it.
		String unknown = freshPhone();
		((android.widget.EditText) dialog.findViewById(R.id.email_reset)).setText(unknown);
		dialog.findViewById(R.id.reset_pass).performClick();
		idle();
		assertEquals("Mobile number not registered", text(dialog, R.id.buyers_forgot_password_error));
		assertEquals(0, sms(unknown).length());
	}

	/**
	 * Opens a new login screen, asks for a password for phone, and idles before returning the
	 * dialog.
	 */
	static View askPassword(String phone) {
		View dialog = forgotPassword(loginFromAccountTab());
		((android.widget.EditText) dialog.findViewById(R.id.email_reset)).setText(phone);
		dialog.findViewById(R.id.reset_pass).performClick();
		idle();
		return dialog;
	}

	@Test
	public void forgotPasswordWithoutTheShopsResponseLetsTheBuyerTryAgain() {
		// An empty JSON object from password-recovery is treated as a network error. The toast
		// shows, the button reads Get Password again and cancel is enabled.
		ShopServer.answer("password-recovery", 200, "{}");
		View dialog = askPassword("9876543210");
		assertEquals("Network error try again.", toast());
		assertEquals("Get Password", text(dialog, R.id.reset_pass));
		assertTrue(dialog.findViewById(R.id.cncl).isEnabled());
	}

	@Test
	public void forgotPasswordSaysSoWhenTheSmsIsNotSent() {
		// A 500 from the SMS endpoint for a registered number shows its own message in the
		// dialog's error line.
		ShopServer.answer("/api/sendmsg.php", 500, "");
		View dialog = askPassword("9876543210");
		assertEquals("Unable to send the password SMS, try again.", text(dialog, R.id.buyers_forgot_password_error));
	}
}
