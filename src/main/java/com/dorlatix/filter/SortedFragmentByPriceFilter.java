/*
 * Fragment that shows a grid filtered to a price range: it reads the category id and two price
 * bounds from its arguments, and when the lower bound is strictly below the upper it passes them
 * with the grid to a new Async_Task_Price_Filter. Otherwise it shows a toast and swaps in
 * Grid_View_Fragment_For_All for the same category, so the unfiltered grid is shown instead. As in
 * the other sorted fragments, the static view fields make show/hide and showbar/hidebar act on the
 * latest created view.
 */
package com.dorlatix.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorlatix.common_fragment_for_all_category.Grid_View_Fragment_For_All;
import com.wholesalerajamarket.R;

public class SortedFragmentByPriceFilter extends Fragment{
	private static GridView gridView;
	DecreaseingPrice decreaseingPrice;
	private static RelativeLayout stub;
	private static String index;
	private static ProgressBar bar;
	private static String FirstPrice;
	private static String SecondPrice;

	SharedPreferences pricerangeshared,sharedPreferences;
	String minprice;
	String maxprice;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.gridview_fragment, container, false);
		stub=(RelativeLayout)rootView.findViewById(R.id.grid_load);
		gridView = (GridView) rootView.findViewById(R.id.gridView1);
		
		sharedPreferences = getActivity().getSharedPreferences("Category_Id", Context.MODE_PRIVATE);
		 
		index =getArguments().getString("id");//retrieve the value of the id
		FirstPrice =getArguments().getString("FirstPrice");
		SecondPrice =getArguments().getString("SecondPrice");


		// Both bounds must be numeric; parseInt throws NumberFormatException on null or non-digit
		// text.
		int FirstRange=Integer.parseInt(FirstPrice);
		int SecondRange=Integer.parseInt(SecondPrice);

		bar =(ProgressBar) rootView.findViewById(R.id.gridview_progress);
		// Equal bounds fall to the else branch, e.g. "100" and "500" start the filter, while "500"
		// and "100" or "300" and "300" replace the fragment.
		if(FirstRange<SecondRange){
			new Async_Task_Price_Filter(getActivity(), gridView, index,FirstPrice,SecondPrice);
		}else{
			
			Toast.makeText(getActivity(), "Please Select Minimum to High Price", Toast.LENGTH_LONG).show();
		
			Fragment fragment = new Grid_View_Fragment_For_All();
			Bundle b = new Bundle();
			b.putString("id", index);
			fragment.setArguments(b);
			
			getActivity().getSupportFragmentManager().
			beginTransaction()
			.replace(R.id.replacenewframe, fragment,"grid_view_news")
			.commit();
			Log.e("Grid", "Replaced");
		}
		
	    return rootView;
	}
	
	public void show(){
		 stub.setVisibility(View.VISIBLE);
	}

	public void hide(){
		 stub.setVisibility(View.GONE);
	}
	public void showbar(){
		 bar.setVisibility(View.VISIBLE);
	}
	public void hidebar(){
		 bar.setVisibility(View.GONE);
	}
}
