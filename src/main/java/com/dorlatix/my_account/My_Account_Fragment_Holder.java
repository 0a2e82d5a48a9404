/*
 * Hosts the account screens: an activity with a toolbar and one container into which My_Account,
 * Edit_Account or Order_History is swapped. onCreate adds My_Account under tag "account" only on a
 * first start, because after recreation the fragment manager restores the existing fragment. Back
 * and the toolbar's Up button both go through onBackStack, which returns from an edit or history
 * screen to a fresh My_Account. Resume and pause are reported to MyApplication.
 */
package com.dorlatix.my_account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dorlatix.buyers.BaseActivity;
import com.dorlatix.buyers.MainActivity;
import com.dorlatix.buyers.MyApplication;
import com.wholesalerajamarket.R;

public class My_Account_Fragment_Holder extends  BaseActivity		 
{
	/**
	 * Static, so setToolbarTitle works when called on any instance, including the new ones
	 * My_Account creates.
	 */
	private static FragmentManager fragmentManager;
	private static Toolbar toolbar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout_steps_container);
		
		// Initializing Toolbar and setting it as the actionbar
		toolbar=(Toolbar) findViewById(R.id.my_account_toolbar);
		setSupportActionBar(toolbar);
		// Enabling Up / Back navigation
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarTitle("My Account");
		new MainActivity().setName();
		fragmentManager=getSupportFragmentManager();
		if (savedInstanceState == null)
		{
			fragmentManager.beginTransaction().replace(R.id.checkout_steps_contianer, new My_Account(),"account").commit();
		}
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		MyApplication.activityResumed();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.activityPaused();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handling action on each action item
		switch (item.getItemId())
		{
		case android.R.id.home:
			onBackStack();
			break;

		default:
			break;
		}
		// Returns true for every item, so this activity consumes all menu selections.
		return true;
	}
		
	@Override
	public void onBackPressed() 
	{
		onBackStack();
	}
	
	void onBackStack()
	{
		// Tags are checked in the order edit_acc, order_history, account; if none is found, Back
		// does nothing.
		Fragment fr=fragmentManager.findFragmentByTag("edit_acc");
		if(fr !=null)
		{
			setToolbarTitle("My Account");
			fragmentManager.beginTransaction().remove(fr).commit();
			fragmentManager.beginTransaction().replace(R.id.checkout_steps_contianer, new My_Account(),"account").commit();
		}
		else
		{
			Fragment fr1=fragmentManager.findFragmentByTag("order_history");
			if(fr1 !=null)
			{
				setToolbarTitle("My Account");
				fragmentManager.beginTransaction().remove(fr1).commit();
				fragmentManager.beginTransaction().replace(R.id.checkout_steps_contianer, new My_Account(),"account").commit();
			}
			else
			{
				Fragment main=fragmentManager.findFragmentByTag("account");
				if(main !=null)
				{
					// Only the menu screen lets Back reach the default handling, which leaves this
					// activity.
					super.onBackPressed();
				}
			}
		}
	}

	
	public void setToolbarTitle(String title) 
	{
		toolbar.setTitle(title);
	}
}
