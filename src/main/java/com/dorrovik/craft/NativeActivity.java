/*
 * Shows a fullscreen screen whose onCreate asks NativeAds to lay an ad overlay over its window;
 * that ad code later finishes this activity. Its lifecycle callbacks stamp the current time into
 * shared Ads fields, and back presses are swallowed.
 */
package com.dorrovik.craft;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public class NativeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);


		NativeAds.show(this);
	}



	@Override
	public void onStart(){
		super.onStart();

	}

	@Override
	public void onStop(){
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();
		// A nonzero Ads.onPauseTime is what SplashActivity checks before it shows a full-screen
		// video ad.
		Ads.onPauseTime = System.currentTimeMillis();
		Ads.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
		Ads.onPauseTime = System.currentTimeMillis();
		Ads.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Ads.onPauseTime = System.currentTimeMillis();
		Ads.lastAdTime = System.currentTimeMillis();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//防止点击Back退出游戏
		// Returning true marks the event handled, so the default back handling, which would finish
		// this screen, does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
