/*
 * Opens two screens while the shop runs, then stops ShopServer and makes each screen send a
 * request. For each one it checks the exact toast text and whether the screen finishes. The
 * finally block restarts the server, so later tests find the shop up even when an assertion fails
 * here.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlatix.all_categories.All_Categories;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.buyers.Splash;
import com.dorlatix.home_page.Home_Categories_Display;
import com.dorlatix.search_result.Search_Result;
import com.wholesalerajamarket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** The shop unreachable: each screen says so as it does. */
public class UnreachableShopTest extends ShopTest {

	/**
	 * Builds and sets up the screen, then idles so its first requests and their results have run.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * The toast is matched exactly, so the spelling each screen uses, such as "Netowrk error..!!",
	 * must match.
	 */
	static void saysAndCloses(Activity a, String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachScreenSaysNetworkError() {
		// Both are opened before the stop so their first loads succeed and only the later click or
		// sort meets the stopped shop.
		All_Categories tree = open(All_Categories.class, null);
		Home_Categories_Display grid = open(Home_Categories_Display.class, new Intent().putExtra("id", "111"));
		ShopServer.stop();
		try {
			shadowOf((ListView) tree.findViewById(R.id.all_category_list_view)).performItemClick(0);
			idle();
			assertEquals("Network Error..!!", ShadowToast.getTextOfLatestToast());
			// The category tree stays open after the error, unlike the other screens.
			assertFalse(tree.isFinishing());
			GridTest.sortBy(grid, 0);
			saysAndCloses(grid, "Netowrk error..!!");

			open(Splash.class, null);
			Intent main = nextActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			// Splash still moves on to MainActivity with no banner size saved.
			assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Banners", 0).contains("size"));
			saysAndCloses(open(MainActivity.class, main), "Network Error..!!");
			saysAndCloses(open(All_Categories.class, null), "Network Error..!!");

			saysAndCloses(open(Home_Categories_Display.class, new Intent().putExtra("id", "111")), "Netowrk error..!!");
			Search_Result search = open(Search_Result.class, new Intent().putExtra("query", "shirt"));
			// Search shows its no-results text instead of a toast and is not checked for closing.
			assertEquals(View.VISIBLE, search.findViewById(R.id.no_search).getVisibility());
		} finally {
			ShopServer.start();
		}
	}
}
