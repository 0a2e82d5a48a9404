package com.dorlatix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Home banner pager: one page per banner URL that Splash stored in the "Banners" preferences.
 */
public class ImageAdapter extends PagerAdapter {
	private Activity activity;
	private SharedPreferences preferences;

	public ImageAdapter(Activity activity) {
		this.activity = activity;
		preferences = activity.getSharedPreferences("Banners", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return preferences.getInt("size", 0);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(preferences.getString("Banner_Images" + position, ""), imageView);
		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
