/*
 * Splash screen that waits SPLASH_TIME, opens FirstLaunchActivity only when no FIRST_RUN value is
 * stored, saves that value, then finishes in every case.
 */
package com.tormenix.thinktank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.AppDataKey;
import com.tormenix.thinktank.util.SharedPreferencesUtil;

/**
 * 启动页：显示片刻后关闭；首次运行时打开引导页
 */
public class WelcomeActivity extends Activity {

	/**
	 * 2000 ms, two seconds counted from onCreate.
	 */
	private static final long SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// A Handler built on the UI thread posts to the main looper, so the runnable runs there.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Any non-empty stored value counts as already run; "false" serves only as a
				// non-empty marker.
				if (TextUtils.isEmpty(SharedPreferencesUtil.getString(WelcomeActivity.this, AppDataKey.FIRST_RUN))) {
					startActivity(new Intent(WelcomeActivity.this, FirstLaunchActivity.class));
					SharedPreferencesUtil.putString(WelcomeActivity.this, AppDataKey.FIRST_RUN, "false");
				}
				finish();
			}
		}, SPLASH_TIME);
	}
}
