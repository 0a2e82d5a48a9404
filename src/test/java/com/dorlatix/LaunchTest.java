/*
 * Checks the splash screen: a normal launch stores the version code and banner URLs in shared
 * preferences and then starts MainActivity, while back pressed mid-load starts nothing.
 */
package com.dorlatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorlatix.buyers.MainActivity;
import com.dorlatix.buyers.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class LaunchTest extends ShopTest {

	@Test
	public void splashStoresVersionAndBannersThenOpensMain() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		idle();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("2", app.getSharedPreferences("Version_Code_Preferences", 0)
				.getString("Version_Code", null));
		SharedPreferences banners = app.getSharedPreferences("Banners", 0);
		// size holds the number of stored banners, three here, and the first banner URL is kept
		// under Banner_Images0.
		assertEquals(3, banners.getInt("size", 0));
		assertTrue(banners.getString("Banner_Images0", "").startsWith("http://shop.example/media/"));
		Intent next = nextActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnTheSplashOpensNoMainScreen() {
		PausedExecutorService tasks = new PausedExecutorService();
		// A paused executor holds the splash's AsyncTask work, so back is pressed while loading is
		// still pending. The loop then runs tasks and idles until no task is left, which also
		// covers work queued by earlier tasks.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		Robolectric.buildActivity(Splash.class).setup().get().onBackPressed(); // while it loads
		while (tasks.runAll() > 0)
			idle();
		assertNull(nextActivity());
	}
}
