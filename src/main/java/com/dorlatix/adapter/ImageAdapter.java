/*
 * Reads the banner URLs from saved preferences, then reuses the parent pager's page creation and
 * changes only how each image is scaled.
 */
package com.dorlatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Home banner pager: one page per banner URL that Splash stored in the "Banners" preferences.
 */
public class ImageAdapter extends Detail_ViewPager_Adapter {

	public ImageAdapter(Activity activity) {
		// The list is built in a static helper because no instance method can run before the super
		// constructor call.
		super(activity, storedBanners(activity));
	}

	private static ArrayList<String> storedBanners(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("Banners", Context.MODE_PRIVATE);
		ArrayList<String> urls = new ArrayList<String>();
		// A missing "size" entry reads as 0, which gives an empty pager. A missing URL slot
		// becomes an empty string.
		for (int i = 0; i < preferences.getInt("size", 0); i++) {
			urls.add(preferences.getString("Banner_Images" + i, ""));
		}
		return urls;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView) super.instantiateItem(container, position);
		// FIT_XY stretches each banner to fill the page, replacing the parent's FIT_CENTER.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
}
