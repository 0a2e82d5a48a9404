/*
 * Shows one category's products under an action bar that has a cart badge, a search box and a chat
 * entry. The "id" and "title" extras from the launching intent go to a Common_Fragment_Holder,
 * which is placed in home_category_fragment only on a fresh start. The cart count from
 * DataBase_Handler is kept in the static cartItemCount and shown in the badge TextView tv.
 * onCreateOptionsMenu first builds and fills the badge, and onResume refreshes it later. onResume
 * and onPause report to MyApplication.
 */
package com.dorlatix.home_page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatix.buyers.BaseActivity;
import com.dorlatix.buyers.MyApplication;
import com.dorlatix.buyers.StartChatActivity;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.common_fragment_for_all_category.Common_Fragment_Holder;
import com.dorlatix.search_result.Search_Intent;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

public class Home_Categories_Display extends BaseActivity {
	/**
	 * These fields are static, so every instance of this activity shares the toolbar, the database
	 * handler, the badge view and the count.
	 */
	private static Toolbar toolbar;
	private static DataBase_Handler db;
	private static int cartItemCount=0;
	private static TextView tv;
	private static FragmentManager fragmentManager;
	private static Toast_Call toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_category_product_displays);
		db=new DataBase_Handler(this);
		toast=new Toast_Call();

		toolbar=(Toolbar) findViewById(R.id.home_category_display_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Either extra is null if the caller left it out, and it is passed on unchanged;
		// Home_Fragment sets both.
		String id=getIntent().getStringExtra("id");
		String title=getIntent().getStringExtra("title");
		Log.e("ID : title", id+"    "+title);
		fragmentManager = getSupportFragmentManager();
		// Only add the fragment when not being restored from a saved state
		if (savedInstanceState == null) {
			// The tag grid_list_view lets the fragment be looked up again by tag, and the bundle
			// carries id and title to Common_Fragment_Holder.
			Fragment fr=new Common_Fragment_Holder();
			Bundle b=new Bundle();
			b.putString("id", id);
			b.putString("title", title);
	fragmentManager
			.beginTransaction().replace(R.id.home_category_fragment, fr, "grid_list_view")
			.commit();
	fr.setArguments(b);
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The count is read fresh each time the menu is built: 0 hides the badge text, and 3 shows
		// "3".
		cartItemCount=db.getCartsCount();

		final MenuItem carts = menu.findItem(R.id.cart);


		// The cart item's action view must be a RelativeLayout containing img_view and
		// actionbar_notifcation_textview, or the cast and the lookups fail.
		RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(carts);

		ImageView img = (ImageView) badgeLayout.findViewById(R.id.img_view);
		tv = (TextView) badgeLayout.findViewById(R.id.actionbar_notifcation_textview);
		tv.setText("" + cartItemCount);

		if(cartItemCount==0)
			tv.setVisibility(View.GONE);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The click checks the cached count, which onResume keeps current, rather than
				// querying the database again; an empty cart gets a toast instead of opening
				// Cart_Catalouge.
				if(cartItemCount==0)
					toast.getToast(Home_Categories_Display.this,"Cart is Empty");
				else {
					Intent in = new Intent(Home_Categories_Display.this, Cart_Catalouge.class);
					startActivity(in);
				}

			}
		});
		// Configure the search view
		MenuItem searchItem = menu.findItem(R.id.search1);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);

		searchView.setQueryHint("Search here....");

		// Attach an on query text listener
		SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Search_Intent in = new Search_Intent();
				// The query goes to Search_Intent with the flag false, then the search box is
				// collapsed. Returning false leaves SearchView's default submit handling in place.
				in.search_result_intent(Home_Categories_Display.this,false,query);
				MenuItemCompat.collapseActionView(searchItem);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Returning true marks typed text as handled, so nothing happens until the query
				// is submitted.
				return true;
			}

		};
		searchView.setOnQueryTextListener(textListener);


		return super.onCreateOptionsMenu(menu);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up arrow acts like the back button.
				super.onBackPressed();
				break;
			case R.id.chat:
				new StartChatActivity().startChatActivity(this);
				break;


			default:
				break;
		}

		// This returns true for every item, including unmatched ones, so the selection is treated
		// as consumed.
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The count is re-read so cart changes made on other screens show on return; for
			// example, emptying the cart hides the badge.
			cartItemCount = db.getCartsCount();
			// tv stays null until onCreateOptionsMenu runs, which sets the badge itself.
			if (tv == null) {
			} else if (cartItemCount == 0) {

				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText("" + cartItemCount);

			}
			// This is paired with MyApplication.activityPaused in onPause.
			MyApplication.activityResumed();
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}
}
