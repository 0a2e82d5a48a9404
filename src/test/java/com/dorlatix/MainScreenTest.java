/*
 * Covers MainActivity: the home page built from the banners Splash saved and from the featured,
 * new-arrival and category strips, the bottom tabs that swap fragments and colours, and the
 * navigation drawer rows. Taps are checked through the next started intent and through the
 * "MyPrefs" preferences, which hold the tapped product's fields and the "from" marker. The
 * drawer's login and cart rows change target with the session and with the cart table.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatix.all_categories.All_Categories;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.buyers.Splash;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.cart_catalouge.MyCart;
import com.dorlatix.custom_list_view.HorizontalListView;
import com.dorlatix.home_page.Home_Categories_Display;
import com.dorlatix.home_page.Home_Fragment;
import com.dorlatix.model.CartDetails;
import com.dorlatix.my_account.My_Account_Fragment_Holder;
import com.dorlatix.product_view.Single_View_Pager;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.wholesalerajamarket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

public class MainScreenTest extends ShopTest {

	/**
	 * Sets up MainActivity with no extras and idles before returning it.
	 */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/**
	 * Throws if nothing was started, because getComponent is called on null. Tests that expect no
	 * start call nextActivity directly.
	 */
	static String started() {
		return nextActivity().getComponent().getClassName();
	}

	static SharedPreferences product(Context c) {
		return c.getSharedPreferences("MyPrefs", 0);
	}

	@Test
	public void homeShowsStoredBannersAndShopStripsAndOpensWhatIsTapped() {
		// The splash runs first, so its stored banners and the intent it starts are what
		// MainActivity is built from. The pager then holds the three saved banners.
		Robolectric.buildActivity(Splash.class).setup();
		idle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
		idle();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.home_view_pager)).getAdapter().getCount());
		HorizontalListView featured = main.findViewById(R.id.feature_listview);
		HorizontalListView categories = main.findViewById(R.id.category_listview);
		// The strips are counted by child views: four featured items and three new arrivals, with
		// Clothing first among the categories.
		assertEquals(4, featured.getChildCount());
		assertEquals(3, ((HorizontalListView) main.findViewById(R.id.new_arrivals_listview)).getChildCount());
		assertEquals("Clothing", ((TextView) categories.getChildAt(0).findViewById(R.id.category_text)).getText());

		featured.getChildAt(0).performClick();
		assertEquals(Single_View_Pager.class.getName(), started());
		assertEquals("S101", product(main).getString("code", null));
		assertTrue(product(main).getString("more_image", "").contains("red_shirt_back"));

		// a featured product without more images: the page shows its single image, no empty pager
		featured.getChildAt(3).performClick();
		Intent page = nextActivity();
		assertEquals("", product(main).getString("more_image", null));
		// The product page is built from the recorded intent by hand, because Robolectric records
		// the start without launching it.
		Single_View_Pager pager = Robolectric.buildActivity(Single_View_Pager.class, page).setup().get();
		idle();
		assertEquals(View.VISIBLE, pager.findViewById(R.id.singe_image).getVisibility());
		assertEquals(View.GONE, pager.findViewById(R.id.image_view_pager).getVisibility());

		categories.getChildAt(0).performClick();
		Intent grid = nextActivity();
		assertEquals(Home_Categories_Display.class.getName(), grid.getComponent().getClassName());
		// A category tap passes the id "1" and the title Clothing, the same extras that GridTest's
		// grid helper sets.
		assertEquals("1", grid.getStringExtra("id"));
		assertEquals("Clothing", grid.getStringExtra("title"));
		main.findViewById(R.id.all_category_home).performClick();
		assertEquals(All_Categories.class.getName(), started());
	}

	@Test
	public void tabsSwapFragmentsAndColoursAndDrawerRowsAct() {
		MainActivity main = main();
		TextView home = main.findViewById(R.id.home), cart = main.findViewById(R.id.cart);
		// Colours are compared as resolved ints: the selected tab uses colorPrimary_buyers and
		// every other tab uses dark_grey.
		int selected = main.getResources().getColor(R.color.colorPrimary_buyers);
		int grey = main.getResources().getColor(R.color.dark_grey);
		assertEquals(selected, home.getCurrentTextColor());

		cart.performClick();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof MyCart);
		assertEquals(selected, cart.getCurrentTextColor());
		assertEquals(grey, home.getCurrentTextColor());
		assertEquals("My Cart", ((Toolbar) main.findViewById(R.id.mainToolbar)).getTitle());
		home.performClick();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof Home_Fragment);
		assertEquals(selected, home.getCurrentTextColor());
		assertEquals(grey, cart.getCurrentTextColor());

		main.findViewById(R.id.account).performClick();
		assertEquals(Register_Login_Fragment.class.getName(), started());
		// The account tab, tapped while signed out, opens login and stores "main" under from in
		// MyPrefs.
		assertEquals("main", product(main).getString("from", null));

		// Rows are read by position: 1 is Login or the user's name, 2 is categories, 3 is cart, 4
		// is share and 5 is rate. Row 0 is never tapped.
		ListView drawer = main.findViewById(R.id.navigation_drawer_listview);
		assertEquals("Login", ((TextView) drawer.getChildAt(1).findViewById(R.id.slider_title)).getText());
		drawer.getChildAt(1).performClick();
		assertEquals(Register_Login_Fragment.class.getName(), started());
		drawer.getChildAt(2).performClick();
		assertEquals(All_Categories.class.getName(), started());
		drawer.getChildAt(3).performClick();
		// With an empty cart, the cart row starts nothing and only toasts.
		assertNull(nextActivity());
		assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
		drawer.getChildAt(4).performClick();
		// Share starts a chooser, so the shared text sits in the wrapped EXTRA_INTENT and ends
		// with the package id.
		Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.wholesalerajamarket"));
		drawer.getChildAt(5).performClick();
		assertEquals("market://details?id=com.wholesalerajamarket", nextActivity().getDataString());
	}

	@Test
	public void drawerOpensAccountWhenSignedInAndCartWhenItHasRows() {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// An active session and one S101 cart row change rows 1 and 3: the name replaces Login and
		// opens the account screen, and the cart row opens Cart_Catalouge.
		app.getSharedPreferences("Login Status", 0).edit().putString("status", "active")
				.putString("phone", "9876543210").putString("name", "Ravi Kumar").commit();
		new DataBase_Handler(app).addCartDetails(new CartDetails(2, "S101"));
		ListView drawer = main().findViewById(R.id.navigation_drawer_listview);
		assertEquals("Ravi Kumar", ((TextView) drawer.getChildAt(1).findViewById(R.id.slider_title)).getText());
		drawer.getChildAt(1).performClick();
		assertEquals(My_Account_Fragment_Holder.class.getName(), started());
		drawer.getChildAt(3).performClick();
		assertEquals(Cart_Catalouge.class.getName(), started());
	}

	@Test
	public void leavingBeforeAFailedCategoryLoadEndsDoesNotCrash() {
		ShopServer.answer("categories", 500, "");
		// The categories call fails with a 500 and the screen is destroyed before idling, so the
		// failure arrives late. It must show no toast and throw nothing.
		Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
