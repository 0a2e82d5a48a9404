package com.dorlatix.Image_Loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image URL into a view through Universal Image Loader (set up in MyApplication).
 */
public class ImageLoader {
	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}
}
