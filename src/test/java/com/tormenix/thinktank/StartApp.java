/*
 * A manual command, not part of the test suite, that runs the manifest's launch activity under
 * Robolectric and prints the visible text of every screen it opens. Each of two launches advances
 * the main looper in 20 steps of 500 ms. Between steps it opens any activity that was started, and
 * at the end it reports the activities that are not finishing. The application is not rebuilt
 * between launches, so the second launch sees what the first one stored. open builds a screen,
 * walks its view tree with print, then pages through each ViewPager it found and prints the tree
 * again for every page.
 */
package com.tormenix.thinktank;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动命令（不属于测试集）：在 Robolectric 里以清单的 Application 和替代服务器运行清单的启动 Activity，
 * 待其稳定后打印它打开的每个界面上可见的文字。同一次运行里启动两次，第二次带着第一次留下的数据。
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * These are the activities opened during the current launch; the list is cleared after each
	 * launch's report.
	 */
	private final List<Activity> opened = new ArrayList<Activity>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int run = 1; run <= 2; run++) {
			System.out.println("======== 第 " + run + " 次启动 ========");
			open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			// Twenty steps of 500 ms let about 10 s of scheduled work run, and settle gives
			// replies from background threads a chance to arrive between steps.
			for (int step = 0; step < 20; step++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				settle();
				Intent next;
				// Drains every started intent, including ones started by screens that were just
				// opened inside this loop.
				while ((next = shadowOf(app).getNextStartedActivity()) != null) {
					open(next);
				}
			}
			for (Activity activity : opened) {
				if (!activity.isFinishing()) {
					System.out.println("仍然打开：" + activity.getClass().getSimpleName());
				}
			}
			opened.clear();
		}
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		opened.add(activity);
		settle();
		System.out.println("== " + type.getSimpleName() + " ==");
		View root = activity.getWindow().getDecorView();
		List<ViewPager> pagers = new ArrayList<ViewPager>();
		// print returns 0 when nothing visible carries text, and then a placeholder line is
		// printed instead.
		if (print(root, pagers, "  ") == 0) {
			System.out.println("  （无文字）");
		}
		for (ViewPager pager : pagers) {
			for (int page = 0; page < pager.getAdapter().getCount(); page++) {
				// Switches without smooth scrolling so that the page is in place after one settle;
				// print gets a fresh pager list, so the pagers are not paged a second time.
				pager.setCurrentItem(page, false);
				settle();
				System.out.println("  -- 第 " + (page + 1) + "/" + pager.getAdapter().getCount() + " 页 --");
				print(root, new ArrayList<ViewPager>(), "    ");
			}
		}
	}

	/** 让主线程把已到的消息和网络回复处理完 */
	private static void settle() throws InterruptedException {
		// Ten rounds of idle with a 30 ms sleep give background network threads time to post their
		// results, which the next idle then runs.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	/** 打印可见的文字，返回打印的行数 */
	private static int print(View view, List<ViewPager> pagers, String indent) {
		if (!view.isShown()) {
			return 0;
		}
		int lines = 0;
		// Pagers are only collected here; the caller pages through them after the walk.
		if (view instanceof ViewPager) {
			pagers.add((ViewPager) view);
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An EditText with no text shows its hint in brackets, and any other empty TextView
			// prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (!shown.isEmpty()) {
				System.out.println(indent + shown.replace('\n', ' '));
				lines++;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// A child of a pager counts as the current page when its left edge equals the pager's
			// scroll offset, for example a page at left 960 while the pager is scrolled to 960.
			for (int i = 0; i < group.getChildCount(); i++) {
				// ViewPager 里只看当前页
				if (!(view instanceof ViewPager) || group.getChildAt(i).getLeft() == view.getScrollX()) {
					lines += print(group.getChildAt(i), pagers, indent);
				}
			}
		}
		return lines;
	}
}
