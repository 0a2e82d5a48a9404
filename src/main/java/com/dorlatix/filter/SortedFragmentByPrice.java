/*
 * Fragment that inflates the shared grid layout, reads the category id from its "id" argument and
 * passes the activity, grid and id to a new Grid_View_Async_Task_Sort, keeping no reference to it.
 * Because the views are held in static fields, show/hide toggle the loading stub and
 * showbar/hidebar the progress bar of whichever instance last ran onCreateView, and none of them
 * can be called before that.
 */
package com.dorlatix.filter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wholesalerajamarket.R;

public class SortedFragmentByPrice extends Fragment{
	private static GridView gridView;
	DecreaseingPrice decreaseingPrice;
	private static RelativeLayout stub;
	private static String index;
	private static ProgressBar bar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.gridview_fragment, container, false);
		stub=(RelativeLayout)rootView.findViewById(R.id.grid_load);
		gridView = (GridView) rootView.findViewById(R.id.gridView1);
		// Requires an "id" argument to be set before the fragment is attached.
		index =getArguments().getString("id");//retrieve the value of the id
		Log.e("Id of category", index);
		System.out.print("This is id of printf of sorted fragment"+index);
		bar =(ProgressBar) rootView.findViewById(R.id.gridview_progress);
		new Grid_View_Async_Task_Sort(getActivity(), gridView, index);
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
