/*
 * Hosts the checkout steps, showing one step fragment at a time in a single container, starting
 * with Account_n_Billing_Details under the tag "step1". Each step is found again by its tag,
 * "step1" to "step5". Both the back key and the toolbar up arrow go through cleanBackstack, which
 * swaps in the step before the deepest one present. The toolbar sits in a static field, so
 * setToolbarTitle works from any instance.
 */
package com.dorlatix.checkout_steps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.moe.pushlibrary.MoEHelper;
import com.dorlatix.buyers.BaseActivity;
import com.dorlatix.buyers.MyApplication;
import com.wholesalerajamarket.R;

public class Checkout_Steps_Fragments_Holder extends BaseActivity {

	/**
	 * Static so that setToolbarTitle works on an instance that never ran onCreate, such as the one
	 * Confirm_Order creates; it holds the toolbar from the latest onCreate.
	 */
	private static Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.checkout_steps_container);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		toolbar = (Toolbar) findViewById(R.id.my_account_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only on a fresh start; after recreation the fragment manager restores the step that was
		// showing, so adding step 1 again would throw away the user's progress.
		if (savedInstanceState == null) {

			FragmentManager fragmentManager = getSupportFragmentManager();

			setToolbarTitle("Account & Billing Details");

			fragmentManager.beginTransaction()
					.replace(R.id.checkout_steps_contianer, new Account_n_Billing_Details(), "step1").commit();
		}
		
		
		/**
		 * Suppressing Image Push/InApp in this Activity
		 */
		MoEHelper mHelper = new MoEHelper(this);
		mHelper.suppressInAppMessageHere(true);

	}

	/**
	 * Precondition: some holder's onCreate must already have set the static toolbar.
	 */
	public void setToolbarTitle(String title) {

		toolbar.setTitle(title);

	}

	@Override
	public void onBackPressed() {

		// Steps are never put on the fragment back stack, so back is routed here to move one step
		// back instead of closing the activity.
		cleanBackstack();

	}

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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			cleanBackstack();

			break;

		default:
			break;
		}

		// Returns true for every item, so the up arrow is consumed here and acts exactly like
		// back.
		return true;
	}

	/**
	 * Checks tags from "step5" down to "step1" and acts on the first found. For example, with
	 * "step3" present the user lands on Shipping_Details as "step2". Only when "step1" alone
	 * remains does the default back close the activity, and if no tag is found nothing happens.
	 */
	void cleanBackstack() {

		Fragment step5_Fragment = getSupportFragmentManager().findFragmentByTag("step5");
		
		if (step5_Fragment != null) {

			getSupportFragmentManager().beginTransaction().remove(step5_Fragment).commit();

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.checkout_steps_contianer, new Payment_Mode(), "step4").commit();

		} else {

			Fragment step4_Fragment = getSupportFragmentManager().findFragmentByTag("step4");

			if (step4_Fragment != null) {

				getSupportFragmentManager().beginTransaction().remove(step4_Fragment).commit();

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.checkout_steps_contianer, new Shipping_Method(), "step3").commit();

			} else {

				Fragment step3_Fragment = getSupportFragmentManager().findFragmentByTag("step3");

				if (step3_Fragment != null) {

					getSupportFragmentManager().beginTransaction().remove(step3_Fragment).commit();

					getSupportFragmentManager().beginTransaction()
							.replace(R.id.checkout_steps_contianer, new Shipping_Details(), "step2").commit();

				} else {
					Fragment step2_Fragment = getSupportFragmentManager().findFragmentByTag("step2");

					if (step2_Fragment != null) {

						getSupportFragmentManager().beginTransaction().remove(step2_Fragment).commit();

						getSupportFragmentManager().beginTransaction()
								.replace(R.id.checkout_steps_contianer, new Account_n_Billing_Details(), "step1")
								.commit();

					} else {

						Fragment step1_Fragment = getSupportFragmentManager().findFragmentByTag("step1");

						if (step1_Fragment != null) {

							super.onBackPressed();

						}

					}

				}

			}

		}
	}

}
