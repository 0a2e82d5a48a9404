/*
 * Drives the category grid screen through Robolectric and checks what it lists, how the SORT BY
 * menu and the price filter reorder or narrow that list, and how dragging to the end brings in the
 * next page. The helpers open a grid from an intent, read the adapter back as a string, pick a
 * sort row from the dialog, and pass a typed price range through SortActivity and back to the grid
 * as an activity result. Each expected string fixes both the order and the minimum prices for the
 * category, so a change in either fails the test.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlatix.buyers.MyApplication;
import com.dorlatix.filter.SortActivity;
import com.dorlatix.filter.SortByOrderActivity;
import com.dorlatix.home_page.Home_Categories_Display;
import com.dorlatix.model.Grid_View_Items;
import com.wholesalerajamarket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The category grid, its SORT BY menu and its price filter. */
public class GridTest extends ShopTest {

	/**
	 * The "id" extra picks the category, and the "title" extra is what the action bar later shows.
	 * The helper idles before returning, so callers inspect the screen after its loading step.
	 */
	static Home_Categories_Display grid(String id, String title) {
		Intent in = new Intent().putExtra("id", id).putExtra("title", title);
		Home_Categories_Display a = Robolectric.buildActivity(Home_Categories_Display.class, in).setup().get();
		idle();
		return a;
	}

