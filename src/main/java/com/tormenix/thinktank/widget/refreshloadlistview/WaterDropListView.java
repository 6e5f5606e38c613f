/*
 * ListView with a pull-to-refresh header at position 0 and a load-more footer at the end. While
 * the list is at the top, the header grows by changing the height of its inner layout. Releasing
 * it past refreshHeight calls onRefresh, and the owner calls stopRefresh to collapse it. Load-more
 * starts from a footer tap or from an upward drag of at least refreshHeight past the last row, and
 * ends with stopLoadMore. Gesture state is reset on every down, in both interception and touch
 * handling, since a child may consume the down.
 */
package com.tormenix.thinktank.widget.refreshloadlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormenix.thinktank.R;

/**
 * 下拉刷新、加载更多的 ListView：第 0 行是刷新头（点击位置要减 1），最后是“加载更多”的尾部
 */
public class WaterDropListView extends ListView {

	// 下拉的阻尼
	private static final float RATIO = 1.8f;

	private LinearLayout headerContent;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	// 松手即刷新的高度
	private final int refreshHeight;
	/**
	 * lastY is -1 between gestures. pullUpDistance adds up upward finger travel while the last row
	 * is visible.
	 */
	private float lastY = -1, pullUpDistance;
	private boolean pullRefreshEnable = true, pullLoadEnable = true;
	private boolean refreshing, loading;
	// 本次手势在拉刷新头
	private boolean pulling;
	private IWaterDropListViewListener listener;
	private View.OnClickListener footerClickListener;

	public WaterDropListView(Context context) {
		this(context, null);
	}

	public WaterDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels, e.g. 120px at density 2. It is the refresh threshold, the header height
		// while refreshing, and the upward drag needed to load more.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 刷新头：改内层的高度来拉出
		View header = inflater.inflate(R.layout.waterdroplistview_header, this, false);
		// Heights are set on the first child of the inflated header; the cast in setHeaderHeight
		// needs that child's params to be LinearLayout params.
		headerContent = (LinearLayout) ((ViewGroup) header).getChildAt(0);
		headerProgress = (ProgressBar) header.findViewById(R.id.waterdroplist_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.waterdroplist_waterdrop);
		// Header and footer are added with no data and cannot be selected.
		addHeaderView(header, null, false);
		// 加载更多的尾部
		View footer = inflater.inflate(R.layout.waterdroplistview_footer, this, false);
		footerContent = footer.findViewById(R.id.waterdroplistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.waterdroplistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.waterdroplistview_footer_hint_textview);
		footerContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A custom footer click replaces loading entirely, so startLoadMore then runs only
				// from the drag path.
				if (footerClickListener != null) {
					footerClickListener.onClick(v);
				} else {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			// Turning refresh off collapses the header at once.
			setHeaderHeight(0);
		}
	}

	/** 关掉后尾部隐藏 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			stopLoadMore();
		}
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
		this.listener = listener;
	}

	/** 替换尾部点击（默认是加载更多） */
	public void setFooterClickListener(View.OnClickListener listener) {
		footerClickListener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.pull_to_refresh);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.pullup_to_load);
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(refreshHeight);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.refreshing);
		// Reached only from ACTION_UP, after listener has been checked for null.
		listener.onRefresh();
	}

	private void startLoadMore() {
		// 没设监听时不进入加载中（没人会结束）
		if (loading || !pullLoadEnable || listener == null) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.loadding);
		listener.onLoadMore();
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights are clamped to 0, so an upward drag while pulling just closes the
		// header.
		params.height = Math.max(height, 0);
		headerContent.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			pullUpDistance = 0;
			pulling = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// If no down set lastY, the first move only records a position and gives dy 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulling continues while the header is open, even on upward moves, so the user can
			// push it back closed.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// 在顶部下拉：拉高刷新头
				pulling = true;
				// Movement is divided by RATIO: a 90px drag adds 50px of header.
				setHeaderHeight(getHeaderHeight() + (int) (dy / RATIO));
				headerHint.setText(getHeaderHeight() >= refreshHeight ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
				// Pinning the selection to row 0 keeps the growing header at the top instead of
				// letting the list scroll.
				setSelection(0);
				// Consuming the move skips ListView's own scrolling for this event.
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// 到底后继续上拉
				pullUpDistance -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A header that is open but short of the threshold, or that has no listener,
			// collapses. Refresh takes priority over load-more on the same release.
			if (!refreshing && getHeaderHeight() > 0) {
				if (pullRefreshEnable && listener != null && getHeaderHeight() >= refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
					headerHint.setText(R.string.pull_to_refresh);
				}
			} else if (pullUpDistance >= refreshHeight) {
				startLoadMore();
			}
			pullUpDistance = 0;
			if (pulling) {
				// 拉过刷新头的手势不再当成点击
				pulling = false;
				// The list gets a cancel copy instead of the real up, so the row under the finger
				// is not clicked; the copy is recycled after use.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
