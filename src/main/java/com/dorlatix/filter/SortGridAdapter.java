/*
 * Fills a grid with product cells from a list of Grid_View_Items, showing each product's name, its
 * min price with an "Rs." prefix, and an image loaded asynchronously by Universal Image Loader
 * with a progress bar visible during the load. Cells are recycled through a holder kept in each
 * view's tag. Tapping a cell stores the product's name, code, image URL, price and min price in
 * the "MyPrefs" preferences and then opens Single_View_Pager, so those values are written before
 * that screen starts.
 */
package com.dorlatix.filter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorlatix.model.Grid_View_Items;
import com.dorlatix.product_view.Single_View_Pager;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

public class SortGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Grid_View_Items> arrayList;
	DisplayImageOptions options;
	private LayoutInflater inflater;
	/**
	 * Static, so every adapter instance shares it and each construction reassigns it; the click
	 * handler writes through it.
	 */
	private static SharedPreferences preferences;
	public static final String MyPREFERENCES = "MyPrefs";
	public static final String Product_Name ="name";
	public static final String Code ="code";
	public static final String Image ="image_url";
	public static final String Price ="price";
	private static final String min_price = "min_price";
	
	public SortGridAdapter(Context context, ArrayList<Grid_View_Items>arrayList)
	{
		this.context=context;
		this.arrayList=arrayList;
		try
		{
		inflater=LayoutInflater.from(context);
		preferences = context.getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
		}catch (NullPointerException e) {
		}
		// Shows a stub image while loading and image_failed for an empty URI or a failed load, and
		// caches in memory and on disk; resetting the view keeps a recycled cell from showing the
		// previous product's image, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.raja)
		.showImageForEmptyUri(R.drawable.image_failed)
		.showImageOnFail(R.drawable.image_failed)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
	}
	@Override
	public int getCount() {
		
		return arrayList.size();
	}

	@Override
	public Grid_View_Items getItem(int position) {
		
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int arg0) {

		// The position serves as the id.
		return arg0;
	}

	/**
	 * Holds the holder of the cell most recently bound; getView reassigns it on every call.
	 */
	ContactViewHolder contactViewHolder=null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// child views are looked up once and cached in the tag; otherwise the cached holder is
		// reused.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.sorted_grid_adapter, parent,false);
			
			contactViewHolder=new ContactViewHolder();
				
			contactViewHolder.img=(ImageView) convertView.findViewById(R.id.sort_grid_image);
			contactViewHolder.Name = (TextView)  convertView.findViewById(R.id.sort_grid_text);
			contactViewHolder.Price = (TextView)  convertView.findViewById(R.id.sort_grid_text2);
			contactViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.sort_grid_progress);
			
			convertView.setTag(contactViewHolder);	
		}
		else
		{
			contactViewHolder = (ContactViewHolder)convertView.getTag();
		}
		contactViewHolder.Name.setText(arrayList.get(position).getName().toString().trim());
		// Shows the min price, not the price field, e.g. a min price of "250" displays as
		// "Rs.250".
		contactViewHolder.Price.setText("Rs."+arrayList.get(position).getminprice());
		// keep this row's holder so the async callbacks update its own progress bar
		final ContactViewHolder holder = contactViewHolder;
		ImageLoader.getInstance().displayImage(arrayList.get(position).getImage(), contactViewHolder.img, options,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				holder.progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				holder.progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				holder.progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				holder.progressBar.setVisibility(View.GONE);
			}
		});
		
		// A new listener is set on each bind, so a recycled cell opens the product at its current
		// position rather than an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("asfds", "dsdf");
				String name = arrayList.get(position).getName();
				String code_ = arrayList.get(position).getCode();
				String price_ = arrayList.get(position).getPrice();
				String url = arrayList.get(position).getImage();
				String minprice = arrayList.get(position).getminprice();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(Product_Name, name);
				editor.putString(Code, code_);
				editor.putString(Image, url);
				editor.putString(Price, price_);
				editor.putString(min_price, minprice);
				// commit() writes synchronously, so all five values are stored before
				// Single_View_Pager starts.
				editor.commit();
				Intent in=new Intent(context.getApplicationContext(), Single_View_Pager.class);
				// NEW_TASK lets the launch work when context is not an Activity.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
			}
		});
		return convertView;
	}
	public class ContactViewHolder
	{
		ImageView img = null;
		TextView Name;
		TextView Price;
		ProgressBar progressBar;

	}
}
