/*
 * Plays one video URL full screen in landscape, starting from an offset given by the caller.
 * onResume seeks to currentTime and starts playback, while onPause or the controller's full-screen
 * button hides the controller and saves the current position into currentTime, so leaving and
 * returning resumes where playback stopped. When the video completes, a replay button appears and
 * the position is reset to 0, so a replay starts from the beginning. Without a URL the player is
 * never set up and only a toast is shown.
 */
package com.tormenix.thinktank.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.MediaController;

/**
 * 播放视频页面
 */
public class FullScreenPlayAty extends Activity {

	/**
	 * Intent extra keys: one for the video URL string, one for the starting position.
	 */
	public static final String VIDEO_URL = "__VIDEO_URL__";

	public static final String CURRENT_PROGRESS = "CURRENT_PROGRESS";

	private ProgressBar loadingIcon;

	private ImageButton replayButton;

	private VideoView surfaceView;

	private MediaController mediaController;

	private String url;

	/**
	 * Playback position in milliseconds; taken from the intent, updated on pause, and reset to 0
	 * on completion.
	 */
	private int currentTime = 0;

	private String TAG = "[PlayerSDKActivityTAG]";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_player_sdk);
		loadingIcon = (ProgressBar) findViewById(R.id.loadingIcon);
		replayButton = (ImageButton) findViewById(R.id.replayButton);
		
		Intent intent = getIntent();
		url = intent.getStringExtra(VIDEO_URL);
		currentTime = intent.getIntExtra(CURRENT_PROGRESS, 0);
		if (url != null && url.length() != 0) {
			surfaceView = (VideoView) findViewById(R.id.surfaceView);
			surfaceView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Only ACTION_DOWN toggles the controller, and returning true consumes the
					// whole gesture.
					if(arg1.getAction() == MotionEvent.ACTION_DOWN){
						if (mediaController.isShowing()) {
							mediaController.hide();
						} else {
							mediaController.show(0);
						}
					}
					return true;
				}
			});
			Uri uri = Uri.parse(url);
			surfaceView.setVideoURI(uri);
			
			// The touch listener above uses this controller; it is created here, before any touch
			// can reach that listener.
			mediaController = new MediaController(this);
			mediaController.setAnchorView(surfaceView);
			mediaController.setMediaPlayer(surfaceView);
			mediaController.setFullBtnListeners(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// go back
					releasePlayer();
					finish();
				}
			});
			replayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Re play
					replayButton.setVisibility(View.INVISIBLE);
					preparePlayer();
				}
			});
			surfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Both overlays are hidden once the media is prepared; every call to
					// preparePlayer shows the loading icon again.
					replayButton.setVisibility(View.INVISIBLE);
					loadingIcon.setVisibility(View.INVISIBLE);
				}
			});
			surfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					showReplay();
				}
			});
		} else {
			Utils.showToast(this, "video url is null!!!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Landscape is forced here and requested only when it is not already set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
		replayButton.setVisibility(View.INVISIBLE);
		preparePlayer();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		releasePlayer();
	}

	//开始
	private void preparePlayer() {
		loadingIcon.setVisibility(View.VISIBLE);
		if (url != null && url.length() != 0) {
			// seekTo applies the saved position; for example, pausing at 42000 ms and coming back
			// resumes at 42000.
			surfaceView.start();
			surfaceView.seekTo(currentTime);
		} else {
			Utils.showToast(this, "video url is null!!!");
		}
	}

	private void releasePlayer() {
		// 没有视频地址时没有播放器
		if (mediaController != null) {
			mediaController.hide();
			// 记下播到的位置，回来时从这里接着播
			currentTime = surfaceView.getCurrentPosition();
		}
	}

	private void showReplay() {
		loadingIcon.setVisibility(View.INVISIBLE);
		mediaController.hide();
		replayButton.setVisibility(View.VISIBLE);
		// releasePlayer records the end position first and currentTime is cleared afterwards, so
		// this order makes the replay start at 0.
		releasePlayer();
		currentTime = 0;
	}


}
