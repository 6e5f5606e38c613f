/*
 * Follows the launch path: the manifest's launcher intent points at MainAty, which starts
 * WelcomeActivity; the welcome screen finishes after two seconds of looper time. On a first run it
 * then starts FirstLaunchActivity and stores FIRST_RUN as "false", so a second launch starts
 * nothing after the welcome screen. A second test walks the guide's three pager pages and checks
 * that the start button is visible only on the last one and finishes the guide.
 */
package com.tormenix.thinktank.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.AppDataKey;
import com.tormenix.thinktank.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2：入口打开启动页、首次运行的引导页，以及第二次启动跳过引导 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** 启动清单的入口 MainAty：它在自己上面打开启动页 */
	private WelcomeActivity launch() {
		// Resolved from the manifest, so the assertion checks the real launcher entry.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainAty.class.getName(), launcher.getComponent().getClassName());
		Robolectric.buildActivity(MainAty.class, launcher).setup();
		Intent splash = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), splash.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, splash).setup().get();
		assertFalse(welcome.isFinishing());
		// The welcome screen stays open until two seconds of main looper time pass, then finishes
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(welcome.isFinishing());
		return welcome;
	}

	@Test
	public void firstRunShowsGuideThenSecondStartSkipsIt() {
		launch();
		// The guide is the next activity started after the welcome screen closes.
		Intent guide = shadowOf(app).getNextStartedActivity();
		assertEquals(FirstLaunchActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("false", SharedPreferencesUtil.getString(app, AppDataKey.FIRST_RUN));

		launch();
		// With FIRST_RUN already "false", nothing is started after the welcome screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void guideHasThreePagesAndStartButtonOnLastOnly() {
		ActivityController<FirstLaunchActivity> controller = Robolectric.buildActivity(FirstLaunchActivity.class).setup();
		FirstLaunchActivity guide = controller.get();
		ViewPager pager = guide.findViewById(R.id.pager_firstrun);
		View start = guide.findViewById(R.id.bt_first_run);
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 0; page < 3; page++) {
			// Switches pages without smooth scrolling; idling lets the page-change handling run
			// before the button is checked.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			// Page index 2, the last of the three, is the only one where the button is VISIBLE; on
			// the others it is GONE.
			assertEquals("page " + page, page == 2 ? View.VISIBLE : View.GONE, start.getVisibility());
		}
		start.performClick();
		assertTrue(guide.isFinishing());
	}
}
