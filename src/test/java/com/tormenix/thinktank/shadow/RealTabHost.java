/*
 * 测试用的空影子：盖住 Robolectric 自带的 TabHost 影子（它的页签不进 TabWidget，点了也不换页），
 * 让真正的 android.widget.TabHost 运行。在 robolectric.properties 的 shadows= 里为全部测试登记。
 */
package com.tormenix.thinktank.shadow;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
