/*
 * Activity listing the top-level product categories. onCreate wires the toolbar and helpers, then
 * starts PopulateList, which fetches a flat JSON array off the UI thread and then either installs
 * a Category_Adapter or shows a toast and closes. Tapping a row highlights it and swaps a
 * Categroy_Child_Fragment, tagged "list_items", into list_frame. onBack removes fragments by tag,
 * deepest first, and restores the matching title. The options menu shows a cart badge from
 * DataBase_Handler and a search box that hands queries to Search_Intent. All fields are static, so
 * every instance shares them and each onCreate reassigns them.
 */
package com.dorlatix.all_categories;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatix.Json_Parser.UserFunctions;
import com.dorlatix.buyers.BaseActivity;
import com.dorlatix.buyers.MyApplication;
import com.dorlatix.buyers.StartChatActivity;
import com.dorlatix.cart_catalouge.Cart_Catalouge;
import com.dorlatix.cart_catalouge.DataBase_Handler;
import com.dorlatix.common_fragment_for_all_category.Common_Fragment_Holder;
import com.dorlatix.search_result.Search_Intent;
import com.dorlatix.toast.Toast_Call;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" })
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class All_Categories extends BaseActivity implements OnItemClickListener {
	private static Toolbar toolbar;
	private static FragmentManager fragmentManager;
	private static ListView slider_list_view;
	private static Category_Adapter adapter;
	private static Category_Items category_Items;
	private static ArrayList<Category_Items> items;
	private static UserFunctions functions;
	private static String title;
	private static DataBase_Handler db;
	// Refreshed from the database in onCreateOptionsMenu and onResume; the cart icon's click
	// handler reads it to decide between a toast and the cart screen.
	private static int cartItemCount =0;
	// Badge view, null until onCreateOptionsMenu has run.
	private static TextView tv;
	private static Toast_Call toast;
	private static MenuItem searchItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_categories);
		toolbar = (Toolbar) findViewById(R.id.category_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toast = new Toast_Call();
		functions = new UserFunctions(this);
		db = new DataBase_Handler(this);
		fragmentManager = getSupportFragmentManager();
		setToolbarTitle("All Categories");
		items = new ArrayList<Category_Items>();
		slider_list_view = (ListView) findViewById(R.id.all_category_list_view);
		slider_list_view.setOnItemClickListener(this);
      // adapter stays null until onPostExecute sets it; the list has no rows before then, so
      // onItemClick cannot run early.
      new PopulateList().execute();
	}
    
	public void setToolbarTitle(String title){
		toolbar.setTitle(title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		// Category_Adapter in "parent" mode colours the row at this position, and
		// notifyDataSetChanged redraws rows so the highlight moves.
		adapter.setSelected(position);
		adapter.notifyDataSetChanged();             
		title = items.get(position).getTitle();
		Fragment fr = new Categroy_Child_Fragment();
		Bundle b = new Bundle();
		b.putString("id", items.get(position).getID());
		b.putString("title", title);
		// The "list_items" tag is what onBack looks up to remove this fragment.
		fragmentManager.beginTransaction().setCustomAnimations(R.anim.right_enter, 0).replace(R.id.list_frame, fr, "list_items").commit();
		fr.setArguments(b);
		
	}
	@Override
	public void onBackPressed() {
		onBack();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids not listed here.
		switch(item.getItemId()){
		case android.R.id.home:
			onBack();
			break;
		case R.id.chat:
			new StartChatActivity().startChatActivity(this);
			break;	
		}
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);		
		cartItemCount = db.getCartsCount();
		MenuItem carts = menu.findItem(R.id.cart);
		
		RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(carts);
		ImageView img = (ImageView) badgeLayout.findViewById(R.id.img_view);
		tv = (TextView) badgeLayout.findViewById(R.id.actionbar_notifcation_textview);
		
		tv.setText(""+cartItemCount);
		// A zero count hides the badge instead of showing "0".
		if (cartItemCount == 0)
			tv.setVisibility(View.GONE);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cartItemCount == 0){
				 toast.getToast(All_Categories.this,"Cart is Empty");
				}else{
					Intent in = new Intent(All_Categories.this, Cart_Catalouge.class);
					startActivity(in);
				}				
			}
		});
		
	

		searchItem = menu.findItem(R.id.search1);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("Search here....");
		
		OnQueryTextListener textChangeListener = new OnQueryTextListener() {

		@Override
			public boolean onQueryTextSubmit(String query) {
				Search_Intent in = new Search_Intent();
				in.search_result_intent(All_Categories.this, false, query);
				// Collapses the search field after a query is submitted; returning false lets
				// SearchView also run its default handling.
				MenuItemCompat.collapseActionView(searchItem);;
			return false;
			}
		@Override
			public boolean onQueryTextChange(String newText) {
				// Text changes are consumed without action; only a submit triggers a search.
				return true;
			}
		};
		searchView.setOnQueryTextListener(textChangeListener);

		return super.onCreateOptionsMenu(menu);
		
	}

	
	@SuppressLint("NewApi")
	void onBack() {
		 Categroy_Child_Fragment childFragment  = (Categroy_Child_Fragment) fragmentManager.findFragmentByTag("list_items");
		 Final_Categories_Fragment finalFragment = (Final_Categories_Fragment) fragmentManager.findFragmentByTag("last");
		 Common_Fragment_Holder gridFragment =  (Common_Fragment_Holder) fragmentManager.findFragmentByTag("grid_list_view");
		
			if(gridFragment != null) {
			fragmentManager.beginTransaction().setCustomAnimations(R.anim.out_to_left, R.anim.out_to_left).remove(gridFragment).commit();
			setToolbarTitle(finalFragment.finalTitle());			
			}else if (finalFragment != null ){
				fragmentManager.beginTransaction().setCustomAnimations(R.anim.bottom_down, R.anim.bottom_down).remove(finalFragment).commit(); 
				setToolbarTitle(childFragment.childTitle());
			}else if (childFragment != null) {
				fragmentManager.beginTransaction().setCustomAnimations(R.anim.right_out, R.anim.right_out).remove(childFragment).commit();
				setToolbarTitle("All Categories");
				// -1 matches no position, so every row returns to the light grey background.
				adapter.setSelected(-1);
				adapter.notifyDataSetChanged();
				}else {
			super.onBackPressed();
		}
	}
	
	// json and array are written in doInBackground and read in onPostExecute, which runs after it
	// on the UI thread.
	private class PopulateList extends AsyncTask<Void, Void, Void> {
		JSONObject json = null;
		JSONArray array = null;
		/**
		 * Looked up when the task is constructed, which happens in onCreate on the UI thread.
		 */
		ProgressBar bar =(ProgressBar) findViewById(R.id.all_categories_progress);
		@Override
		protected Void doInBackground(Void... params) {
			try {
				json = functions.getParentCategorie("A123456789", "grand");				
				String data = json.getString("data");
				// The response's "data" field holds a string that is parsed again as a JSON array.
				array = new JSONArray(data);				
				if (array.length() > 0) {
					// the array holds id, name and image for each category in sequence
					for (int i = 0; i < array.length(); i = i + 3) {
						String id = array.getString(i);
						String name = (array.getString(1 + i));
						// Spaces become %20 for use in a URL, e.g. "a b.jpg" becomes "a%20b.jpg".
						String image = array.getString(2 + i).replace(" ",
								"%20");
						Log.d("id", id);
						Log.d("name", name);
						Log.d("image", image);
						category_Items = new Category_Items(id, name, image);
						items.add(category_Items);
					}

				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch (RuntimeException e) {
				// Also catches the NullPointerException raised if the call returns null; json then
				// stays null and onPostExecute shows the error toast.
				e.printStackTrace();
			}
			return null;
		}
       
		@Override
		protected void onPostExecute(Void result) {
			try {
				// No response, no category list or an empty one closes the screen after showing a toast.
				if (json == null) {
					new Toast_Call().getToast(All_Categories.this,
							"Network Error..!!");
					finish();

				} else if (array == null || array.length() == 0) {
					new Toast_Call().getToast(All_Categories.this,
							"Network Error..!!");
					finish();
					
				} else {
					
					// "parent" mode gives rows icons and the selection highlight used by
					// onItemClick and onBack.
					adapter = new Category_Adapter(All_Categories.this, items, "parent");
					slider_list_view.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs after either branch, so the spinner is hidden whether the list loaded or the
			// screen is closing.
			if (bar.isShown())
				bar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// tv stays null until onCreateOptionsMenu runs. If onResume comes first, the badge is
		// left for the menu to set.
		try {
			// Re-reads the count so the badge is up to date after returning from the cart screen.
			cartItemCount = db.getCartsCount();
			if(tv == null){
			}else if(cartItemCount == 0){
				tv.setVisibility(View.GONE);
			}else{
				tv.setVisibility(View.VISIBLE);
				tv.setText(""+cartItemCount);
			}
			
			 // Resets the title on every resume, whichever fragment is showing.
			 setToolbarTitle("All Categories");
			// activity resumed or became visible
			MyApplication.activityResumed();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// activity paused or stopped
		MyApplication.activityPaused();
	}
	
}
