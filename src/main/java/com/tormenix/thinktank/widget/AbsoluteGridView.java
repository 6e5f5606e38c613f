/*
 * Measures a GridView with an open-ended height so it reports the full height of all its cells
 * instead of scrolling.
 */
package com.tormenix.thinktank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部格子的 GridView，可放在 ScrollView 里
 */
public class AbsoluteGridView extends GridView {

	public AbsoluteGridView(Context context) {
		super(context);
	}

	public AbsoluteGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsoluteGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，量出全部格子
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
