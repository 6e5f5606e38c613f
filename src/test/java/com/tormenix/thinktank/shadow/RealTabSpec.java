/*
 * 测试用的空影子：盖住 Robolectric 自带的 TabHost.TabSpec 影子，让真正的 TabSpec 运行（见 RealTabHost）。
 */
package com.tormenix.thinktank.shadow;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
