/*
 * Robolectric tests of the buyer's account screen. Each test writes a signed-in session to the
 * "Login Status" preferences, opens the account screen through the main drawer, and drives its
 * edit, order-history and sign-out paths. The results are checked both on screen and against the
 * shop's own records, read back with shop(...). Tests that change the profile first call
 * freshBuyer, so the seeded account with user id 1 stays as it is. myAccount must run after a
 * session exists, because it checks that the drawer's account row shows the stored name.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.dorlatix.buyers.MainActivity;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.model.CartDetails;
import com.dorlatix.my_account.My_Account_Fragment_Holder;
import com.wholesalerajamarket.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyAccountTest extends AccountTestBase {

	/** The session as Login stores it. */
	static void signIn(String phone, String userId, String name) {
		// commit writes synchronously, so the keys are already stored when the next activity is
		// built and reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("Login Status", Context.MODE_PRIVATE)
				.edit().putString("phone", phone).putString("status", "active")
				.putString("name", name).putString("user_id", userId).commit();
	}

	/** A buyer registered on another device, signed in here; returns its user id. */
	static String freshBuyer() throws Exception {
		String phone = freshPhone();
		// The buyer is registered through the shop API with only a phone and a name, so its email
		// starts empty and it has no address; the refusal test relies on both.
		JSONObject made = shop("action", "register-buyer", "phone", phone, "name", "Meena");
		signIn(phone, made.getString("user_id"), "Meena");
		return made.getString("user_id");
	}

	/** My account as the drawer's account row opens it for a signed-in buyer. */
	static My_Account_Fragment_Holder myAccount() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer_listview);
		// Row 1 of the drawer is titled with the session's stored name, so this check fails unless
		// signIn or freshBuyer ran first.
		assertEquals(main.getSharedPreferences("Login Status", 0).getString("name", null),
				text(drawer.getChildAt(1), R.id.slider_title));
		drawer.getChildAt(1).performClick();
		return open(My_Account_Fragment_Holder.class);
	}

	@Test
	public void myAccountLoadsAndCachesTheProfile() {
		// Phone 9876543210 with user id 1 is the seeded account whose profile, email included, the
		// shop already holds.
		signIn("9876543210", "1", "Ravi");
		myAccount();
		// Opening the screen is enough to copy the profile into the "Edit Account" preferences,
		// with the first name under f_name.
		SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("Edit Account", 0);
		assertEquals("ravi@example.com", cache.getString("email", null));
		assertEquals("9876543210", cache.getString("phone", null));
		assertEquals("Ravi", cache.getString("f_name", null));
	}

	@Test
	public void editAccountShowsTheProfileAndUpdatesTheShop() throws Exception {
		String userId = freshBuyer();
		My_Account_Fragment_Holder a = myAccount();
		tap(a, R.id.edit_account);
		assertEquals("Meena", text(a.getWindow().getDecorView(), R.id.first_name));
		// The expected number comes from the stored session, which shows that the edit form's
		// number field is filled from the login.
		String phone = a.getSharedPreferences("Login Status", 0).getString("phone", null);
		assertEquals(phone, text(a.getWindow().getDecorView(), R.id.no));

		type(a, R.id.email_, "meena@example.com");
		type(a, R.id.address, "12 Market Road");
		type(a, R.id.city_name, "Pune");
		type(a, R.id.pin_code, "411001");
		type(a, R.id.password, "meena1");
		type(a, R.id.cnfrm_pwd, "meena1");
		tap(a, R.id.register);
		// The success toast is matched character for character, including its spelling.
		assertEquals("Sucessfully update....", toast());
		JSONObject stored = shop("action", "display", "user_id", userId);
		assertEquals("meena@example.com", stored.getString("email"));
		assertEquals("Pune", stored.getString("city"));
		assertEquals("411001", stored.getString("postcode"));
		// Logging in with the phone and the new password shows that the password change also
		// reached the shop, not just the profile fields.
		assertEquals("done", shop("action", "login", "email", phone, "password", "meena1").getString("response"));
	}

	@Test
	public void anUpdateThatEndsAfterTheScreenIsGoneIsStillStored() throws Exception {
		String userId = freshBuyer();
		// The activity is built directly so the test holds its controller and can destroy it while
		// the update is still running.
		ActivityController<My_Account_Fragment_Holder> screen = Robolectric.buildActivity(My_Account_Fragment_Holder.class).setup();
		idle();
		My_Account_Fragment_Holder a = screen.get();
		tap(a, R.id.edit_account);
		type(a, R.id.email_, "meena@example.com");
		type(a, R.id.address, "12 Market Road");
		type(a, R.id.city_name, "Pune");
		type(a, R.id.pin_code, "411001");
		// The click is not followed by idling, so the update is still pending when the screen is
		// destroyed; the idle after destroy lets it finish.
		a.findViewById(R.id.register).performClick();
		screen.pause().stop().destroy();
		idle();
		assertEquals("Pune", shop("action", "display", "user_id", userId).getString("city"));
	}

	@Test
	public void editAccountRefusesMissingFieldsABadEmailAndUnequalPasswords() throws Exception {
		String userId = freshBuyer();
		My_Account_Fragment_Holder a = myAccount();
		tap(a, R.id.edit_account);
		tap(a, R.id.register); // the fresh buyer has no address yet
		assertEquals("Please...Fill all details...!!", toast());
		type(a, R.id.address, "12 Market Road");
		type(a, R.id.city_name, "Pune");
		type(a, R.id.pin_code, "411001");
		// With no @ sign this email is refused, even though the address, city and pin are now
		// filled.
		type(a, R.id.email_, "meena.example.com");
		tap(a, R.id.register);
		assertEquals("Invalid email address..", toast());
		type(a, R.id.email_, "meena@example.com");
		type(a, R.id.password, "meena1");
		tap(a, R.id.register); // no confirmation
		assertEquals("Password doesn't match..", toast());
		// Without this reset, the next assertion could pass on the toast left by the previous tap.
		ShadowToast.reset();
		type(a, R.id.cnfrm_pwd, "meena2");
		tap(a, R.id.register);
		assertEquals("Password doesn't match..", toast());
		// None of the refused attempts reached the shop: the fresh buyer's email is still empty.
		assertEquals("", shop("action", "display", "user_id", userId).getString("email"));
	}

	@Test
	public void orderHistoryListsTheOrdersOrShowsTheEmptyView() throws Exception {
		signIn("9876543210", "1", "Ravi");
		My_Account_Fragment_Holder a = myAccount();
		tap(a, R.id.order_history);
		ListView list = (ListView) a.findViewById(R.id.order_history_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The expected rows come from the shop's own order history, so the count check holds
		// however many orders other tests have placed.
		JSONArray orders = shop("action", "order-history", "user_id", "1").getJSONArray("orders");
		assertTrue(orders.length() >= 1); // the seeded order, and any placed since
		assertEquals(orders.length(), list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(orders.getJSONObject(0).getString("order_id"), text(first, R.id.order_id));
		// Totals are shown with a "Rs. " prefix in front of the shop's value.
		assertEquals("Rs. " + orders.getJSONObject(0).getString("total"), text(first, R.id.order_total));
		assertEquals(View.GONE, a.findViewById(R.id.no_order_history).getVisibility());

		// A new buyer has no orders, so the same screen should hide the list and show the empty
		// view instead.
		freshBuyer();
		a = myAccount();
		tap(a, R.id.order_history);
		assertEquals(View.GONE, a.findViewById(R.id.order_history_list).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_order_history).getVisibility());
	}

	@Test
	public void signOutAsksThenClearsTheSessionAndTheCart() {
		signIn("9876543210", "1", "Ravi");
		DataBase_Handler db = new DataBase_Handler(RuntimeEnvironment.getApplication());
		// A cart row is added so the test can see sign-out empty the local cart database.
		db.addCartDetails(new CartDetails(2, "S101"));
		My_Account_Fragment_Holder a = myAccount();
		tap(a, R.id.sign_out);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Choosing the negative button dismisses the dialog without signing out, so the status key
		// must still be there.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(a.getSharedPreferences("Login Status", 0).contains("status"));

		tap(a, R.id.sign_out);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(a.getSharedPreferences("Login Status", 0).contains("status"));
		assertEquals(0, db.getCartsCount());
		// Once confirmed, sign-out goes on to MainActivity and finishes the account screen.
		open(MainActivity.class);
		assertTrue(a.isFinishing());
	}
}
