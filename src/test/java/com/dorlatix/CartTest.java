/*
 * Drives the cart through Robolectric. cart() puts products into the local cart database, screens
 * are built and run to idle, and then rows, totals, toasts and the next started activity are read
 * back. line() and removeLine() act on rows built by the list's adapter, so they see the adapter's
 * current data. deferTasks() and runTasks() hold back AsyncTask work, which lets a test choose
 * when background loads finish relative to the main thread. Prices come from the shop over HTTP,
 * so shopUnreachable stops it and starts it again in a finally block.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlatix.buyers.MainActivity;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.checkout_steps.Checkout_Steps_Fragments_Holder;
import com.dorlatix.model.CartDetails;
import com.dorlatix.product_view.Single_View_Pager;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.wholesalerajamarket.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** Add to cart, and the cart, also as the main screen's Cart tab. */
public class CartTest extends ShopTest {

	/**
	 * Takes the code and quantity in pairs, so cart("S101", 5, "S102", 1) adds two rows; note that
	 * CartDetails takes the quantity first. With no arguments it only opens a handler on the
	 * application's database, which the tests use to read the cart.
	 */
	static DataBase_Handler cart(Object... codeAndQty) {
		DataBase_Handler db = new DataBase_Handler(RuntimeEnvironment.getApplication());
		for (int i = 0; i < codeAndQty.length; i += 2)
			db.addCartDetails(new CartDetails((Integer) codeAndQty[i + 1], (String) codeAndQty[i]));
		return db;
	}

