/*
 * Hosts the buyer's main screen: a toolbar, a bottom row of tab labels and a navigation drawer,
 * with a Home or My Cart fragment swapped into frameContainer under that tag. onCreate binds the
 * views, places Home on a fresh start, builds the six-row drawer and attaches click handling.
 * setHomeFragment and the cart branch of onClick grey the other tabs, then highlight their own tab
 * and replace the container only when their tagged fragment is absent. The back key uses the same
 * tag lookup to return to Home before leaving. The account row in the drawer follows the Login
 * Status preferences.
 */
package com.dorlatix.buyers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.dorlatix.adapter.NavListDataAdapter;
import com.dorlatix.autoupdateapk.CheckForUpdate;
import com.dorlatix.cart_catalouge.MyCart;
import com.dorlatix.home_page.Home_Fragment;
import com.dorlatix.model.NavDrawableItem;
import com.dorlatix.register_login.Register_Login_Fragment;
import com.wholesalerajamarket.R;

public class MainActivity extends ActionBarActivity implements
		View.OnClickListener {

	/**
	 * These fields are static, so they hold the views, adapter and preferences of the most
	 * recently created MainActivity; initViews and setNavigationMenu reassign them on every
	 * onCreate.
	 */
	private static SharedPreferences myPrefs;
	private static FragmentManager fragmentManager;
	private static Toolbar toolbar;
	private static TextView home, cart, account, seller;
	private static DrawerLayout drawerLayout;
	private static ActionBarDrawerToggle drawerToggle;
	private static ListView listView;
	private static ArrayList<NavDrawableItem> drawerItems;
	private static NavListDataAdapter drawerAdapter;
	private static SharedPreferences loginStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_main);

		// initViews must run first, because setHomeFragment, setNavigationMenu and setListeners
		// all use the views, preferences and fragment manager it assigns.
		initViews();
		// On recreation the fragment manager restores the earlier fragment by itself, so Home is
		// placed here only on a fresh start.
		if (savedInstanceState == null) {
			setHomeFragment();
		}
		setNavigationMenu();
		setListeners();
		// Compares the shop's version that Splash stored with this app's versionCode.
		new CheckForUpdate(this);

	}

	private void initViews() {
		myPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		fragmentManager = getSupportFragmentManager();

		toolbar = (Toolbar) findViewById(R.id.mainToolbar);
		drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
		home = (TextView) findViewById(R.id.home);
		account = (TextView) findViewById(R.id.account);
		cart = (TextView) findViewById(R.id.cart);
		seller = (TextView) findViewById(R.id.sellers);
		listView = (ListView) findViewById(R.id.navigation_drawer_listview);
		loginStatus = getSharedPreferences("Login Status", Context.MODE_PRIVATE);
	}

	// Below method to set navigation menu
	private void setNavigationMenu() {
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.openDrawer, R.string.closeDrawer) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};

		// The toggle follows drawer slides to animate the toolbar icon; syncState matches the icon
		// to the drawer's current open or closed state, and is repeated in onPostCreate once saved
		// state has been restored.
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();

		// NavListDataAdapter acts by position: 0 Home, 1 account or login, 2 all categories,
		// 3 cart, 4 share app, 5 rate app.
		drawerItems = new ArrayList<NavDrawableItem>();
		drawerItems.add(new NavDrawableItem("Home", R.drawable.home_unselected));
		drawerItems.add(new NavDrawableItem("Login", R.drawable.user_unselected));
		drawerItems.add(new NavDrawableItem("All Categories", R.drawable.sellers_unselected));
		drawerItems.add(new NavDrawableItem("My Cart", R.drawable.cart_unselected));
		drawerItems.add(new NavDrawableItem("Share App", R.drawable.launcher_logo));
		drawerItems.add(new NavDrawableItem("Rate App", R.drawable.green_tick_icon));
		drawerAdapter = new NavListDataAdapter(this, drawerItems, this);
		listView.setAdapter(drawerAdapter);
		setName();
	}

	/**
	 * Shows the signed-in buyer's name on the drawer's account row, or "Login" when nobody is
	 * signed in. Works through the static fields, so it may be called on a new MainActivity().
	 */
	public void setName() {
		// Returns without effect until setNavigationMenu has built the item list and adapter.
		if (drawerAdapter == null) {
			return;
		}
		// Example: with phone and status stored but no name key, the row reads My Account; if
		// either phone or status is absent it reads Login, whatever name holds.
		String name = loginStatus.contains("phone") && loginStatus.contains("status")
				? loginStatus.getString("name", "My Account")
				: "Login";
		// Index 1 is the account row; swapping the item and notifying the adapter redraws the
		// list.
		drawerItems.set(1, new NavDrawableItem(name, R.drawable.user_unselected));
		drawerAdapter.notifyDataSetChanged();
	}

	public void close_Drawer() {
		drawerLayout.closeDrawer(GravityCompat.START);
	}

	// Below method to set the listeners
	private void setListeners() {
		home.setOnClickListener(this);
		account.setOnClickListener(this);
		cart.setOnClickListener(this);
		seller.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		Bundle b = new Bundle();
		// The sellers tab is given this listener in setListeners but has no case here, so its taps
		// reach default and do nothing.
		switch (view.getId()) {
		case R.id.home:
			setHomeFragment();
			break;

		case R.id.account:
			Intent buyersLogin = new Intent(this, Register_Login_Fragment.class);
			// commit writes synchronously, so from=main is stored before the login screen starts.
			SharedPreferences.Editor editor = myPrefs.edit();
			editor.putString("from", "main");
			editor.commit();
			startActivity(buyersLogin);
			break;

		case R.id.cart:
			// The other tabs are greyed even when My Cart is already showing; the cart tab itself
			// is recoloured only when its fragment is added below.
			home.setTextColor(getResources().getColor(R.color.dark_grey));
			account.setTextColor(getResources().getColor(R.color.dark_grey));
			seller.setTextColor(getResources().getColor(R.color.dark_grey));
			home.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.home_unselected, 0, 0);
			account.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.user_unselected, 0, 0);
			seller.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.sellers_unselected, 0, 0);

			Fragment fr = new MyCart();
			// The bundle carries a color resource id, not a resolved color value.
			b.putInt("color", R.color.yellow);
			// When a fragment tagged My Cart is already present nothing is replaced, so repeated
			// taps keep the same instance and its state.
			Fragment cartFragment = fragmentManager.findFragmentByTag("My Cart");
			if (cartFragment == null) {
				setToolBarTitle("My Cart");
				cart.setTextColor(getResources()
						.getColor(R.color.colorPrimary_buyers));
				cart.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.cart_selected, 0, 0);
				fr.setArguments(b);
				// replace removes the Home fragment, so a later lookup of the Home tag returns
				// null; no back stack entry is added.
				fragmentManager.beginTransaction()
						.replace(R.id.frameContainer, fr, "My Cart").commit();
			}
			break;

		default:
			break;
		}

	}

	private void setHomeFragment() {
		account.setTextColor(getResources().getColor(R.color.dark_grey));
		cart.setTextColor(getResources().getColor(R.color.dark_grey));
		seller.setTextColor(getResources().getColor(R.color.dark_grey));
		account.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.user_unselected, 0, 0);
		cart.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.cart_unselected, 0, 0);

		seller.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.sellers_unselected, 0, 0);

		Fragment fr = new Home_Fragment();
		Bundle b = new Bundle();
		b.putInt("color", R.color.colorPrimary_buyers);
		// Same rule as the cart branch: an existing Home fragment is kept and the tab highlight
		// and title are left untouched.
		Fragment homeFragment = fragmentManager.findFragmentByTag("Home");
		if (homeFragment == null) {
			setToolBarTitle("Home");
			home.setTextColor(getResources().getColor(
					R.color.colorPrimary_buyers));
			home.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.home_selected, 0, 0);
			fr.setArguments(b);
			fragmentManager.beginTransaction()
					.replace(R.id.frameContainer, fr, "Home").commit();
		}

	}

	public void setToolBarTitle(String title) {
		toolbar.setTitle(title);
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	private void onBack() {
		// Example: on My Cart, Home is not found, so the first back shows Home; a second back
		// finds Home and falls to the default handling, which finishes the activity because no
		// transaction was added to the back stack.
		Fragment homeFragment = fragmentManager.findFragmentByTag("Home");
		if (homeFragment == null) {
			setHomeFragment();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarding lets the toggle reload its resources after a rotation or other configuration
		// change.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MyApplication is told here of each resume and in onPause of each pause, so the two calls
		// stay paired.
		MyApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}
}
