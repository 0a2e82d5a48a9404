/*
 * Shows one product as two swipeable pages: a Single_View overview and a Product_Description page.
 * The activity also has a toolbar with a cart badge and search, plus add-to-cart and chat buttons.
 * onCreate loads the product fields from the "MyPrefs" shared preferences, and TabsPagerAdapter
 * passes those fields into Single_View when it builds the first page. The badge TextView tv is
 * only assigned in onCreateOptionsMenu, so Add_to_Cart and onRestart depend on the menu having
 * been created. Several fields are static (database handler, count, adapter, toast), so their
 * values are shared across instances of this activity.
 */
package com.dorlatix.product_view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.viewpagerindicator.TitlePageIndicator;
import com.dorlatix.buyers.MyApplication;
import com.dorlatix.buyers.StartChatActivity;
import com.dorlatix.buyers.Tutorial_Click;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.dialog.SellerApp_Dialog;
import com.dorlatix.model.CartDetails;
import com.dorlatix.search_result.Search_Intent;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.List;

public class Single_View_Pager extends ActionBarActivity implements View.OnClickListener
{
	/**
	 * The pager uses this array for its page count and tab titles, and the toolbar uses it for the
	 * title of the selected page.
	 */
	private static final String[] CONTENT = new String[] { "Overview", "Description"};
	private static DataBase_Handler db;
	private TextView cart,tv,productChat;
	/**
	 * The cart icon's click listener reads this count to decide between the empty-cart message and
	 * opening the cart.
	 */
	private static int cartItemCount=0;
	private static TabsPagerAdapter adapter;
	private static Animation bounce;
	private static Toast toast;
	private static Toast_Call toast_Call;
	/**
	 * These are preference keys, which differ from the argument keys used by
	 * Single_View.newInstance.
	 */
	private static final String Product_Name="name";
	private static final String Image="image_url";
	private static final String Code="code";
	private static final String Price="price";
	private static final String min_price="min_price";
	private static final String MoreImage="more_image";
	private static final String MyPREFERENCES="MyPrefs";
	private static RelativeLayout topLayout;
	private static SharedPreferences preferences;
	private String product,product_code,product_price,image_url,minprice,moreimages;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_view_pager);

		toolbar = (Toolbar)findViewById(R.id.product_view_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		preferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		// The title starts as "Overview" to match page 0.
		setToolbarTitle(CONTENT[0]);
		toast_Call=new Toast_Call();
		db = new DataBase_Handler(this);
		cart=(TextView)findViewById(R.id.addtocart);
		productChat=(TextView)findViewById(R.id.productChat);
		findViewById(R.id.pinch_zoom).setVisibility(View.GONE);
		topLayout=(RelativeLayout)findViewById(R.id.top_product_layout);

		adapter=new TabsPagerAdapter(getSupportFragmentManager());
		bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
		ViewPager mPager=(ViewPager)findViewById(R.id.single_view_pagers);
		mPager.setAdapter(adapter);

		//getting Preferences data
		getPreferences();

		final TitlePageIndicator mIndicator=(TitlePageIndicator)findViewById(R.id.single_view_title);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				mIndicator.setNextFocusRightId(pos);
				// Selecting page 1 changes the title to "Description". The modulo keeps the index
				// inside CONTENT.
				setToolbarTitle(CONTENT[pos % CONTENT.length]);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int pos) {

			}
		});

		cart.setOnClickListener(this);
		productChat.setOnClickListener(this);

		Tutorial_Click click=new Tutorial_Click(this,topLayout);
		if(click.isFirstTime("product view"))
			topLayout.setVisibility(View.GONE);
	}


	/**
	 * Adds Lot_q lots of this page's product. An empty cart gets a new
	 * row and a badge of 1. Otherwise the row with that code has its quantity summed, so 3 in the
	 * cart plus 2 gives 5, or a new row is added.
	 */
	void Add_to_Cart(int Lot_q)
	{
		String code_=product_code;
		List<CartDetails> details = db.getAllCartDetails();
		// The count covers every cart row, not just this product's row.
		int i=details.size();
		Log.e("Size", "+++++"+i);
		if(i==0)
		{
			db.addCartDetails(new CartDetails(Lot_q, code_));
			tv.setVisibility(View.VISIBLE);
			// The "1" is replaced right after by the count from getCartsCount.
			tv.setText("1");
			Custom_Toast();
		}
		else if(i>0)
		{
			CartDetails cartRow=db.getCode(code_);
			String code=cartRow.getProduct_code();
			Log.e("Codeing", "+++++"+code);
			// A matching code adds to the stored quantity. Any other code inserts a new row.
			if(code_.equals(code))
			{
				int qtty=cartRow.getlotQty();
				int sum=qtty+Lot_q;
				db.updateCartDetails(new CartDetails(sum, code));
				Custom_Toast();
			}
			else
			{	
				Log.e("Here", "+++++");
				db.addCartDetails(new CartDetails(Lot_q, code_));
				Custom_Toast();
			}
		}
		// The badge and the static count are refreshed from the database after every add.
		cartItemCount=db.getCartsCount();
		tv.setText(""+cartItemCount);
		tv.startAnimation(bounce);

		// details was read before the change, so this log shows the cart as it was before the add.
		for (CartDetails cartDetails : details)
		{
			String log = "Id: "+cartDetails.getid()+" ,Lot Qty: " + cartDetails.getlotQty() + " ,Product Code: " +cartDetails.getProduct_code();
			Log.d("Name: ", log);    
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main, menu);
		// When the count is zero, the badge is hidden.
		cartItemCount=db.getCartsCount();


		MenuItem carts = menu.findItem(R.id.cart);
		RelativeLayout  badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(carts);
		ImageView img = (ImageView) badgeLayout.findViewById( R.id.img_view );
		tv = (TextView) badgeLayout.findViewById( R.id.actionbar_notifcation_textview);
		tv.setText(""+cartItemCount);

		if(cartItemCount==0)
			tv.setVisibility(View.GONE);

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the count last refreshed by the menu, by Add_to_Cart or by onRestart.
				if(cartItemCount==0)
					toast_Call.getToast(Single_View_Pager.this, "Cart is Empty");

				else
				{
					Intent in=new Intent(Single_View_Pager.this, Cart_Catalouge.class);
					startActivity(in);
				}
			}

		});

		final MenuItem searchItem=menu.findItem(R.id.search1);
		SearchView searchView=(SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("Search here....");
		SearchView.OnQueryTextListener textListener=new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {

				Search_Intent in=new Search_Intent();
				in.search_result_intent(Single_View_Pager.this,false,query);

				// The search view collapses after a submit. Returning false lets the SearchView
				// run its default submit handling as well.
				MenuItemCompat.collapseActionView(searchItem);

				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning true marks text changes as handled, and no action is taken on them.
				return true;
			}
		};
		searchView.setOnQueryTextListener(textListener);

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onRestart() {

			// Refreshes the badge on return from another screen, such as the cart. tv must already
			// be set by onCreateOptionsMenu.
			cartItemCount=db.getCartsCount();
			if(cartItemCount==0)
				tv.setVisibility(View.GONE);
			else
			{
				tv.setVisibility(View.VISIBLE);
				tv.setText(""+cartItemCount);
			}
		super.onRestart();

	}

	void Custom_Toast()
	{
		LayoutInflater inflater=getLayoutInflater();
		View layout=inflater.inflate(R.layout.custom_cart_toast,(ViewGroup)findViewById(R.id.toast_layout_root));
		TextView text=(TextView) layout.findViewById(android.support.design.R.id.text);
		text.setText("Added to Cart");

		// The toast is kept in a static field so onBack can cancel it.
		toast=new Toast(getApplicationContext());
		// The toast is placed at the top and stretched across the full width.
		toast.setGravity(Gravity.TOP|Gravity.CENTER|Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}


	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.addtocart:
				// The lot count comes from a newly built Product_Description object, not from the
				// fragment shown in the pager.
				Product_Description prd=new Product_Description();
				int counter=prd.getLotQtyCount();
				Log.d("qty", ""+counter);
				Add_to_Cart(counter);
				break;

			case R.id.productChat:
				SharedPreferences login=getSharedPreferences("Login Status",Context.MODE_PRIVATE);
				SharedPreferences sellers_login=getSharedPreferences("Sellers_Login",Context.MODE_PRIVATE);
				// The user counts as logged in if "Login Status" has both phone and status, or if
				// "Sellers_Login" has user_id. Otherwise StartChatActivity handles the request.
				if((login.contains("phone") && login.contains("status")) || sellers_login.contains("user_id"))
				{
					// For example, "Shirt(A12)\nRs.250", with no space before the parenthesis,
					// unlike the description Single_View builds.
					String passData=product + "(" + product_code + ")"+ "\nRs."+minprice;
					Intent chatIntent=new Intent(getApplicationContext(),ConversationActivity.class);
					chatIntent.putExtra("userId","SupportDesk");
					chatIntent.putExtra("displayName","Support Desk");
					chatIntent.putExtra("topicId",passData);
					chatIntent.putExtra("productImageUrl", image_url);
					startActivity(chatIntent);

				}
				else
				{
					new StartChatActivity().startChatActivity(Single_View_Pager.this);
				}
				break;
		}
	}

	/**
	 * Each missing key becomes an empty string, which Single_View then replaces with its fallback
	 * text.
	 */
	void getPreferences()
	{
		if(preferences.contains(Product_Name))
			product=preferences.getString(Product_Name, "");
		else
			product="";

		if(preferences.contains(Image))
			image_url=preferences.getString(Image,"");
		else
			image_url="";

		if(preferences.contains(Code))
			product_code=preferences.getString(Code, "");
		else
			product_code="";

		if(preferences.contains(Price))
			product_price=preferences.getString(Price, "");
		else
			product_price="";

		if(preferences.contains(min_price))
			minprice=preferences.getString(min_price, "");
		else
			minprice="";

		if(preferences.contains(MoreImage))
			moreimages=preferences.getString(MoreImage, "");
		else
			moreimages="";
	}

	public class TabsPagerAdapter extends FragmentPagerAdapter
	{
		public TabsPagerAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int index) {

			// Only indices 0 and 1 are requested, since getCount returns 2. Any other index would
			// give null.
			Fragment fragment=null;
			switch (index) {
				case 0:
					fragment=Single_View.newInstance(product,product_code,product_price,image_url,minprice,moreimages);
					break;
				case 1:
					fragment=Product_Description.newInstance();
					break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBack();
				break;

			case R.id.chat:
				new StartChatActivity().startChatActivity(this);
				break;

			case R.id.sellerapp:
				SellerApp_Dialog.showSellerAppDialog(this);
				break;
		}
		// Returns true for every item, including ones not matched above.
		return true;
	}

	@Override
	public void onBackPressed()
	{
		onBack();
	}

	void onBack()
	{
		// A pending "Added to Cart" toast is cancelled, so it does not linger after the activity
		// closes.
		if(toast!=null)
			toast.cancel();
		super.onBackPressed();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// activityResumed here is paired with activityPaused in onPause.
		MyApplication.activityResumed();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MyApplication.activityPaused();
	}


    public void setToolbarTitle(String title)
	{
		toolbar.setTitle(title);
	}

}
