/*
 * Robolectric tests of the product page, Single_View_Pager, and the full-image view,
 * Single_Image_View_Fragment. The page reads the product to show from the "MyPrefs" preferences:
 * openPage writes them directly, and in the first test a grid tap writes them. The full-image view
 * takes the image url and product code as intent extras, which fullImage builds. The tests cover
 * the overview and description tabs, the quantity stepper, saving and sharing the image, a device
 * without mounted storage, a second page opened after the first, and tutorial overlays that appear
 * only on the first visit.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatix.home_page.Home_Categories_Display;
import com.dorlatix.product_view.Single_Image_View_Fragment;
import com.dorlatix.product_view.Single_View_Pager;
import com.wholesalerajamarket.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product page, its full image view and the tutorial overlays. */
public class ProductPageTest extends ShopTest {

	/** What a grid or home strip tap stores in "MyPrefs" before it opens the product page. */
	static Single_View_Pager openPage(String code, String name, String price, String min, String image) {
		// With "more_image" empty, the page shows its single ImageView instead of the image pager,
		// as singleImageProductWithoutDescription checks.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit()
				.putString("name", name).putString("code", code).putString("price", price)
				.putString("min_price", min).putString("image_url", image).putString("more_image", "")
				.commit();
		// The page reads these keys when it is created, so they are committed before the activity
		// is built.
		Single_View_Pager page = Robolectric.buildActivity(Single_View_Pager.class).setup().get();
		idle();
		return page;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The product code travels as "image_name" and names the saved file; for example, S104 becomes
	 * S104.jpg in the share test.
	 */
	static Single_Image_View_Fragment fullImage(String url, String code) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Single_Image_View_Fragment.class)
				.putExtra("image_url", url).putExtra("image_name", code);
		return Robolectric.buildActivity(Single_Image_View_Fragment.class, in).setup().get();
	}

	@Test
	public void gridTapOpensProductPageWithLotsStepperAndSharableFullImage() {
		// Mounted storage lets the full-image view save the picture before sharing it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent grid = new Intent(RuntimeEnvironment.getApplication(), Home_Categories_Display.class)
				.putExtra("id", "111").putExtra("title", "Shirts");
		Activity shirts = Robolectric.buildActivity(Home_Categories_Display.class, grid).setup().get();
		idle();
		GridView cells = shirts.findViewById(R.id.gridView1);
		// A click on cell 0, which is S101, opens the product page; the intent it fired is read
		// back with nextActivity, and the page is built from that intent.
		cells.getAdapter().getView(0, null, cells).performClick(); // S101, the first shirt
		Intent opened = nextActivity();
		assertEquals(Single_View_Pager.class.getName(), opened.getComponent().getClassName());
		Single_View_Pager page = Robolectric.buildActivity(Single_View_Pager.class, opened).setup().get();
		idle();

		// Overview
		assertEquals("Red Shirt", text(page, R.id.single_item_text));
		assertEquals("Product Code : S101", text(page, R.id.code_text));
		TextView price = page.findViewById(R.id.price_tag);
		assertEquals("Rs. 450", price.getText().toString());
		// The list price of 450 is struck through because the lower minimum price of 380 is shown
		// beside it.
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("Rs. 380", text(page, R.id.min_price_tag));
		ViewPager images = page.findViewById(R.id.image_view_pager);
		assertEquals(View.VISIBLE, images.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.singe_image).getVisibility());
		// With two images the pager is shown and the single ImageView is hidden.
		assertEquals(2, images.getAdapter().getCount());

		// Description tab: lot size, description, one row per lot (450 x 10 a lot, less its discount)
		assertEquals(" 10 ", text(page, R.id.lot_size));
		assertEquals("Cotton shirt in bright red.", text(page, R.id.full_desc));
		ListView lots = page.findViewById(R.id.single_view_list_view);
		assertEquals(3, lots.getAdapter().getCount());
		View row = lots.getAdapter().getView(1, null, lots);
		assertEquals("5", ((TextView) row.findViewById(R.id.single_view_lots)).getText().toString());
		assertEquals("5%", ((TextView) row.findViewById(R.id.single_view_discount)).getText().toString());
		// One lot costs 450 x 10 = 4500, and 5% off gives 4275. It prints as a double, hence the
		// trailing .0.
		assertEquals("Rs. 4275.0", ((TextView) row.findViewById(R.id.single_view_price)).getText().toString());

		// Stepper: never below 1
		page.findViewById(R.id.minus).performClick();
		// Minus at 1 leaves the count at 1.
		assertEquals("1", text(page, R.id.count));
		page.findViewById(R.id.plus).performClick();
		page.findViewById(R.id.plus).performClick();
		page.findViewById(R.id.minus).performClick();
		// Counting from 1: plus, plus, minus gives 1 + 1 + 1 - 1 = 2.
		assertEquals("2", text(page, R.id.count));

		// A tap on the image opens the full view, which saves the image and shares it
		images.performClick();
		Intent full = nextActivity();
		assertEquals(Single_Image_View_Fragment.class.getName(), full.getComponent().getClassName());
		Single_Image_View_Fragment view = Robolectric.buildActivity(Single_Image_View_Fragment.class, full).setup().get();
		idle();
		assertNotNull(((ImageView) view.findViewById(R.id.singe_image_popoup)).getDrawable());
		// The share item saves the image, then fires a chooser that wraps the send intent.
		shadowOf(view).clickMenuItem(R.id.share);
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text starts with the name, the code in brackets and the minimum price, with no
		// space after "Rs.".
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Red Shirt (S101)\nRs.380"));
		File saved = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("S101.jpg", saved.getName());
		// The stream is a file: uri to S101.jpg, and the length check below shows the download was
		// actually written.
		assertEquals("file", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		assertTrue(saved.length() > 0);
	}

	@Test
	public void singleImageProductWithoutDescription() {
		Single_View_Pager page = openPage("S104", "Check Cotton Shirt", "350", "300",
				"http://shop.example/media/thumb_check_cotton.png");
		ImageView image = page.findViewById(R.id.singe_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.image_view_pager).getVisibility());
		assertNotNull(image.getDrawable());
		// S104 has no description, so the placeholder text is shown, and its lot list has two
		// rows.
		assertEquals("No Description", text(page, R.id.full_desc));
		assertEquals(2, ((ListView) page.findViewById(R.id.single_view_list_view)).getAdapter().getCount());
		image.performClick();
		Intent full = nextActivity();
		assertEquals("http://shop.example/media/thumb_check_cotton.png", full.getStringExtra("image_url"));
	}

	@Test
	public void shareTappedWhileTheImageLoadsSavesAfterTheTapThenShares() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Background tasks are queued instead of run, so the share tap lands while the image is
		// still loading.
		List<Runnable> tasks = CartTest.deferTasks();
		Single_Image_View_Fragment view = fullImage("http://shop.example/media/thumb_check_cotton.png", "S104");
		shadowOf(view).clickMenuItem(R.id.share);
		// The image is expected in "Downloaded Images" under the public DorlaTix directory, named
		// after the product code.
		File saved = new File(Environment.getExternalStoragePublicDirectory("DorlaTix"), "Downloaded Images/S104.jpg");
		assertFalse(saved.exists()); // nothing is downloaded on the tap itself
		// Running the queued tasks finishes the load; only after that are the save and the share
		// expected.
		CartTest.runTasks(tasks);
		idle();
		Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void fullImageShowsWithoutMountedStorage() {
		// Unmounted storage only triggers a toast; the image view itself stays usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Single_Image_View_Fragment view = fullImage("http://shop.example/media/thumb_check_cotton.png", "S104");
		idle();
		assertEquals("Sorry. No SD Card Present.", ShadowToast.getTextOfLatestToast());
		assertTrue(view.findViewById(R.id.singe_image_popoup).isEnabled());
	}

	@Test
	public void aSecondPageLeavesTheFirstItsChatCartBadgeAndTitle() {
		// A session with a phone and active status is written so the chat and cart buttons act as
		// they would for a signed-in buyer.
		RuntimeEnvironment.getApplication().getSharedPreferences("Login Status", 0).edit()
				.putString("phone", "9876543210").putString("status", "active").commit();
		Single_View_Pager first = openPage("S101", "Red Shirt", "450", "380", "");
		// The second page overwrites "MyPrefs", yet the first page must keep acting on S101, as it
		// read it when created.
		openPage("S102", "Blue Denim Shirt", "600", "520", "");
		first.findViewById(R.id.productChat).performClick();
		// The chat topic is built from the name, the code in brackets and the minimum price.
		assertEquals("Red Shirt(S101)\nRs.380", nextActivity().getStringExtra("topicId"));
		first.findViewById(R.id.addtocart).performClick();
		assertEquals("S101=1", CartTest.qty(CartTest.cart(), "S101"));
		// After one add, the cart badge on the first page reads 1.
		assertEquals("1", text(first, R.id.actionbar_notifcation_textview));
		((ViewPager) first.findViewById(R.id.single_view_pagers)).setCurrentItem(1);
		// Page 1 of the inner pager is the description tab, and the toolbar takes its title.
		assertEquals("Description", ((Toolbar) first.findViewById(R.id.product_view_toolbar)).getTitle().toString());
	}

	@Test
	public void aSecondPageLeavesTheFirstItsFullImage() {
		Single_View_Pager first = openPage("S104", "Check Cotton Shirt", "350", "300",
				"http://shop.example/media/thumb_check_cotton.png");
		openPage("S102", "Blue Denim Shirt", "600", "520", "http://shop.example/media/thumb_blue_denim.png");
		first.findViewById(R.id.singe_image).performClick();
		// The first page's image click must still carry its own image url, not the one the second
		// page stored.
		assertEquals("http://shop.example/media/thumb_check_cotton.png", nextActivity().getStringExtra("image_url"));
	}

	@Test
	public void tutorialOverlaysShowOnceAndHideOnTap() {
		// The first visit must show both overlays; on the second visit they must already be
		// hidden.
		for (int visit = 1; visit <= 2; visit++) {
			Activity page = openPage("S102", "Blue Denim Shirt", "600", "520", "");
			Intent in = new Intent(RuntimeEnvironment.getApplication(), Single_Image_View_Fragment.class)
					.putExtra("image_url", "").putExtra("image_name", "S102");
			Activity full = Robolectric.buildActivity(Single_Image_View_Fragment.class, in).setup().get();
			for (Activity a : new Activity[] { page, full }) {
				View overlay = a.findViewById(R.id.top_product_layout);
				assertEquals(visit == 1 ? View.VISIBLE : View.GONE, overlay.getVisibility());
				// A tap on the overlay hides it straight away.
				overlay.performClick();
				assertEquals(View.GONE, overlay.getVisibility());
			}
		}
	}
}
