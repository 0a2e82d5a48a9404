/*
 * Shows a grid whose Grid_View_Adatper, built with the application context, reads sortarraylist.
 * onCreate inflates sorted_mydata, finds the grid, attaches the adapter and notifies it.
 */
package com.dorlatix.filter;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.GridView;

import com.dorlatix.adapter.Grid_View_Adatper;
import com.dorlatix.model.Grid_View_Items;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

public class SortByOrderActivity extends ActionBarActivity implements DecreaseingPrice {
	private SorterDataClass sorterDataClass = new SorterDataClass();
	private String name, name2;
	private String price, price2;
	private String min_price, min_price2;
	private String imageurl, imageurl2;
	private String code, code2;
	/**
	 * Created empty when the activity object is constructed, before onCreate, so the adapter
	 * attached in onCreate starts with zero items.
	 */
	ArrayList<Grid_View_Items> sortarraylist = new ArrayList<Grid_View_Items>();
	Grid_View_Items sortedgridview;
	Grid_View_Adatper grid_view_adatper;
	GridView sortgridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sorted_mydata);
		sortgridview = (GridView) findViewById(R.id.gridView1);
		grid_view_adatper=new Grid_View_Adatper(getApplicationContext(), sortarraylist);
		sortgridview.setAdapter(grid_view_adatper);
		grid_view_adatper.notifyDataSetChanged();
		
	}

	@Override
	public void decreaseprice(ArrayList<Grid_View_Items> arrayList) {
		
	}
}
