/*
 * Runs the launch screen: on API 23 and up it first makes sure phone-state, storage and location
 * permissions are granted, then requests a splash ad and moves on to MainActivity. The move is
 * gated by canJump, shared by next(), onResume and onPause, so MainActivity starts only while this
 * screen is in the foreground and only once. A delayed MSG_GO_MAIN moves on if no ad callback has
 * arrived within three seconds. When the ad fails, times out or comes back empty, a full-screen
 * video ad is also started if Ads.onPauseTime is above zero.
 */
package com.dorrovik.craft;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.game.zwjsdzz.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements WeakHandler.IHandler{
	private static final String TAG = "crazySplashActivity" ;
	/**
	 * Serves both as the delay of the fallback MSG_GO_MAIN message and as the SDK's load timeout,
	 * 3000 ms each.
	 */
	private static final int AD_TIME_OUT = 3000;
	private final WeakHandler mHandler = new WeakHandler(this);
	/**
	 * Cleared by onPause and set by onResume or by a next() that could not jump yet; next() leaves
	 * only when it is already true.
	 */
	private boolean canJump = false;
	private static final int MSG_GO_MAIN = 1;
	/**
	 * Set by every load callback so the fallback message does not call next() a second time.
	 */
	private boolean mHasLoaded;
	private FrameLayout mSplashContainer;
	private TTAdNative mTTAdNative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}

		mSplashContainer = findViewById(R.id.splash_container);

		// Runtime permission checks apply only above API 22; older versions go straight to the ad.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			checkAndRequestPermission();
		} else {
			startGame();
		}


	}

	private void startGame(){

		mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
		TTAdSdk.getAdManager().requestPermissionIfNecessary(this);

		//设置广告等待超时时间
		mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
		//创建开屏广告请求参数AdSlot并请求广告
		loadSplashAd();


	}

	/**
	 * 加载开屏广告
	 */
	private void loadSplashAd() {
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("887625531")
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.build();

		//请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.d(TAG, "SplashAd: onError, " + code + ", " + message);
				mHasLoaded = true;
				// The same fallback appears in each failure branch: a full-screen video ad when
				// Ads.onPauseTime is above zero, then next().
				if(Ads.onPauseTime > 0) Ads.showFullScreenVideoAd();
				next();
			}

			@Override
			public void onTimeout() {
				Log.d(TAG, "SplashAd: onTimeout");
				mHasLoaded = true;
				if(Ads.onPauseTime > 0) Ads.showFullScreenVideoAd();
				next();
			}

			@Override
			public void onSplashAdLoad(TTSplashAd ad) {
				Log.d(TAG, "SplashAd: onSplashAdLoad");
				mHasLoaded = true;
				// Drops the pending MSG_GO_MAIN so the fallback cannot leave while the splash view
				// is on screen; after this, only skip or time-over calls next().
				mHandler.removeCallbacksAndMessages(null);
				if (ad == null) {
					if(Ads.onPauseTime > 0) Ads.showFullScreenVideoAd();
					next();
					return;
				}

				View view = ad.getSplashView();
				if (view == null) {
					if(Ads.onPauseTime > 0) Ads.showFullScreenVideoAd();
					next();
					return;
				}


				// Empties the container first so the splash view is its only child.
				mSplashContainer.removeAllViews();
				//把SplashView 添加到ViewGroup中
				mSplashContainer.addView(view);
				//set splash interaction listener
				ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						Log.d(TAG, "SplashAd: onAdClicked");
					}

					@Override
					public void onAdShow(View view, int type) {
						Log.d(TAG, "SplashAd: onAdShow");
					}

					@Override
					public void onAdSkip() {
						Log.d(TAG, "SplashAd: onAdSkip");
						next();
					}

					@Override
					public void onAdTimeOver() {
						Log.d(TAG, "SplashAd: onAdTimeOver");
						next();
					}
				});
			}
		}, AD_TIME_OUT);
	}

	/**
	 * 跳转到主页面
	 */
	private void next() {
		// The first call with canJump false only sets the flag. onPause clears the flag, so a skip
		// or time-over while the app is in the background is held back until onResume. Once the
		// jump is made, a later callback starts nothing more.
		if (canJump && !isFinishing()) {
			startActivity(new Intent(this, MainActivity.class));
			mSplashContainer.removeAllViews();

			this.finish();
		} else {
			canJump = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// canJump is true here only if next() ran since the last onPause or before the first
		// resume, so that held-back jump is made now; the pending fallback message is dropped
		// first so it cannot call next() again.
		if (canJump) {
			mHandler.removeCallbacksAndMessages(null);
			next();
		}
		// From now on a single next() call is enough to leave.
		canJump = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so a next() while in the background only arms the flag instead of starting
		// MainActivity.
		canJump = false;
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
			case MSG_GO_MAIN:
				// Acts only as a fallback: once any load callback has run, that callback drives
				// next() itself.
				if (!mHasLoaded) {
					next();
				}
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//防止点击Back退出游戏
		// Returning true skips the default back handling, so back cannot close the splash before
		// the jump to MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The still-lacking permissions, filled by checkAndRequestPermission and passed to
	 * requestPermissions.
	 */
	private String[] permissions;
	/**
	 * Counts confirm taps. Trace: first tap makes it 1, the request is denied, a retry shows the
	 * dialog again, the second tap makes it 2, and after that request the game starts whatever the
	 * result.
	 */
	private int requestPermissionTimes = 0;
	private void showPermissionDialog() {

		// Not cancelable, so the only way past the dialog is the confirm button, which counts the
		// attempt and asks the system.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage("游戏需要获取必需权限，如不同意则游戏可能无法正常运行。")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPermissionTimes++;
						dialog.dismiss();
						permissionRequest();
					}
				}).create().show();
	}

	private void permissionRequest(){
		// 1024 is the request code that onRequestPermissionsResult checks for.
		requestPermissions(permissions, 1024);
	}

	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// With nothing lacking, no dialog is shown and the ad flow starts at once.
		if(lackedPermission.size() == 0){
			startGame();
		}else{
			permissions = new String[lackedPermission.size()];
			lackedPermission.toArray(permissions);
			showPermissionDialog();
		}

	}

	/**
	 * An empty grantResults counts as all granted, since the loop finds no denial.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Otherwise, below two attempts, a toast is shown and the check runs again 1.5 s later,
		// which asks only for the permissions still missing.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			startGame();
		}else if(requestPermissionTimes == 2){
			startGame();
		}else {
			Toast.makeText(this, "应用缺少必要的权限！请在应用设置里打开所需要的的权限！", Toast.LENGTH_SHORT).show();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					checkAndRequestPermission();
				}
			}, 1500);
		}
	}

}
