/*
 * Turns horizontal flings on a ListView into showing or hiding a per-row delete button. A
 * GestureDetector sees every touch first. A fling to the left finds the row under the gesture's
 * start, asks a listener whether that item may be deleted and makes its button visible. A fling to
 * the right or a mostly vertical scroll hides the one open button. Only one button is open at a
 * time, tracked in openDelete, and closing it tells the older listener through onBack.
 */
package com.selretra.dangqi.view.delListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.view.ListViewonSingleTapUpListenner;

/**
 * ListView whose rows show their delete button on a fling to the left. The button is the row's
 * view with one of the delete ids below (the row root's last child otherwise) and starts GONE; a
 * fling right, a vertical scroll or deleteItem hides it again.
 */
public class DelSlideListView extends ListView {

	/** Delete buttons of the rows these lists show. */
	private static final int[] DELETE_IDS = { R.id.i_msg_del, R.id.i_friend_new_del, R.id.i_zc_msg_del,
			R.id.delete_action };

	/**
	 * Preferred over oldDeleteListioner when both are set; the two setters fill separate fields
	 * and neither clears the other.
	 */
	private OnDeleteListioner deleteListioner;
	private com.selretra.dangqi.view.OnDeleteListioner oldDeleteListioner;
	private ListViewonSingleTapUpListenner singleTapUpListenner;
	private GestureDetector detector;
	/**
	 * The delete button now VISIBLE, or null when none is; every path that shows a button goes
	 * through openRow, which first closes this one.
	 */
	private View openDelete;

	public DelSlideListView(Context context) {
		this(context, null);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (singleTapUpListenner != null) {
					singleTapUpListenner.onSingleTapUp();
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Flings more vertical than horizontal are left to the list; e1 can be null when
				// the detector missed the down event.
				if (e1 == null || Math.abs(vx) <= Math.abs(vy)) {
					return false;
				}
				// Positive vx is a fling to the right, which closes; a fling to the left opens the
				// row where the finger first touched, not where it lifted.
				if (vx > 0) {
					deleteItem();
					return true;
				}
				return openRow(pointToPosition((int) e1.getX(), (int) e1.getY()));
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Closes only when a button is open and the scroll is mostly vertical; returning
				// false lets the list scroll as usual.
				if (openDelete != null && Math.abs(dy) > Math.abs(dx)) {
					deleteItem();
				}
				return false;
			}
		});
	}

	public void setDeleteListioner(OnDeleteListioner l) {
		this.deleteListioner = l;
	}

	public void setDeleteListioner(com.selretra.dangqi.view.OnDeleteListioner l) {
		this.oldDeleteListioner = l;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner l) {
		this.singleTapUpListenner = l;
	}

	/** Hides the shown delete button, e.g. after its item was deleted. */
	public void deleteItem() {
		if (openDelete != null) {
			openDelete.setVisibility(View.GONE);
			openDelete = null;
			if (oldDeleteListioner != null) {
				oldDeleteListioner.onBack();
			}
		}
	}

	private boolean openRow(int position) {
		// Index without header rows: with one header, list position 3 becomes index 2 for
		// isCandelete.
		int index = position - getHeaderViewsCount();
		if (position == INVALID_POSITION || index < 0 || index >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			return false;
		}
		boolean can = deleteListioner != null ? deleteListioner.isCandelete(index)
				: oldDeleteListioner != null && oldDeleteListioner.isCandelete(index);
		// Child views exist only for visible rows, so the position is shifted by the first visible
		// one.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!can || !(row instanceof ViewGroup)) {
			return false;
		}
		View delete = null;
		// The first of the ids found in the row wins; the loop stops once one is found.
		for (int i = 0; i < DELETE_IDS.length && delete == null; i++) {
			delete = row.findViewById(DELETE_IDS[i]);
		}
		if (delete == null) {
			delete = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		}
		// Closes any other open button first, which also fires onBack, so only one row is open.
		deleteItem();
		openDelete = delete;
		if (openDelete != null) {
			openDelete.setVisibility(View.VISIBLE);
		}
		return openDelete != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector returns true only for a fling it used; taps and scrolls return false and
		// reach the list unchanged.
		if (detector.onTouchEvent(ev)) {
			// The fling was used to open or close a row: end the list's own gesture there.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(ev);
	}
}
