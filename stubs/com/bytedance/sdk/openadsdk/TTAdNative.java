// A stand-in of the ad SDK, not the SDK itself: only the members that the app calls.
// Every load answers on the main thread after a short delay: an error without an active network,
// else the ads asked for. Its placeholders are plain views, an "Ad" with one control on it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
	interface ErrorListener {
		void onError(int code, String message);
	}

	public interface SplashAdListener extends ErrorListener {
		void onTimeout();

		void onSplashAdLoad(TTSplashAd ad);
	}

	public interface NativeExpressAdListener extends ErrorListener {
		void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
	}

	public interface FullScreenVideoAdListener extends ErrorListener {
		void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
	}

	private final Context context;

	TTAdNative(Context context) { this.context = context; }

	/**
	 * The timeout argument is ignored, so onTimeout is never called here, while the SDK reports it
	 * when a load runs too long.
	 */
	public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
		answer(listener, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
	}

	public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
		answer(listener, () -> {
			List<TTNativeExpressAd> ads = new ArrayList<>();
			for (int i = 0; i < slot.adCount; i++) ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
			listener.onNativeExpressAdLoad(ads);
		});
	}

	public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
		answer(listener, () -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
	}

	private void answer(ErrorListener listener, Runnable load) {
		// The answer comes after a fixed 300 ms and depends only on whether a network is up; the
		// SDK fetches its ads from a server instead.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (network == null || !network.isConnected()) listener.onError(-2, "no active network");
			else load.run();
		}, 300);
	}

	/** A blue "Ad" filling the frame, with a grey control in its top right corner. */
	static FrameLayout placeholder(Context context, String control, View.OnClickListener onControl) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(label(context, "Ad", Color.rgb(0x15, 0x65, 0xC0)), new FrameLayout.LayoutParams(-1, -1));
		TextView button = label(context, control, Color.rgb(0x42, 0x42, 0x42));
		button.setPadding(24, 12, 24, 12);
		button.setOnClickListener(onControl);
		frame.addView(button, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
		return frame;
	}

	private static TextView label(Context context, String text, int color) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(color);
		return label;
	}
}
