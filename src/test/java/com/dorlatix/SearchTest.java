/*
 * Checks the toolbar search from the category grid and from the results screen. The search helper
 * expands the search action view and submits a query. It then takes the intent the app recorded
 * for Search_Result, builds that screen from it and idles so its load from the shop has landed.
 * The two tests then check the screen's title, its result grid and the no-results text.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.dorlatix.home_page.Home_Categories_Display;
import com.dorlatix.model.Grid_View_Items;
import com.dorlatix.search_result.Search_Result;
import com.wholesalerajamarket.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends ShopTest {

	/** Submits the query in the toolbar's search and opens the screen that starts. */
	static Search_Result search(Activity from, String query) {
		MenuItem item = shadowOf(from).getOptionsMenu().findItem(R.id.search1);
		item.expandActionView();
		((SearchView) item.getActionView()).setQuery(query, true);
		// Submitting with true starts Search_Result, but Robolectric only records the intent, so
		// the test builds the screen itself from that intent.
		Intent started = nextActivity();
		assertEquals(Search_Result.class.getName(), started.getComponent().getClassName());
		Search_Result result = Robolectric.buildActivity(Search_Result.class, started).setup().get();
		// Without this idle the results load started during setup would still be queued and the
		// grid would be empty.
		idle();
		return result;
	}

	@Test
	public void toolbarSearchShowsTheResultsGrid() {
		Intent in = new Intent().putExtra("id", "2").putExtra("title", "Footwear");
		Activity grid = Robolectric.buildActivity(Home_Categories_Display.class, in).setup().get();
		idle();
		Search_Result result = search(grid, "SHIRT");
		assertEquals("SHIRT", String.valueOf(result.getSupportActionBar().getTitle()));
		GridView results = result.findViewById(R.id.search_gridView);
		// All eight results for SHIRT are checked, each name ending in "Shirt".
		assertEquals(8, results.getAdapter().getCount());
		for (int i = 0; i < 8; i++)
			assertTrue(((Grid_View_Items) results.getAdapter().getItem(i)).getName().endsWith("Shirt"));
		// With matches, the no-results text stays hidden.
		assertEquals(View.GONE, result.findViewById(R.id.no_search).getVisibility());
	}

	@Test
	public void searchWithNoMatchShowsTheNoResultsText() {
		// Opened straight from a "query" extra, as a search would start it.
		Activity first = Robolectric.buildActivity(Search_Result.class, new Intent().putExtra("query", "saree")).setup().get();
		idle();
		// a search from the results screen replaces it
		Search_Result none = search(first, "bicycle");
		// The old results screen finishes, so the new results replace it rather than stack.
		assertTrue(first.isFinishing());
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_search).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.search_gridView).getVisibility());
	}
}
