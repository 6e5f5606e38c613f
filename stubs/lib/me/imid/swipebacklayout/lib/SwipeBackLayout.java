/*
 * 替代品：滑动返回库的 SwipeBackLayout（无仓库提供该库）。一个包住 Activity 内容的布局：
 * 启用时，从左边缘向右滑过三分之一宽度就关闭它的 Activity。
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

	private final Activity activity;
	private final int touchSlop;
	private float downX, downY;
	private boolean dragging;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		this.activity = activity;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/** 把 Activity 的内容移进这个布局 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A drag can start anywhere across the width here, while the library tracks only
			// swipes that begin at the enabled edge.
			dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			getChildAt(0).setTranslationX(Math.max(0, dx));
			break;
		case MotionEvent.ACTION_UP:
			if (dx > getWidth() / 3f) {
				// Finishes at once, whereas the library first slides the content off screen and
				// then finishes the Activity.
				activity.finish();
			} else {
				getChildAt(0).setTranslationX(0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getChildAt(0).setTranslationX(0);
			break;
		}
		return true;
	}
}
