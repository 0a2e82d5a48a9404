/*
 * Shows Category_Items rows in the category_titles_n_sellers_list layout for a ListView, recycling
 * rows through a ViewHolder kept in the tag. The show string, fixed at construction, picks one of
 * three looks. "parent" loads each category image and colours the row orange when it matches
 * selectedPosition, light grey otherwise. "child" uses a selector drawable and hides the icon; any
 * other value also hides the front image. A row whose title is null shows "No Items to Show". Any
 * exception while binding is printed, and the row is returned as it stands.
 */
package com.dorlatix.all_categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlatix.Image_Loader.ImageLoader;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class Category_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Category_Items> items;
	private ImageLoader imageLoader;
	/**
	 * Overwritten on each getView call with the current row's holder; it carries no meaning
	 * between calls.
	 */
	private ViewHolder viewHolder = null;
	private Context context;
	private String show;
	/**
	 * -1 matches no position, so no row is highlighted until setSelected is called.
	 */
	private int selectedPosition = -1;

	public Category_Adapter(Context context, ArrayList<Category_Items> items, String show) {
		this.context = context;
		this.show  = show;
		this.items = items;
		imageLoader = new ImageLoader(context);
		try {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Category_Items getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		try {
			
			if (view == null) {

				view = inflater.inflate(R.layout.category_titles_n_sellers_list, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.layout = (RelativeLayout) view.findViewById(R.id.category_layout);
				viewHolder.title = (TextView) view.findViewById(R.id.ListHeader);
				viewHolder.icon = (ImageView) view.findViewById(R.id.front_icon);
				viewHolder.front = (ImageView) view.findViewById(R.id.group_icon);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// A null show would throw here; the catch below then returns the row with no title
			// set.
			if(show.equals("parent")){
				
				imageLoader.DisplayImage(items.get(position).getImage(), viewHolder.icon);
				Log.e("postion", position+"");
				Log.e("selected", selectedPosition+"");
				// highlight the selected row
				if( position == selectedPosition ) {
				Log.e("herr", "click");
					view.setBackgroundColor(context.getResources().getColor(R.color.orange_list));
				}
				else {
					Log.e("herr", " no click");
					view.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
				}
			
			}else if(show.equals("child")){
				
				view.setBackgroundResource(R.drawable.category_list_view_selector);
				// Views are hidden and never made visible again, which holds because every row of
				// one adapter takes the same branch.
				viewHolder.icon.setVisibility(View.GONE);
			}else{
				view.setBackgroundResource(R.drawable.category_list_view_selector);
				viewHolder.front.setVisibility(View.GONE);
				viewHolder.icon.setVisibility(View.GONE);
				
			}
			
			if(items.get(position).getTitle() !=null){
			viewHolder.title.setText(items.get(position).getTitle());
			}else{
			viewHolder.title.setText("No Items to Show");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
	
	 /**
	  * Only stores the position; rows change colour only after the caller calls
	  * notifyDataSetChanged, as All_Categories does.
	  */
	 public void setSelected(int position) {
		  selectedPosition = position;     //changing selected position
		}
	
	public class ViewHolder {
		RelativeLayout layout;
		TextView title;
		ImageView icon;
		ImageView front;
	}
}
