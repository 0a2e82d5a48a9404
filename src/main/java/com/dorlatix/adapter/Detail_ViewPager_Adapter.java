/*
 * Gives a ViewPager one ImageView per URL in the list passed in, created only when the pager asks
 * for that position and removed when it drops it. Each image is loaded through the shared
 * Universal Image Loader instance, which MyApplication sets up. The returned ImageView itself
 * serves as the page key.
 */
package com.dorlatix.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Product image pager: one page per image URL.
 */
public class Detail_ViewPager_Adapter extends PagerAdapter {
	private Activity activity;
	private ArrayList<String> urls;

	public Detail_ViewPager_Adapter(Activity activity, ArrayList<String> urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(urls.get(position), imageView);
		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the very view it added to the
		// container.
		return view == object;
	}
}
