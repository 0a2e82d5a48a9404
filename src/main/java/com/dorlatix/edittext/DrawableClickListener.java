package com.dorlatix.edittext;

/**
 * Told when the user taps one of a CustomEditText's compound drawables.
 */
public interface DrawableClickListener {

	public static enum DrawablePosition {
		TOP, BOTTOM, LEFT, RIGHT, START, END
	};

	public void onClick(DrawablePosition target);
}
