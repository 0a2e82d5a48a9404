package com.dorlatix.buyers;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	// True while one of the app's activities is in the foreground
	static boolean visible;

	@Override
	public void onCreate() {
		super.onCreate();
		// Universal Image Loader is used by the adapters, it must be set up once per process
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void activityResumed() {
		visible = true;
	}

	public static void activityPaused() {
		visible = false;
	}
}
