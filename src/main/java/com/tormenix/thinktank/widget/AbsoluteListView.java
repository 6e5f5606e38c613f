/*
 * Measures a ListView with an open-ended height so it reports the height of every row and leaves
 * scrolling to the enclosing view.
 */
package com.tormenix.thinktank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部行的 ListView，可放在 ScrollView 里
 */
public class AbsoluteListView extends ListView {

	public AbsoluteListView(Context context) {
		super(context);
	}

	public AbsoluteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsoluteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，量出全部行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
