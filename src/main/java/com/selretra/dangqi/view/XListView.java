/*
 * Adds a header row built in code whose inner height follows the finger, and a footer row added
 * once before the first adapter. onTouchEvent tracks raw Y: pulling down at the top grows the
 * header at 1/1.8 of the drag, and releasing past headerHeight calls startRefresh, which holds the
 * header open and calls onRefresh until stopRefresh. Pulling up while the last row shows
 * accumulates pullUp; more than loadMoreDistance on release, or a footer tap, calls onLoadMore
 * until stopLoadMore. The refreshing and loading flags keep each request from starting twice.
 */
package com.selretra.dangqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (always row 0, so adapter rows start at position 1)
 * and a load-more footer, started by pulling up at the end or tapping the footer.
 */
public class XListView extends ListView {

	/** Told when a refresh or a next page is asked for. */
	public interface IXListViewListener {
		public void onRefresh();
		public void onLoadMore();
	}

	/**
	 * The header grows 1 px for every 1.8 px of finger movement.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private LinearLayout headerContent;
	private TextView headerText, headerTime, footerText;
	private ProgressBar headerProgress, footerProgress;
	private LinearLayout footer;
	private int headerHeight, loadMoreDistance;
	private boolean refreshEnable = true, loadEnable = true;
	private boolean refreshing, loading, footerAdded;
	/**
	 * -1 means no previous Y is known; pullUp is the upward drag at the list end in the current
	 * gesture.
	 */
	private float lastY = -1, pullUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp header and 50 dp load threshold; density 2 gives 120 px and 100 px.
		headerHeight = (int) (60 * density);
		loadMoreDistance = (int) (50 * density);

		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		headerContent.addView(headerProgress, new LinearLayout.LayoutParams(headerHeight / 2, headerHeight / 2));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerTime = new TextView(context);
		texts.addView(headerText);
		texts.addView(headerTime);
		headerContent.addView(texts);
		// Height 0 hides the content; setHeaderHeight changes only this inner layout, so the
		// header row stays at position 0.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so tapping the header row does nothing.
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footer.addView(footerProgress, new LinearLayout.LayoutParams(headerHeight / 3, headerHeight / 3));
		footerText = new TextView(context);
		footer.addView(footerText);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		showHeader(false);
		showFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it always stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			// Adding the footer before setAdapter also keeps platforms that need footers added
			// first from rejecting it.
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		this.listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) {
			// Switching off only collapses the header; a refresh already running lasts until
			// stopRefresh.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		showFooter();
	}

	/** Closes the refresh header. */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		showHeader(false);
	}

	/** Ends a load of the next page. */
	public void stopLoadMore() {
		loading = false;
		showFooter();
	}

	/** Text shown under the header label, e.g. the time of the last refresh. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down may have gone to a child or been missed, so the first event seen sets the
		// baseline.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerContent.getLayoutParams().height > 0 || dy > 0)) {
				// Dy 36 px from closed gives a 20 px header; with headerHeight 120 the release
				// label appears after about 216 px of pull.
				int h = (int) Math.max(0, headerContent.getLayoutParams().height + dy / PULL_RATIO);
				setHeaderHeight(h);
				showHeader(h >= headerHeight);
				// Keeps row 0 pinned at the top while the header grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative when moving up, so subtracting it adds the distance.
				pullUp -= dy;
			}
			break;
		default:
			// Up and cancel both land here and end the gesture.
			lastY = -1;
			if (refreshEnable && !refreshing && headerContent.getLayoutParams().height >= headerHeight) {
				startRefresh();
			} else if (!refreshing) {
				// A header not pulled far enough snaps closed; during a refresh it keeps its open
				// height.
				setHeaderHeight(0);
			}
			if (pullUp > loadMoreDistance) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(headerHeight);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores footer taps and pulls while a page is loading or loading is off.
		if (!loadEnable || loading) {
			return;
		}
		loading = true;
		showFooter();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	private void showHeader(boolean release) {
		headerProgress.setVisibility(View.GONE);
		headerText.setText(release ? "松开刷新数据" : "下拉刷新");
	}

	private void showFooter() {
		// The footer row stays in the list; with loading off its content is hidden so it takes no
		// height.
		int pad = loadEnable ? headerHeight / 4 : 0;
		// The padding gives the footer its height; with loading off it drops to zero.
		footer.setPadding(0, pad, 0, pad);
		footerText.setVisibility(loadEnable ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(loadEnable && loading ? View.VISIBLE : View.GONE);
		footerText.setText(loading ? "正在加载..." : "查看更多");
	}
}
