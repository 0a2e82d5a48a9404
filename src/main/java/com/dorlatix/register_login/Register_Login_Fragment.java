/*
 * An activity that hosts the Login fragment under a toolbar with an up arrow. onCreate reads the
 * stored "from" value and passes it to the fragment as its "msg" argument. The fragment is placed
 * under the tag "Login". Both the up arrow and the back key go through onBack, which checks for
 * that tag: if no Login fragment is found it reloads one, otherwise normal back handling runs. The
 * toolbar is static and is only set in onCreate, so getToolbarHeight and setToolbarTitle depend on
 * onCreate having run.
 */
package com.dorlatix.register_login;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.moe.pushlibrary.MoEHelper;
import com.dorlatix.buyers.BaseActivity;
import com.dorlatix.buyers.MyApplication;
import com.wholesalerajamarket.R;

//Hosts the Login fragment and its toolbar

@SuppressLint("ValidFragment")
public class Register_Login_Fragment extends BaseActivity {
	public static String status;
	private static Toolbar toolbar;
	public static final String ITEM_NAME = "itemName";
	private static SharedPreferences preferences;

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_login_fragment);
		toolbar = (Toolbar) findViewById(R.id.buyers_register_login_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		// status is null when "from" was never stored, and it is passed on unchanged into the
		// fragment arguments.
		status = preferences.getString("from", null);
		// On recreation the fragment manager restores the previous fragment, so skipping this
		// keeps that fragment instead of replacing it with a fresh Login.
		if (savedInstanceState == null) {
			// OnCreate called the 1st time
			setLoginFragment();
		}
		// Stops in-app messages from the push library from showing on this screen.
		new MoEHelper(this).suppressInAppMessageHere(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:

			onBack();
			break;
		default:

		}

		// Returning true for every id marks every menu event as handled, including unrecognised
		// ones.
		return true;
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	void onBack() {
		// This uses the tag given in setLoginFragment, so a fragment added under any other tag
		// counts as "not Login".
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Login");

		if (fragment == null) {
			// Login is not shown, so load it in place of the current fragment
			setLoginFragment();
		} else {
			// Login is shown
			super.onBackPressed();
		}

	}

	void setLoginFragment() {
		setToolbarTitle("Login");
		Fragment fragment = new Login();
		Bundle bundle = new Bundle();
		bundle.putString("msg", status);
		fragment.setArguments(bundle);
		// The "Login" tag is what lets onBack find this fragment; commit() schedules the change
		// rather than running it at once.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.buyers_login_register_container, fragment, "Login").commit();
	}

	public int getToolbarHeight() {
		return toolbar.getHeight();
	}

	public void setToolbarTitle(String title) {
		toolbar.setTitle(title);
	}
}
