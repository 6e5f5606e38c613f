/*
 * Clips a Volley network image view to a circle by letting the parent draw the image through a
 * circular clip path.
 */
package com.tormenix.thinktank.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形的网络图片（头像、企业 logo）
 */
public class RoundImageView extends NetworkImageView {

	/**
	 * Reused and reset on each draw, so onDraw allocates no path.
	 */
	private final Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 裁成以中心为圆心、短边为直径的圆
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		path.reset();
		// The circle fits the shorter side: a 100x60 view gets radius 30 centred at (50, 30), and
		// the rest of the width stays blank.
		path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore limit the clip to this draw; without restore the clip would stay on the
		// canvas for later drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