	/** "code:minprice ..." of what the grid (by default the one on top) shows. */
	static String shown(View root) {
		// It takes a root view rather than an activity, so a test can read a grid inside a
		// replaced frame. findViewById returns the first gridView1 it meets in that tree.
		ListAdapter adapter = ((GridView) root.findViewById(R.id.gridView1)).getAdapter();
		StringBuilder s = new StringBuilder();
		// The null check comes first in the loop guard, so an empty category with no adapter
		// yields an empty string instead of throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Grid_View_Items item = (Grid_View_Items) adapter.getItem(i);
			// Items are joined by single spaces with none before the first. For example, two items
			// give "S101:380 S102:520".
			s.append(i == 0 ? "" : " ").append(item.getCode()).append(':').append(item.getminprice());
		}
		return s.toString();
	}

	/**
	 * choice is the row index in the SORT BY dialog. The tests use 0 for ascending minimum price,
	 * which puts S106:240 first on Shirts, and 1 for descending.
	 */
	static void sortBy(Activity a, int choice) {
		a.findViewById(R.id.sortlayout).performClick();
		// The tap on sortlayout must come first, because getLatestDialog returns the dialog it
		// opened. The cast fails if the newest dialog is not an AlertDialog.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu.getListView()).performItemClick(choice);
		idle();
	}

	/** Taps the filter bar, types the range into SortActivity and taps apply. */
	static SortActivity filter(Activity grid, String first, String second) {
		grid.findViewById(R.id.filterlayout).performClick();
		// The filter bar starts SortActivity for a result. The recorded intent is used to build
		// that screen by hand, because Robolectric records the start without launching it.
		IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
		SortActivity sort = Robolectric.buildActivity(SortActivity.class, started.intent).setup().get();
		((TextView) sort.findViewById(R.id.firstrange)).setText(first);
		((TextView) sort.findViewById(R.id.seconrange)).setText(second);
		sort.findViewById(R.id.shopnow).performClick();
		// A refused range leaves SortActivity open, so the result is delivered back to the grid
		// only when apply finished the screen. Callers tell the cases apart through isFinishing on
		// the returned screen.
		if (sort.isFinishing()) {
			shadowOf(grid).receiveResult(started.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
			idle();
		}
		return sort;
	}

	/** Drags the grid on top up to its end; the shown list may grow only with its notification. */
	static GridView dragToEnd(Activity a) {
		GridView grid = a.findViewById(R.id.gridView1);
		int before = grid.getAdapter().getCount();
		// The drag starts 10 pixels above the bottom and moves up 40 pixels in each of ten steps,
		// 400 in all, with event times 10 ms apart.
		float x = grid.getWidth() / 2f, y = grid.getHeight() - 10;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			grid.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		// The count is compared before any idling, so a page added synchronously during the
		// gesture would fail here.
		assertEquals(before, grid.getAdapter().getCount());
		idle();
		return grid;
	}

	@Test
	public void firstPageThenNextPageOnDragToEnd() {
		Home_Categories_Display a = grid("111", "Shirts");
		assertEquals("Shirts", String.valueOf(a.getSupportActionBar().getTitle()));
		assertEquals("S101:380 S102:520 S103:750 S104:300 S105:610 S106:240", shown(a.getWindow().getDecorView()));
		GridView grid = dragToEnd(a);
		// The first page holds six items. After the drag the adapter holds eight, with S107 and
		// S108 at positions 6 and 7.
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("S108", ((Grid_View_Items) grid.getAdapter().getItem(7)).getCode());
	}

	@Test
	public void nextPageGoesToItsOwnGridWhenAnotherCategoryWasOpenedSince() {
		// Clothing is opened after Shirts, so the page that the older Shirts screen requests must
		// land in its own grid and leave Clothing's list unchanged.
		Home_Categories_Display shirts = grid("111", "Shirts");
		Home_Categories_Display clothing = grid("1", "Clothing");
		String shown = shown(clothing.getWindow().getDecorView());
		assertEquals(8, dragToEnd(shirts).getAdapter().getCount());
		assertEquals(shown, shown(clothing.getWindow().getDecorView()));
	}

	@Test
	public void sortedGridsLoadTheNextPageOnDragToEnd() {
		Home_Categories_Display a = grid("111", "Shirts");
		// After each sort and drag, all eight items must appear in sorted order, from 240 up to
		// 750 and then the reverse. This means the second page is merged into the sort, not
		// appended after it.
		sortBy(a, 0);
		dragToEnd(a);
		assertEquals("S106:240 S104:300 S101:380 S107:410 S102:520 S105:610 S108:680 S103:750",
				shown(a.getWindow().getDecorView()));
		sortBy(a, 1);
		dragToEnd(a);
		assertEquals("S103:750 S108:680 S105:610 S102:520 S107:410 S101:380 S104:300 S106:240",
				shown(a.getWindow().getDecorView()));
	}

	@Test
	public void sortedProductsScreenOpens() {
		// Opened with no extras, the screen must still set up and hold an adapter with zero items.
		SortByOrderActivity a = Robolectric.buildActivity(SortByOrderActivity.class).setup().get();
		assertEquals(0, ((GridView) a.findViewById(R.id.gridView1)).getAdapter().getCount());
	}

	@Test
	public void firstResumeBeforeTheMenuIsBuiltStillCountsAsResumed() {
		// The app is marked paused and the static field tv is cleared before the grid opens. The
		// static visible flag must still end up true after the first resume.
		MyApplication.activityPaused();
		ReflectionHelpers.setStaticField(Home_Categories_Display.class, "tv", null);
		grid("111", "Shirts");
		assertTrue((Boolean) ReflectionHelpers.getStaticField(MyApplication.class, "visible"));
	}

	@Test
	public void emptyCategorySaysNoItemsAndHidesTheBar() {
		// Category 4 has no items, so the screen toasts, hides filterd_location_layout and never
		// sets an adapter.
		Home_Categories_Display a = grid("4", "Electronics");
		assertEquals("No Items to display..!!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.filterd_location_layout).getVisibility());
		assertNull(((GridView) a.findViewById(R.id.gridView1)).getAdapter());
	}

	@Test
	public void sortByMenuOrdersByMinPriceBothWays() {
		Home_Categories_Display a = grid("111", "Shirts");
		sortBy(a, 0);
		// Before any drag, the sorted list still ranks items across both pages: S107:410 appears
		// in the ascending list, and six items are shown each way.
		assertEquals("S106:240 S104:300 S101:380 S107:410 S102:520 S105:610", shown(a.getWindow().getDecorView()));
		sortBy(a, 1);
		assertEquals("S103:750 S108:680 S105:610 S102:520 S107:410 S101:380", shown(a.getWindow().getDecorView()));
	}

	@Test
	public void priceFilterShowsOnlyMatchingProducts() {
		Home_Categories_Display a = grid("1", "Clothing");
		// Both bounds are inclusive: 300 to 600 keeps S104 at exactly 300, along with S101, S102
		// and S107, and drops everything from 610 up.
		assertTrue(filter(a, "300", "600").isFinishing());
		assertEquals("S101:380 S102:520 S104:300 S107:410", shown(a.getWindow().getDecorView()));
	}

	@Test
	public void priceFilterRefusesReversedRangeClearsAndFallsBackOnEqualRange() {
		Home_Categories_Display a = grid("111", "Shirts");
		// A reversed range of 500 then 400 is refused inside SortActivity, which stays open, so no
		// result reaches the grid.
		SortActivity sort = filter(a, "500", "400");
		assertFalse(sort.isFinishing());
		assertEquals("Second Range cannot be smaller than First Range.", ShadowToast.getTextOfLatestToast());
		sort.findViewById(R.id.clearbutton).performClick();
		assertEquals("", ((TextView) sort.findViewById(R.id.firstrange)).getText().toString());
		assertEquals("", ((TextView) sort.findViewById(R.id.seconrange)).getText().toString());

		// An equal range of 380 to 380 is accepted and finishes SortActivity, but the grid toasts
		// and shows the unfiltered first page inside replacenewframe. That is why shown is given
		// that frame rather than the decor view.
		assertTrue(filter(a, "380", "380").isFinishing());
		assertEquals("Please Select Minimum to High Price", ShadowToast.getTextOfLatestToast());
		assertEquals("S101:380 S102:520 S103:750 S104:300 S105:610 S106:240",
				shown(a.findViewById(R.id.replacenewframe)));
	}
}
