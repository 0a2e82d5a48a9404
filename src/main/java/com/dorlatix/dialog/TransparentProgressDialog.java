/*
 * Shows a frameless, title-less dialog centred on screen whose only content is one image. The
 * constructor builds the window and the image view, show starts an endless rotation of that image,
 * and onStop ends it, with the iv field shared across the three.
 */
package com.dorlatix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A progress dialog with no frame: only the given image, turning in the middle of the screen.
 */
public class TransparentProgressDialog extends Dialog {
	private ImageView iv;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		// Has to run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the image visible, without the default
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wlmp = getWindow().getAttributes();
		wlmp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		getWindow().setAttributes(wlmp);
		setTitle(null);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		iv = new ImageView(context);
		iv.setImageResource(resourceIdOfImage);
		layout.addView(iv, params);
		setContentView(layout, params);
	}

	@Override
	public void show() {
		super.show();
		// one turn per second around the image centre, for as long as the dialog is up
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		iv.startAnimation(anim);
	}

	@Override
	protected void onStop() {
		// Stops the repeating rotation once the dialog is no longer shown.
		iv.clearAnimation();
		super.onStop();
	}
}
