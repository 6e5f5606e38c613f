/*
 * 替代品：SwipeMenuListView 库（无仓库提供）的菜单创建接口。
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
