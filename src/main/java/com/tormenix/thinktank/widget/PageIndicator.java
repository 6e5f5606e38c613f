/*
 * Contract for a view that shows which page of a ViewPager is current, bound through setViewPager.
 */
package com.tormenix.thinktank.widget;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 的页码指示器
 */
public interface PageIndicator {

	void setViewPager(ViewPager view);
}
