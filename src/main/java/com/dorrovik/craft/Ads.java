/*
 * Loads one full-screen video through the ad SDK and shows it over the screen held in the static
 * activity field. MainActivity must set that field first, because both the loader and the show
 * call read it. The load call returns at once and its listener answers later; a failure is only
 * logged under the crazyAds tag and is never retried. The two time fields are shared state that
 * other screens write and that AppTest resets before each test.
 */
package com.dorrovik.craft;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Full-screen video ads over the game screen, and the times that NativeActivity stamps.
 */
public class Ads {

	private static final String TAG = "crazyAds";
	/**
	 * A placeholder: no slot id for the video is known. Put the real one here.
	 */
	private static final String FULL_SCREEN_VIDEO_CODE_ID = "900000000";
	/**
	 * Zero means not stamped yet. AppTest expects a nonzero onPauseTime to make the splash ask for
	 * a video as well as start the game.
	 */
	public static long onPauseTime = 0;
	public static long lastAdTime = 0;
	/**
	 * The game screen that the video shows over; MainActivity sets it when it is created.
	 */
	public static Activity activity;

	public static void showFullScreenVideoAd() {
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(FULL_SCREEN_VIDEO_CODE_ID)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.build();
		TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.d(TAG, "FullScreenVideoAd: onError, " + code + ", " + message);
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				Log.d(TAG, "FullScreenVideoAd: onFullScreenVideoAdLoad");
				// The activity field is read again here, when the ad arrives, so the video goes
				// over whichever MainActivity was created last rather than the one current at the
				// request.
				ad.showFullScreenVideoAd(activity);
			}
		});
	}
}
