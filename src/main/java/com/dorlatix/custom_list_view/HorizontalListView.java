/*
 * Lays out every adapter row in one strip, edge to edge, and moves the strip by changing the
 * view's own scroll offset instead of recycling rows. A data change or a new adapter rebuilds all
 * children. Layout records the content width, and every scroll value passes through clampScroll.
 * onInterceptTouchEvent decides when to take a gesture from a row. onTouchEvent then drags the
 * strip and hands a fast release to the Scroller, which computeScroll plays out frame by frame.
 */
package com.dorlatix.custom_list_view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out from left to right. Every adapter row is a child, side by side; the strip is
 * scrolled by dragging and flinging it. A tap on a row that has no click listener of its own goes
 * to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop, minFlingVelocity, maxFlingVelocity;
	/**
	 * Sum of the row widths from the last layout, padding excluded. maxScroll compares it with the
	 * inner width.
	 */
	private int contentWidth = 0;
	private int selectedPosition = INVALID_POSITION;
	private float lastX;
	private boolean dragging;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	// Reports a tap on a row to the OnItemClickListener
	private OnClickListener rowClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Children are added in adapter order with none skipped, so a child's index equals its
			// adapter position.
			int position = indexOfChild(v);
			if (position >= 0 && adapter != null) {
				performItemClick(v, position, adapter.getItemId(position));
			}
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts with no selection, any fling stopped, and the strip scrolled back
		// to its start.
		selectedPosition = INVALID_POSITION;
		scroller.forceFinished(true);
		scrollTo(0, 0);
		fillChildren();
	}

	/**
	 * Builds one child per adapter row, handing the old child at the same place back as
	 * convertView.
	 */
	private void fillChildren() {
		// The old children are collected first because removeAllViewsInLayout detaches them. Row i
		// then gets old child i as convertView, and rows beyond the old count get null.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, i < old.length ? old[i] : null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				// A row with its own listener keeps it, and its taps never reach the
				// OnItemClickListener. A reused view that already carries rowClick is not changed.
				if (!child.hasOnClickListeners()) {
					child.setOnClickListener(rowClick);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
			return getChildAt(selectedPosition);
		}
		return null;
	}

	/**
	 * Selects the row and scrolls just enough to show it whole.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		selectedPosition = position;
		View child = getChildAt(position);
		if (child == null) {
			return;
		}
		// With no padding, width 300 and scrollX 100, the visible range is 100 to 400. A child at
		// 420 to 520 gives scrollTo(520 - 300) = 220, which puts its right edge on the view's
		// right edge.
		int visibleLeft = getScrollX() + getPaddingLeft();
		int visibleRight = getScrollX() + getWidth() - getPaddingRight();
		if (child.getLeft() < visibleLeft) {
			scrollTo(clampScroll(child.getLeft() - getPaddingLeft()), 0);
		} else if (child.getRight() > visibleRight) {
			scrollTo(clampScroll(child.getRight() - getWidth() + getPaddingRight()), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// rows take the width they want; their height follows the list's
			int childWidthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// resolveSize keeps the content width when the spec allows it, caps it at an AT_MOST
		// limit, and takes an EXACTLY size as given. Content wider than the result is what can be
		// scrolled.
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + verticalPadding, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		contentWidth = left - getPaddingLeft();
		// keep the scroll inside the (maybe shorter) content
		scrollTo(clampScroll(getScrollX()), 0);
	}

	private int maxScroll() {
		// Three 200-pixel rows in a 500-pixel view with 10 padding on each side give 600 - 480 =
		// 120. Content narrower than the view gives 0, so the strip cannot scroll.
		return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}

	private void startDrag() {
		dragging = true;
		ViewParent parent = getParent();
		if (parent != null) {
			// a vertical ScrollView around the strip must not take the drag away
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Rows get their own taps; the strip takes the touch over once it moves sideways.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// a touch during a fling stops it and keeps the touch
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// lastX is reset when the drag starts, so the first scroll step does not include the
			// slop distance.
			if (!dragging && Math.abs(ev.getX() - lastX) > touchSlop) {
				lastX = ev.getX();
				startDrag();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true takes the rest of the gesture from the row, which gets a cancel, and
		// sends it to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			if (!dragging && Math.abs(x - lastX) > touchSlop) {
				lastX = x;
				startDrag();
			}
			if (dragging) {
				// A finger moving left lowers x, so lastX - x is positive and scrollX grows, which
				// brings later rows into view.
				scrollTo(clampScroll(getScrollX() + (int) (lastX - x)), 0);
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					// The velocity is negated because a leftward swipe has negative velocity but
					// must raise scrollX. The 0 to maxScroll limits keep the fling inside the
					// content.
					scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScroll(), 0, 0);
					postInvalidate();
				}
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the fling ends, which stops the cycle of redraws.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
