/*
 * Extends the platform media controller with a transparent zoom-icon button pinned to the top
 * right of the controller's frame. The button is added each time the anchor is set, and its clicks
 * go to whatever listener was given to setFullBtnListeners.
 */
package com.tormenix.thinktank.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * 视频控制条：系统控制条加一个右上角的全屏按钮
 */
public class MediaController extends android.widget.MediaController {

	private View.OnClickListener fullListener;

	public MediaController(Context context) {
		super(context);
	}

	@Override
	public void setAnchorView(View view) {
		// 系统控制条在这里重建，之后再加全屏按钮
		super.setAnchorView(view);
		ImageButton fullButton = new ImageButton(getContext());
		fullButton.setImageResource(android.R.drawable.ic_menu_zoom);
		fullButton.setBackgroundColor(Color.TRANSPARENT);
		fullButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set or replaced after the
				// button exists. With none set, the click does nothing.
				if (fullListener != null) {
					fullListener.onClick(v);
				}
			}
		});
		addView(fullButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/** 全屏按钮的点击 */
	public void setFullBtnListeners(View.OnClickListener listener) {
		fullListener = listener;
	}
}
