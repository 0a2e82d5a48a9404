/*
 * Adapts a list of Category_Items into rows that show a title and an image, reusing row views
 * through a tagged ViewHolder. Images load asynchronously through the Universal Image Loader
 * singleton, using one DisplayImageOptions built in the constructor. The adapter reads the
 * caller's list directly, so later additions appear after notifyDataSetChanged.
 */
package com.dorlatix.home_page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlatix.all_categories.Category_Items;
import com.wholesalerajamarket.R;

import java.util.ArrayList;

public class Home_Category_Adapter extends BaseAdapter{
	private ArrayList<Category_Items> items;
	private LayoutInflater inflater;
	/**
	 * This holder is reassigned on every getView call and is only meaningful during that call.
	 */
	private Home_Category_Adapter.ViewHolder viewHolder = null;
	DisplayImageOptions options;
	public Home_Category_Adapter(Context context,ArrayList<Category_Items> items) {
        this.items = items;
		// The options show the raja drawable while loading and image_failed for an empty URI or a
		// failed load. They cache in memory and on disk and decode as RGB_565, which takes 2 bytes
		// per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.raja)
				.showImageForEmptyUri(R.drawable.image_failed)
				.showImageOnFail(R.drawable.image_failed).cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
        // A NullPointerException here, as from a null context, is caught and leaves inflater null.
        try {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}catch (NullPointerException e){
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
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered. The tag stores its holder,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_category,
					parent, false);

			viewHolder = new Home_Category_Adapter.ViewHolder();

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.category_text);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.category_icon);
			convertView.setBackgroundResource(R.drawable.grid_selector);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (Home_Category_Adapter.ViewHolder) convertView.getTag();
		}
		if (items.get(position).getTitle() != null) {

			viewHolder.title.setText((items.get(position)).getTitle());
		}
		else{
			// A null title shows this placeholder text instead.
			viewHolder.title.setText("No Items to Show");

		}
		// For a null image the launcher icon is set first. displayImage still runs with the null
		// URI, and these options then show image_failed.
		if (items.get(position).getImage() == null) {
			viewHolder.icon.setImageResource(R.drawable.ic_launcher);
		}
		ImageLoader.getInstance().displayImage((items.get(position)).getImage(),viewHolder.icon,options);
		return convertView;

		}

	public class ViewHolder {
		TextView title;
		ImageView icon;
	}
}