	static Cart_Catalouge openCart(Intent intent) {
		// The intent may be null. idle() lets the cart's load finish before the screen is
		// returned.
		Cart_Catalouge screen = Robolectric.buildActivity(Cart_Catalouge.class, intent).setup().get();
		idle();
		return screen;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View line(Activity a, int position) {
		// Asks the adapter for a fresh row view with nothing to reuse. Clicks on it therefore go
		// through the adapter's own listeners on its current data, not through a row laid out on
		// screen.
		ListView list = a.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	static void removeLine(Activity a, int position) {
		// Taps the row's remove control, then the confirmation dialog's positive button. idle()
		// lets the removal and the new total settle.
		line(a, position).findViewById(R.id.cart_remove).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String qty(DataBase_Handler db, String code) {
		// Returned as "code=qty" so a failed assertion shows which product it was; the number is
		// the stored lot quantity.
		return code + "=" + db.getCode(code).getlotQty();
	}

	/** AsyncTasks started from now on wait in the list until runTasks runs their background work. */
	static List<Runnable> deferTasks() {
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		return tasks;
	}

	static void runTasks(List<Runnable> tasks) {
		// The size is read again on each pass, so runnables queued while earlier ones run are also
		// run in the same call. clear() then empties the list so it can be used again.
		for (int i = 0; i < tasks.size(); i++)
			tasks.get(i).run();
		tasks.clear();
	}

	@Test
	public void addToCartMakesARowShowsTheBadgeAndToasts() {
		Single_View_Pager page = ProductPageTest.openPage("S102", "Blue Denim Shirt", "600", "520", "");
		// One tap on plus raises the page's quantity to 2 before adding. The badge then shows 1,
		// for the single row.
		page.findViewById(R.id.plus).performClick();
		page.findViewById(R.id.addtocart).performClick();
		idle();
		DataBase_Handler db = cart();
		assertEquals(1, db.getCartsCount());
		assertEquals("S102=2", qty(db, "S102"));
		TextView badge = page.findViewById(R.id.actionbar_notifcation_textview);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		assertEquals("Added to Cart", text(ShadowToast.getLatestToast().getView(), android.support.design.R.id.text));
	}

	@Test
	public void addingAgainSumsTheRowAndTheBadgeCountsRows() {
		DataBase_Handler db = cart("S101", 3);
		Single_View_Pager page = ProductPageTest.openPage("S101", "Red Shirt", "450", "380", "");
		page.findViewById(R.id.plus).performClick();
		page.findViewById(R.id.addtocart).performClick();
		// The three stored lots plus the page's quantity of 2 give 5 in the same row: adding a
		// product already in the cart sums into its row.
		assertEquals("S101=5", qty(db, "S101"));
		page = ProductPageTest.openPage("S104", "Check Cotton Shirt", "350", "300", "");
		page.findViewById(R.id.addtocart).performClick();
		assertEquals("S104=1", qty(db, "S104"));
		// The badge counts the two rows, S101 and S104, not the 6 lots.
		assertEquals("2", ((TextView) page.findViewById(R.id.actionbar_notifcation_textview)).getText().toString());
		// the badge opens the cart
		page.findViewById(R.id.img_view).performClick();
		assertEquals(Cart_Catalouge.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void cartPricesLinesStoresQuantityAndRemoves() {
		DataBase_Handler db = cart("S101", 5, "S102", 1);
		Cart_Catalouge screen = openCart(null);
		// S101: 450 x 10 x 5 = 22500, 5 % off from 5 lots; S102: 600 x 6 x 1 = 3600
		View first = line(screen, 0);
		assertEquals("Red Shirt", text(first, android.support.design.R.id.title));
		assertEquals("Rs. 450", text(first, R.id.unitprice));
		assertEquals("10", text(first, R.id.lotsize));
		assertEquals("Rs. 22500", text(first, R.id.total));
		assertEquals("Rs. 1125", text(first, R.id.discount));
		// 22500 - 1125 = 21375 for S101, plus S102's 3600, gives 24975. Both discounted figures
		// carry a trailing ".0".
		assertEquals("Rs. 21375.0", text(first, R.id.discounted_total));
		assertEquals("Rs. 24975.0", text(screen.getWindow().getDecorView(), R.id.total_price));

		Spinner lots = first.findViewById(R.id.qty_spinner);
		// The spinner's position is the lot count minus one, so 5 lots is position 4 and position
		// 9 stores 10.
		assertEquals(4, lots.getSelectedItemPosition());
		lots.setSelection(9); // 10 lots
		idle();
		assertEquals("S101=10", qty(db, "S101"));

		line(screen, 0).findViewById(R.id.cart_remove).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("Are you sure you want to remove Red Shirt item from cart?",
				shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, db.getCartsCount());
		assertEquals("Rs. 3600.0", text(screen.getWindow().getDecorView(), R.id.total_price));
		// Removing a line while others remain starts no activity. Only removing the last line,
		// below, goes back to the main screen.
		assertNull(nextActivity());

		removeLine(screen, 0);
		assertEquals(0, db.getCartsCount());
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void quantityPickedBackToTheStoredOneIsStored() {
		DataBase_Handler db = cart("S101", 5);
		Spinner lots = line(openCart(null), 0).findViewById(R.id.qty_spinner);
		lots.setSelection(6); // 7 lots
		idle();
		assertEquals("S101=7", qty(db, "S101"));
		// Picking the stored count again after a change is still written: 7 lots, then back to 5.
		lots.setSelection(4); // 5 lots again
		idle();
		assertEquals("S101=5", qty(db, "S101"));
	}

	@Test
	public void loadedLinesReachTheShownListOnlyWithItsNotice() {
		cart("S101", 5, "S102", 1);
		List<Runnable> tasks = deferTasks();
		Cart_Catalouge screen = Robolectric.buildActivity(Cart_Catalouge.class).setup().get();
		ListView list = screen.findViewById(R.id.list);
		runTasks(tasks); // the load's background work, while the list shows its adapter
		// After the background work runs but before the main looper does, the ListView's count
		// must still match its adapter, so the adapter's data may change only when the list is
		// told. The idle() that follows delivers both lines.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void updateCartWhileTheCartLoadsListsEachLineOnce() {
		cart("S101", 5, "S102", 1);
		List<Runnable> tasks = deferTasks();
		Cart_Catalouge first = Robolectric.buildActivity(Cart_Catalouge.class).setup().get();
		// The first screen's load is held back while its update_cart opens a second screen. Both
		// loads' background work then runs together, and the second screen must list 2 lines, not
		// each line twice, with a total of 24975.
		first.findViewById(R.id.update_cart).performClick();
		Cart_Catalouge second = Robolectric.buildActivity(Cart_Catalouge.class, nextActivity()).setup().get();
		runTasks(tasks);
		idle();
		assertEquals(2, ((ListView) second.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("Rs. 24975.0", text(second.getWindow().getDecorView(), R.id.total_price));
	}

	@Test
	public void continueUpdateAndCheckoutBySignIn() {
		cart("S102", 1);
		Cart_Catalouge screen = openCart(null);
		screen.findViewById(R.id.continue_shop).performClick();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		screen = openCart(null);
		screen.findViewById(R.id.update_cart).performClick();
		Intent reload = nextActivity();
		assertEquals(Cart_Catalouge.class.getName(), reload.getComponent().getClassName());
		screen = openCart(reload);
		assertEquals("Rs. 3600.0", text(screen.getWindow().getDecorView(), R.id.total_price));

		screen.findViewById(R.id.check_out).performClick();
		assertEquals(Register_Login_Fragment.class.getName(), nextActivity().getComponent().getClassName());
		// Checking out while signed out opens the login screen and records "cart" under "from" in
		// MyPrefs. Once the Login Status preferences are filled, the same button goes to the
		// checkout steps.
		assertEquals("cart", screen.getSharedPreferences("MyPrefs", 0).getString("from", null));

		screen.getSharedPreferences("Login Status", 0).edit().putString("phone", "9876543210")
				.putString("status", "active").putString("name", "Ravi").putString("user_id", "1").commit();
		screen.findViewById(R.id.check_out).performClick();
		assertEquals(Checkout_Steps_Fragments_Holder.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void cartTabOfTheMainScreenPricesAndRemoves() {
		DataBase_Handler db = cart("S101", 2, "S102", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.cart).performClick();
		idle();
		// 450 x 10 x 2 = 9000 with no discount at 2 lots, plus 3600, gives 12600. Removing S101
		// then leaves 3600.
		assertEquals("Rs. 12600.0", text(main.getWindow().getDecorView(), R.id.total_price));
		removeLine(main, 0);
		assertEquals("S102=1", qty(db, "S102"));
		assertEquals(1, db.getCartsCount());
		assertEquals("Rs. 3600.0", text(main.getWindow().getDecorView(), R.id.total_price));
		cart("S102", 1); // a second row for the same product, added elsewhere
		main.findViewById(R.id.update_cart).performClick();
		idle();
		// After update_cart both S102 rows are priced: 2 x 3600 = 7200.
		assertEquals("Rs. 7200.0", text(main.getWindow().getDecorView(), R.id.total_price));
		main.findViewById(R.id.continue_shop).performClick();
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		// continue_shop starts the main screen and also finishes the one it was pressed in.
		assertTrue(main.isFinishing());
	}

	@Test
	public void cartTabWhoseViewIsMadeAgainKeepsItsTotal() {
		cart("S101", 2, "S102", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		main.findViewById(R.id.cart).performClick();
		idle();
		FragmentManager fragments = main.getSupportFragmentManager();
		Fragment tab = fragments.findFragmentByTag("My Cart");
		// Detaching and attaching the "My Cart" tab makes its view again. The total must still
		// read 12600 afterwards.
		fragments.beginTransaction().detach(tab).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(tab).commit();
		fragments.executePendingTransactions();
		idle();
		assertEquals("Rs. 12600.0", text(main.getWindow().getDecorView(), R.id.total_price));
	}

	@Test
	public void cartWithCodesTheShopDoesNotKnow() {
		DataBase_Handler db = cart("X999", 2, "S101", 1, "S102", 1);
		Cart_Catalouge screen = openCart(null);
		// X999 gets no line. S101 at one lot is 4500, plus 3600, gives 8100.
		assertEquals(2, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("Rs. 8100.0", text(screen.getWindow().getDecorView(), R.id.total_price));
		removeLine(screen, 0);
		assertEquals("Rs. 3600.0", text(screen.getWindow().getDecorView(), R.id.total_price));
		db.deleteAll();
		cart("X999", 2);
		screen = openCart(null);
		// A cart holding only codes the shop does not know shows an error toast and closes the
		// cart screen.
		assertEquals("Sorry..error in retreiving data.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void paymentStatusFromTheGatewayShowsInADialog() {
		cart("S102", 1);
		Cart_Catalouge screen = openCart(new Intent().putExtra("transStatus", "Failure"));
		Dialog status = ShadowDialog.getLatestDialog();
		assertTrue(status.isShowing());
		// The dialog's content holds one box whose children are, in order, the title, the status
		// from the transStatus extra, and a control that closes the dialog.
		ViewGroup layout = (ViewGroup) status.findViewById(android.R.id.content);
		ViewGroup box = (ViewGroup) layout.getChildAt(0);
		assertEquals("Payment Status", ((TextView) box.getChildAt(0)).getText().toString());
		assertEquals("Failure", ((TextView) box.getChildAt(1)).getText().toString());
		box.getChildAt(2).performClick();
		assertFalse(status.isShowing());
		assertEquals("Rs. 3600.0", text(screen.getWindow().getDecorView(), R.id.total_price));
	}

	@Test
	public void shopUnreachable() {
		cart("S102", 1);
		// The shop is stopped inside try and started again in finally, so later tests still reach
		// it. The cart and the product page each toast their own text and finish.
		ShopServer.stop();
		try {
			Cart_Catalouge screen = openCart(null);
			assertEquals("Network Error..!!", ShadowToast.getTextOfLatestToast());
			assertTrue(screen.isFinishing());
			Single_View_Pager page = ProductPageTest.openPage("S102", "Blue Denim Shirt", "600", "520", "");
			assertEquals("Network error..!!", ShadowToast.getTextOfLatestToast());
			assertTrue(page.isFinishing());
		} finally {
			ShopServer.start();
		}
	}
}
