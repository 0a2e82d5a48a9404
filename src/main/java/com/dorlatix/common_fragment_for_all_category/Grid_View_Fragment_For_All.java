/*
 * Inflates the grid screen for one category and hands its GridView and "id" argument to
 * Grid_View_Async_Task, which loads and pages the items. The four show and hide methods toggle the
 * loading footer and the progress bar for that task.
 */
package com.dorlatix.common_fragment_for_all_category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wholesalerajamarket.R;

public class Grid_View_Fragment_For_All extends Fragment
{

	/**
	 * Static so the task can call show, hide, showbar and hidebar on a new instance and still
	 * reach the views of the last inflated grid.
	 */
	private static GridView gridView;
	private static String index;
	private static RelativeLayout stub;
	private static ProgressBar bar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.gridview_fragment, container, false);

		stub = (RelativeLayout) rootView.findViewById(R.id.grid_load);
		gridView = (GridView) rootView.findViewById(R.id.gridView1);
		index = getArguments().getString("id");
		bar = (ProgressBar) rootView.findViewById(R.id.gridview_progress);
		// The task keeps its own references to the grid, so the returned object is not stored.
		new Grid_View_Async_Task(getActivity(), gridView, index);
		return rootView;
	}

	public void show()
	{
		stub.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		stub.setVisibility(View.GONE);
	}

	public void showbar()
	{
		bar.setVisibility(View.VISIBLE);
	}

	public void hidebar()
	{
		bar.setVisibility(View.GONE);
	}

}
