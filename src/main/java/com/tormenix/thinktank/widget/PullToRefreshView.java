/*
 * Vertical layout that hides a header above the content with a negative top margin and puts a
 * footer below the content. Pulling in either direction changes only the header's top margin,
 * which shifts the whole column. Touches are intercepted once startPull finds the content at an
 * edge and the drag past the touch slop. onTouchEvent then moves the margin and updates the hints,
 * and on release either collapses or enters a refreshing state and calls the listener. The owner
 * must call onHeaderRefreshComplete or onFooterRefreshComplete to leave that state, and no new
 * pull starts until it does.
 */
package com.tormenix.thinktank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormenix.thinktank.R;

/**
 * 下拉刷新、上拉加载：头部和尾部包住中间的列表或 ScrollView（中间的子 View 高度用 match_parent）
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * The direction the current gesture is pulling in, reset to PULL_NONE on every up or cancel.
	 */
	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
	// 下拉距离的阻尼
	private static final float RATIO = 0.4f;

	private View headerView, footerView;
	private ImageView headerArrow;
	private TextView headerHint, footerHint;
	private ProgressBar headerProgress, footerProgress;
	private int headerHeight, footerHeight;
	private final int touchSlop;
	private int lastY;
	private int pullState = PULL_NONE;
	private boolean headerRefreshing, footerRefreshing;
	private boolean pullDownEnable = true, pullUpEnable = true;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部放在最前面，用负的上边距藏起来
		headerView = LayoutInflater.from(context).inflate(R.layout.vw_header, this, false);
		headerArrow = (ImageView) headerView.findViewById(R.id.header_arrow);
		headerHint = (TextView) headerView.findViewById(R.id.header_hint_text);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.header_progressbar);
		// Measured once, unconstrained and before attachment. This height is both the hidden
		// offset and the unit for the pull thresholds.
		headerHeight = measureHeight(headerView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		// Added in the constructor, so the header is always child 0 and the XML children come
		// after it.
		addView(headerView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 尾部放在最后，在内容下方、屏幕之外
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.vw_footer, this, false);
		footerHint = (TextView) footerView.findViewById(R.id.footer_hint_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progressbar);
		footerHeight = measureHeight(footerView);
		// Added once inflation finishes, so the footer follows all XML children, and
		// getContentView can take child 1 as the content.
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	private int measureHeight(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	// 中间的内容：头部之后的第一个子 View
	private View getContentView() {
		// Returns null while only the header exists, which makes startPull refuse every pull.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen Y is used here and in onTouchEvent, so lastY means the same thing in both
		// methods.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a pull starts, interception returns true so the rest of the gesture goes to
			// onTouchEvent. lastY is reset so the slop distance is not added to the margin.
			if (startPull(y - lastY)) {
				lastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	// 判断这次滑动要不要拉出头部或尾部
	private boolean startPull(int dy) {
		View content = getContentView();
		// A pull never starts while either refresh is running, or for a move shorter than the
		// touch slop.
		if (content == null || headerRefreshing || footerRefreshing || Math.abs(dy) < touchSlop) {
			return false;
		}
		// 没设监听的方向不能拉（没人会结束刷新）
		if (dy > 0 && pullDownEnable && onHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
			pullState = PULL_DOWN;
			return true;
		}
		// Pulling up also needs the footer to be visible and the content unable to scroll any
		// further down.
		if (dy < 0 && pullUpEnable && onFooterRefreshListener != null && footerView != null
				&& footerView.getVisibility() == VISIBLE && !content.canScrollVertically(1)) {
			pullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// onTouchEvent can also start the pull itself when interception did not, for example
			// when no child consumed the down event.
			if (pullState == PULL_NONE && !startPull(y - lastY)) {
				break;
			}
			int dy = y - lastY;
			lastY = y;
			// Finger movement is damped by RATIO: a 100px drag moves the margin 40px.
			int top = getHeaderTopMargin() + (int) (dy * RATIO);
			if (pullState == PULL_DOWN) {
				// When pulling down, the margin rises from -headerHeight toward and past 0 and is
				// floored at the hidden position. At 0 the header is fully shown, which is the
				// release-to-refresh point.
				setHeaderTopMargin(Math.max(top, -headerHeight));
				boolean release = top >= 0;
				headerHint.setText(release ? R.string.release_to_refresh : R.string.pull_to_refresh);
				headerArrow.setRotation(release ? 180 : 0);
			} else if (pullState == PULL_UP) {
				// When pulling up, the margin goes more negative, which lifts the content and
				// reveals the footer; it is capped at -headerHeight. The footer is fully shown
				// once the extra lift equals footerHeight; e.g. a 60px header and 50px footer need
				// a margin of -110.
				setHeaderTopMargin(Math.min(top, -headerHeight));
				footerHint.setText(-top >= headerHeight + footerHeight ? R.string.release_to_load
						: R.string.pullup_to_load);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int margin = getHeaderTopMargin();
			// On release, a fully shown header or footer starts a refresh. Otherwise, unless a
			// refresh is already running, the margin and hints snap back to the hidden state.
			if (pullState == PULL_DOWN && margin >= 0) {
				headerRefresh();
			} else if (pullState == PULL_UP && -margin >= headerHeight + footerHeight) {
				footerRefresh();
			} else if (!headerRefreshing && !footerRefreshing) {
				setHeaderTopMargin(-headerHeight);
				headerHint.setText(R.string.pull_to_refresh);
				headerArrow.setRotation(0);
				footerHint.setText(R.string.pullup_to_load);
			}
			pullState = PULL_NONE;
			break;
		}
		return true;
	}

	// 头部刷新中：头部完全露出
	private void headerRefresh() {
		headerRefreshing = true;
		setHeaderTopMargin(0);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.refreshing);
		// The listener cannot be null here, because startPull allows a downward pull only when one
		// is set.
		onHeaderRefreshListener.onHeaderRefresh(this);
	}

	// 尾部加载中：尾部完全露出
	private void footerRefresh() {
		footerRefreshing = true;
		// Holding the margin at -(header + footer) keeps the footer on screen while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.loadding);
		onFooterRefreshListener.onFooterRefresh(this);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again triggers a relayout, and the moved header shifts every child
		// below it.
		headerView.setLayoutParams(params);
		invalidate();
	}

	/** 下拉刷新结束，收起头部 */
	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		setHeaderTopMargin(-headerHeight);
		headerArrow.setRotation(0);
		headerArrow.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.pull_to_refresh);
	}

	/** 上拉加载结束，收起尾部 */
	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		// The footer is revealed only through the header margin, so restoring the hidden header
		// margin is what collapses it.
		setHeaderTopMargin(-headerHeight);
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.pullup_to_load);
	}

	public void setPullDownRefreshEnable(boolean enable) {
		pullDownEnable = enable;
	}

	public void setPullUpRefreshEnable(boolean enable) {
		pullUpEnable = enable;
	}

	/** 尾部隐藏后不能再上拉 */
	public void setFooterVisbility(int visibility) {
		if (footerView != null) {
			// This takes effect only after onFinishInflate has created the footer; before that the
			// call is ignored.
			footerView.setVisibility(visibility);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
