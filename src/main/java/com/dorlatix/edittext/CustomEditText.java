/*
 * Reports taps on an edit field's right-hand compound drawable: onTouchEvent hit-tests each finger
 * lift against that drawable and, on a hit, calls the listener with END.
 */
package com.dorlatix.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that reports a tap on its end (right) drawable, e.g. the clear icon.
 */
public class CustomEditText extends EditText {
	private DrawableClickListener clickListener;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
			// Index 2 is the right drawable; without one, touches pass straight to the superclass.
			Drawable end = getCompoundDrawables()[2];
			if (end != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// the drawable sits at the right edge, inside the padding
				int right = getWidth() - getPaddingRight();
				// Example: width 400, right padding 16 and a 48-wide icon give left 336 and right
				// 384, so a lift at x 350 hits.
				int left = right - end.getBounds().width();
				if (x >= left && x <= right && y >= 0 && y <= getHeight()) {
					clickListener.onClick(DrawableClickListener.DrawablePosition.END);
					// The lift is passed on as a cancel, so the superclass does not also handle it
					// as a tap on the text.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
