package com.dorlatix.touch_image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the middle, zooms it with a pinch (1x to 4x) and lets the
 * zoomed image be dragged, never past its edges.
 */
public class TouchImageZoom extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	private PointF last = new PointF();
	private boolean dragging;
	// zoom over the fitted size
	private float saveScale = 1f;
	// size of the image as fitted to the view
	private float fittedWidth, fittedHeight;

	public TouchImageZoom(Context context) {
		super(context);
		init(context);
	}

	public TouchImageZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		setClickable(true);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// the ImageView constructor may set a drawable before init()
		if (matrix != null) {
			fitImage();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (matrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit the view and centres it, undoing any zoom.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		saveScale = 1f;
		matrix.reset();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| viewWidth == 0 || viewHeight == 0) {
			setImageMatrix(matrix);
			return;
		}
		float imageWidth = drawable.getIntrinsicWidth();
		float imageHeight = drawable.getIntrinsicHeight();
		float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
		fittedWidth = imageWidth * scale;
		fittedHeight = imageHeight * scale;
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - fittedWidth) / 2, (viewHeight - fittedHeight) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(curr);
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging && !scaleDetector.isInProgress()) {
				matrix.postTranslate(curr.x - last.x, curr.y - last.y);
				fixTranslation();
				last.set(curr);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		setImageMatrix(matrix);
		invalidate();
		return true;
	}

	/**
	 * Keeps the image over the view: a side smaller than the view stays centred, a larger one
	 * may not leave a gap at its edges.
	 */
	private void fixTranslation() {
		float[] m = new float[9];
		matrix.getValues(m);
		float transX = m[Matrix.MTRANS_X];
		float transY = m[Matrix.MTRANS_Y];
		float fixX = fixTrans(transX, getWidth(), fittedWidth * saveScale);
		float fixY = fixTrans(transY, getHeight(), fittedHeight * saveScale);
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
	}

	private float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		float minTrans = viewSize - contentSize;
		if (trans < minTrans)
			return minTrans - trans;
		if (trans > 0)
			return -trans;
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			float origScale = saveScale;
			saveScale *= factor;
			if (saveScale > MAX_SCALE) {
				saveScale = MAX_SCALE;
				factor = MAX_SCALE / origScale;
			} else if (saveScale < MIN_SCALE) {
				saveScale = MIN_SCALE;
				factor = MIN_SCALE / origScale;
			}
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			return true;
		}
	}
}
