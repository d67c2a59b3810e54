/*
 * Shows every adapter item as a child laid out left to right, all shifted by scrollPos, the pixels
 * scrolled. A data change sets dataChanged; the next onMeasure rebuilds all children from the
 * adapter, onLayout then computes maxScroll and applies any pending selection, and layoutChildren
 * places the children. Drags move scrollPos directly through the GestureDetector, while flings run
 * a Scroller that computeScroll steps on each frame. dispatchTouchEvent feeds every event to the
 * detector and the row intercepts only once a drag starts, so child presses still work.
 */
package com.selretra.dangqi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Row of adapter items laid side by side from the left, scrolled by dragging or flinging. Every
 * item view is made once per data change, which suits the short lists it shows (friends, photos).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Starts true so the first measure builds the children.
	 */
	private boolean dataChanged = true;
	private int scrollPos;
	private int maxScroll;
	/**
	 * -1 means none; onLayout consumes it whether or not it is in range.
	 */
	private int pendingSelection = -1;
	/**
	 * Set by onScroll and cleared on each ACTION_DOWN; onInterceptTouchEvent returns it.
	 */
	private boolean dragging;
	private Scroller scroller;
	private GestureDetector detector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops a running fling so the row holds still under the finger.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				dragging = true;
				// dx is the previous x minus the current x, positive when the finger moves left,
				// so adding it scrolls the content left.
				scrollToPos(scrollPos + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a finger moving right must lower scrollPos; the
				// 0..maxScroll bounds are fixed when the fling starts.
				scroller.fling(scrollPos, 0, (int) -vx, 0, 0, maxScroll, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position because populate adds every
						// item in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter always starts back at the left edge.
		scrollPos = 0;
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so the item at the position starts at the left edge (at the next layout). */
	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		requestLayout();
	}

	private void populate() {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// convertView is always null, so no views are recycled.
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// true keeps addViewInLayout from requesting another layout while measuring.
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			populate();
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A child without a fixed pixel width is measured unconstrained and reports its
			// natural width, so match_parent behaves like wrap_content here.
			int w = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
			child.measure(w, h);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = maxHeight + getPaddingTop() + getPaddingBottom();
		// Width comes from the parent's spec; height fits the tallest child plus padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// E.g. children totalling 900 px with padding in a 480 px view give maxScroll 420.
		maxScroll = Math.max(0, total - (right - left));
		if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
			scrollPos = 0;
			for (int i = 0; i < pendingSelection; i++) {
				// A position's offset is the sum of the widths before it: widths 100 and 120 with
				// position 2 give 220, clamped below.
				scrollPos += getChildAt(i).getMeasuredWidth();
			}
		}
		pendingSelection = -1;
		// Clamping here also pulls scrollPos back after the data or the view shrinks.
		scrollPos = Math.max(0, Math.min(scrollPos, maxScroll));
		layoutChildren();
	}

	private void layoutChildren() {
		// Children are moved with layout() rather than scrollTo, so getLeft stays in view
		// coordinates, as the tap test expects.
		int x = getPaddingLeft() - scrollPos;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			x += w;
		}
	}

	private void scrollToPos(int pos) {
		scrollPos = Math.max(0, Math.min(pos, maxScroll));
		layoutChildren();
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollToPos(scroller.getCurrX());
			// Keeps frames coming until the Scroller reports it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes through the detector once; children keep taps until a drag starts.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragging = false;
		}
		boolean handled = detector.onTouchEvent(ev);
		// The non-short-circuit | makes sure the children always receive the event too.
		return super.dispatchTouchEvent(ev) | handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Claiming the gesture keeps later moves and the up arriving here when no child took the
		// down.
		return true;
	}
}
