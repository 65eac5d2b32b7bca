/*
 * Inflates an ad layout over an activity's whole window, requests one ad sized from the screen in
 * dp, and puts the rendered ad view in the centre of the layout's container. The inflated root is
 * held in the static nativeView, which all calls and listeners share. Each close path (load error,
 * empty result, render failure, a click, or a dislike choice) removes that root from the decor
 * view, clears the field and finishes the activity. A later show() while a root is still tracked
 * first tears down the earlier one and finishes its activity. Layouts and ids are found by name at
 * run time.
 */
package com.dorrovik.craft;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class NativeAds {

	private static String TAGLOG = "crazyNativeAds";
	/**
	 * Static so the async listeners and a later show() can reach the current overlay; null means
	 * no overlay is tracked.
	 */
	private static ViewGroup nativeView = null;


	public static void show(final Activity activity){


		// An overlay still tracked belongs to an earlier screen: that screen is closed, not this one.
		if (nativeView != null) {
			((ViewGroup) nativeView.getParent()).removeView(nativeView);
			((Activity) nativeView.getContext()).finish();
			nativeView = null;
		}

		// Passing the decor view as root attaches the inflated layout to it, so the overlay covers
		// the whole window, activity content included.
		LayoutInflater.from(activity).inflate(getLayoutResourceId("native_insert_ad_layout",activity), getDecorView(activity));

		// Looked up separately because inflate with a root returns that root (the decor view), not
		// the layout's own root view.
		nativeView = activity.findViewById(getIdResourceId("native_insert_ad_root",activity));

		FrameLayout nativeShowArea = activity.findViewById(getIdResourceId("native_container",activity));

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
		}

		// 期望的广告view宽高
		float expressViewWidth = (float) (dm.widthPixels / dm.density * 0.72);
		// Sizes are in dp. A 1080x1920 px screen at density 3.0 gives 360 * 0.72 = 259.2 dp wide
		// and 640 * 0.99 = 633.6 dp high, just inside the screen.
		float expressViewHeight = (float) (dm.heightPixels / dm.density * 0.99);

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("947140789") //广告位id
				.setSupportDeepLink(true)
				.setAdCount(1) //请求广告数量
				.setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //期望模板广告view的大小,单位dp
				.setImageAcceptedSize(640, 320)
				.build();
		// The listener fires after show() has returned; activity and nativeShowArea are captured
		// from this call, while nativeView is read from the static field when each callback runs.
		TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.d(TAGLOG, "onError, " + code + ", " + message);
				// Removing the root from the decor view undoes the earlier inflate before the
				// activity is finished.
				getDecorView(activity).removeView(nativeView);
				nativeView = null;
				activity.finish();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

				Log.d(TAGLOG, "onNativeAdLoad");

				if (ads == null || ads.size() == 0) {
					Log.d(TAGLOG, "onNativeAdLoad null");
					getDecorView(activity).removeView(nativeView);
					nativeView = null;
					activity.finish();
					return;
				}

				// Only the first ad is used, which fits the single ad asked for in the slot.
				TTNativeExpressAd ad = ads.get(0);
				ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						Log.d(TAGLOG, "onAdClicked");
						// Teardown runs one second after the click on the main looper; the
						// nativeView check skips it if another path has already closed the
						// overlay.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								if(ad != null && nativeView != null){
									ad.destroy();
									getDecorView(activity).removeView(nativeView);
									nativeView = null;
									activity.finish();
								}
							}
						}, 1000);
					}

					@Override
					public void onAdShow(View view, int type) {
						Log.d(TAGLOG, "onAdShow");
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						Log.d(TAGLOG, "onRenderFail, " + msg + ", " + code);
						// View removal has to run on the UI thread, so the teardown is posted
						// there rather than done in the callback.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(ad != null)
									ad.destroy();
								getDecorView(activity).removeView(nativeView);
								nativeView = null;
								activity.finish();
							}
						});
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
						Log.d(TAGLOG, "onRenderSuccess, " + width + ", " + height);
						// WRAP_CONTENT with CENTER gravity keeps the rendered view at its own size
						// in the middle of the container.
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER;
						nativeShowArea.addView(view, lp);
					}
				});

				ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
					@Override
					public void onShow() {
						Log.d(TAGLOG, "onShow");
					}

					@Override
					public void onSelected(int position, String value, boolean enforce) {
						Log.d(TAGLOG, "onSelected");
						// A chosen dislike reason closes the overlay like a click, but at once
						// instead of after a delay.
						ad.destroy();
						getDecorView(activity).removeView(nativeView);
						nativeView = null;
						activity.finish();
					}

					@Override
					public void onCancel() {
						Log.d(TAGLOG, "onCancel");
					}
				});
				// Nothing appears until render(); its outcome arrives through onRenderSuccess or
				// onRenderFail set above.
				ad.render();
			}
		});

	}

	private static ViewGroup getDecorView(Activity activity) {
		return (ViewGroup) activity.getWindow().getDecorView();
	}


	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in this package.
	 */
	private static int getIdResourceId(String idName,Activity activity){return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());}
	private static int getLayoutResourceId(String layoutName,Activity activity){return activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());}

}
