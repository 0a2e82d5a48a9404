/*
 * Hosts a category's product grid and its sort and filter controls, and swaps the child fragment
 * in R.id.fragment_view_pager as the user chooses. onCreateView inflates the layout, and init
 * reads the "id" and "title" arguments and stores the id under "Filterid" in the "Category_Id"
 * preferences. The grid fragment is added only on first creation. The sort bar opens a context
 * menu whose two entries replace the grid with an ascending or a descending price fragment. The
 * filter bar starts SortActivity, and an OK result replaces the grid with a price-range fragment;
 * all three replacements carry the same category id.
 */
package com.dorlatix.common_fragment_for_all_category;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlatix.filter.SortActivity;
import com.dorlatix.filter.SortedFragmentByHighPrice;
import com.dorlatix.filter.SortedFragmentByPrice;
import com.dorlatix.filter.SortedFragmentByPriceFilter;
import com.wholesalerajamarket.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Common_Fragment_Holder extends Fragment implements View.OnClickListener
{

	/**
	 * The views, id and title are static, so every instance shares them; hideFilterLayout called
	 * on a freshly constructed holder still acts on the layout of the most recently created view.
	 */
	private static View view;
	private static String index, title;
	private static LinearLayout filterd_location_layout;
	private static RelativeLayout filterlayout, sortlayout;
	private static SharedPreferences categgoryID_preferences;
	Button buttonsort, buttonordersort;
	public static final String Name = "nameKey";
	/**
	 * Request code checked in onActivityResult to recognise the result coming back from
	 * SortActivity.
	 */
	public static final int IntentId=111;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_holder, container, false);
		init();
		// When the fragment is recreated from saved state, the fragment manager restores the child
		// grid itself, so the grid is added here only when there is no saved state.
		if (savedInstanceState == null)
		{
			setGridView();
		}
		setListeners();
		return view;
	}

	// All listener will present here
	void setListeners()
	{
		filterlayout.setOnClickListener(this);
		sortlayout.setOnClickListener(this);
		// This listener replaces the one set just above, so a tap on the sort bar fires a long
		// click, which opens the context menu registered below; onClick therefore never receives
		// the sort bar.
		sortlayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sortlayout.performLongClick();
			}
		});
		registerForContextMenu(sortlayout);
	}

	// The fragment will get replace inside the viewpager by grid_view_fragment
	void setGridView()
	{
		Fragment fragment = new Grid_View_Fragment_For_All();
		Bundle b = new Bundle();
		// The grid fragment reads "id" from its arguments to know which category to load.
		b.putString("id", index);
		fragment.setArguments(b);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_view_pager, fragment, "grid_view")
				.commit();
		Log.e("Grid", "Replaced");
	}

	// Finding the Id's of the views
	void init()
	{
		filterlayout = (RelativeLayout) view.findViewById(R.id.filterlayout);
		filterd_location_layout = (LinearLayout) view.findViewById(R.id.filterd_location_layout);
		sortlayout = (RelativeLayout) view.findViewById(R.id.sortlayout);
		// Arguments must have been set by whoever created this fragment; the id is read before the
		// preferences are written, so "Filterid" always holds the category being shown.
		index = getArguments().getString("id");
		title = getArguments().getString("title");
		categgoryID_preferences = this.getActivity().getSharedPreferences("Category_Id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = categgoryID_preferences.edit();
		editor.putString("Filterid", index);
		// commit writes synchronously, so the id is stored before the grid or any sort or filter
		// screen starts.
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	public void hideFilterLayout(boolean isHide)
	{
		if (isHide == true)
		{
			filterd_location_layout.setVisibility(View.GONE);
		}
		else
		{
			filterd_location_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("SORT BY");
		// Both entries share group 0, order 0 and the sort bar's id, so onContextItemSelected can
		// tell them apart only by title.
		menu.add(0, v.getId(), 0, "Price--Low to High");
		menu.add(0, v.getId(), 0, "Price--High to Low");
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		// Either choice replaces the current grid under the tag "grid_view_sort"; any other item
		// returns false so the menu system can pass it on.
		if (item.getTitle() == "Price--Low to High")
		{
			Fragment fragmentascen = new SortedFragmentByPrice();
			Bundle b = new Bundle();
			b.putString("id", index);
			fragmentascen.setArguments(b);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_view_pager, fragmentascen, "grid_view_sort").commit();
			return true;
		}
		else if (item.getTitle() == "Price--High to Low")
		{
			Fragment fragmentdecen = new SortedFragmentByHighPrice();
			Bundle b = new Bundle();
			b.putString("id", index);
			fragmentdecen.setArguments(b);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_view_pager, fragmentdecen, "grid_view_sort").commit();
			return true;
		}
		else
		{
			return false;
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hides, without removing, the fragment with the given tag, for example "grid_view"; an
	 * unknown tag does nothing.
	 */
	public void hide(String tag)
	{
		Fragment fr = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
		if (fr != null)
			getActivity().getSupportFragmentManager().beginTransaction().hide(fr).commit();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.filterlayout:
				 // Only the filter bar reaches this case, because the sort bar's click listener
				 // was replaced.
				 Intent intent = new Intent(getActivity(), SortActivity.class);
		         startActivityForResult(intent, IntentId);
		
				break;
			default:
				break;
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request rebuilds the grid, and a cancelled one keeps the
        // current grid; the min and max prices arrive as strings under "firstprice" and
        // "secondprice" and are passed on under "FirstPrice" and "SecondPrice".
        if ((requestCode ==IntentId) && (resultCode == Activity.RESULT_OK))
        {
        	String minpricee=data.getStringExtra("firstprice");
        	String maxpricee=data.getStringExtra("secondprice");
        	Log.e("Price", minpricee+" - -"+maxpricee);
        	Fragment fragment = new SortedFragmentByPriceFilter();
			Bundle b = new Bundle();
			b.putString("id", index);
			b.putString("FirstPrice", minpricee);
			b.putString("SecondPrice", maxpricee);
			fragment.setArguments(b);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_view_pager, fragment, "grid_view_filters")
					.commit();
			Log.e("Grid", "Replaced");
        }
        
    }

}
