/*
 * Implements pull-to-refresh as a vertical LinearLayout whose first child is a zero-height header
 * and whose second is the subclass's scrollable view. onInterceptTouchEvent takes over only a
 * downward drag that starts while isReadyForPull allows it. onTouchEvent then sizes the header to
 * half the finger distance and switches between the pull and release labels. Letting go past the
 * full header height calls setRefreshing; the header stays open, and touches pass to the child
 * until onRefreshComplete closes it. All these steps read the single field state.
 */
package com.selretra.dangqi.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical layout of a hidden header above a scrollable view. Pulling down while the view is at
 * its top opens the header; letting go past the header height starts a refresh, which lasts until
 * onRefreshComplete is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Told when the user (or setRefreshing) starts a refresh. */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private T refreshableView;
	private LinearLayout header;
	private TextView headerText;
	private ProgressBar headerProgress;
	/**
	 * Full header height in pixels, 56 dp, for example 112 px at density 2; a pull must reach it
	 * to trigger a refresh.
	 */
	private int headerHeight;
	private int state = STATE_PULL;
	private int touchSlop;
	/**
	 * Y the current drag is measured from; reset when the intercept starts a pull, so the header
	 * starts at zero instead of jumping by the slop.
	 */
	private float downY;
	private boolean pulling;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		int size = headerHeight / 2;
		header.addView(headerProgress, new LayoutParams(size, size));
		headerText = new TextView(context);
		headerText.setPadding(size / 2, 0, 0, 0);
		header.addView(headerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Added with height 0, so the header stays hidden until setHeaderHeight grows it;
		// setHeaderHeight relies on the LayoutParams set here.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		// Called from this constructor before a subclass's own field initialisers run, so an
		// override must not depend on subclass fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showState(STATE_PULL);
	}

	/** Makes the view that scrolls under the header. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first row at the top, so a pull may begin. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/** Shows the refreshing header and tells the listener, as a release past the header does. */
	public void setRefreshing() {
		if (state == STATE_REFRESHING) {
			return;
		}
		setHeaderHeight(headerHeight);
		showState(STATE_REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** Hides the header again; harmless when no refresh runs. */
	public void onRefreshComplete() {
		pulling = false;
		setHeaderHeight(0);
		showState(STATE_PULL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During a refresh the child gets every touch, so the list still scrolls and no new pull
		// can start.
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only a downward move longer than the touch slop while the view is at its
			// top; upward moves and pulls from mid-list stay with the child.
			if (ev.getY() - downY > touchSlop && isReadyForPull()) {
				pulling = true;
				downY = ev.getY();
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// A down event reaches here only when no child took it; claiming it keeps the
			// following moves coming here if a pull may start.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// Half the finger travel, never negative: at density 2, a 250 px drag gives 125 px,
			// past the 112 px header, so the label turns to release.
			int pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
			setHeaderHeight(pulled);
			showState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// Letting go below the full height just closes the header; past it the refresh starts
			// and the header is set back to exactly its full height.
			if (state == STATE_RELEASE) {
				setRefreshing();
			} else {
				setHeaderHeight(0);
			}
			return true;
		default:
			return false;
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	private void showState(int newState) {
		state = newState;
		headerProgress.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (newState == STATE_REFRESHING) {
			headerText.setText("正在刷新...");
		} else if (newState == STATE_RELEASE) {
			headerText.setText("松开刷新");
		} else {
			headerText.setText("下拉刷新");
		}
	}
}
