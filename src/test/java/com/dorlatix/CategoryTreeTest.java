/*
 * Walks the category screens of All_Categories. Each tap opens a deeper list as a fragment, and
 * each back press removes one again; the tests check this by fragment tag and toolbar title. tap()
 * clicks a row through the list's shadow and returns the view that the tap opened.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorlatix.all_categories.All_Categories;
import com.dorlatix.all_categories.Category_Items;
import com.dorlatix.buyers.MyApplication;
import com.wholesalerajamarket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class CategoryTreeTest extends ShopTest {

	/** Taps the row, then returns the list (or grid) the tap opened. */
	static <T extends View> T tap(All_Categories a, int list, int row, int opened) {
		shadowOf((ListView) a.findViewById(list)).performItemClick(row);
		idle();
		return a.findViewById(opened);
	}

	static String title(All_Categories a) {
		return String.valueOf(((Toolbar) a.findViewById(R.id.category_toolbar)).getTitle());
	}

	static void back(All_Categories a, String tag, String title) {
		// Asserts that the fragment under the tag is gone, that the toolbar shows the parent
		// level's title, and that the activity stays open.
		a.onBackPressed();
		idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag(tag));
		assertEquals(title, title(a));
		assertFalse(a.isFinishing());
	}

	@Test
	public void threeLevelsThenGridAndBackClosesOneLayerAtATime() {
		All_Categories a = Robolectric.buildActivity(All_Categories.class).setup().get();
		idle();
		// There are four top categories. The path taken is Clothing, then Men, then Shirts, whose
		// grid holds six products.
		assertEquals(4, ((ListView) a.findViewById(R.id.all_category_list_view)).getAdapter().getCount());
		ListView children = tap(a, R.id.all_category_list_view, 0, R.id.right_slider_list);
		assertEquals("Clothing", title(a));
		assertEquals("Women", ((Category_Items) children.getAdapter().getItem(1)).getTitle());
		ListView subs = tap(a, R.id.right_slider_list, 0, R.id.final_list);
		assertEquals("Men", title(a));
		assertEquals("Shirts", ((Category_Items) subs.getAdapter().getItem(0)).getTitle());
		tap(a, R.id.final_list, 0, R.id.gridView1);
		assertEquals(6, ((GridView) a.findViewById(R.id.gridView1)).getAdapter().getCount());
		assertEquals("Shirts", String.valueOf(a.getSupportActionBar().getTitle()));

		back(a, "grid_list_view", "Men");
		back(a, "last", "Clothing");
		back(a, "list_items", "All Categories");
		// With every layer closed, one more back press finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void firstResumeBeforeTheMenuIsBuiltStillCountsAsResumed() {
		// Calls activityPaused first and clears tv. The check then shows that the first resume
		// sets MyApplication's static visible flag even while tv is null.
		MyApplication.activityPaused();
		ReflectionHelpers.setStaticField(All_Categories.class, "tv", null);
		Robolectric.buildActivity(All_Categories.class).setup();
		assertTrue((Boolean) ReflectionHelpers.getStaticField(MyApplication.class, "visible"));
	}
}
