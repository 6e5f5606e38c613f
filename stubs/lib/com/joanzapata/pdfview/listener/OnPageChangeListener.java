/*
 * 替代品：android-pdfview 库（com.joanzapata.pdfview）的翻页监听，没有仓库提供此库。
 * 页码从 1 开始。
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

	void onPageChanged(int page, int pageCount);
}
