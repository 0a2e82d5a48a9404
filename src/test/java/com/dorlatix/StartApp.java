/*
 * Starts the app at Splash and follows the activity Splash starts, found by class name from the
 * recorded intent, so the test does not fix which screen comes next. It waits for the screen's
 * loads, then lays out the window at 1080 by 1920. It prints the visible text depth first and
 * saves a drawing of the screen.
 */
package com.dorlatix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlatix.buyers.Splash;
import com.wholesalerajamarket.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app from its launcher activity against the shop stand-in, up
 * to the main screen, which it prints and draws to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTest {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(Splash.class).setup();
		idle();
		Intent next = nextActivity();
		Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// The strips load in AsyncTasks, the images in Universal Image Loader's own threads.
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(100);
		}
		View root = main.getWindow().getDecorView();
		// Measuring and laying out again at exactly the bitmap's size makes the drawing fill the
		// 1080 by 1920 bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		System.out.println("Activity: " + main.getClass().getName());
		System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.mainToolbar)).getTitle());
		print(main.findViewById(android.R.id.content), "");
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to " + png.getAbsolutePath());
	}

	/**
	 * Prints each non-empty TextView's text, buttons included since they are TextViews, indented
	 * two spaces deeper per level; a view that is INVISIBLE or GONE skips its whole subtree.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
