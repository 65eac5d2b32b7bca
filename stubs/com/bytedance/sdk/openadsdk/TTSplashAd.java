// A stand-in of the ad SDK, not the SDK itself: only the members that the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
	public interface AdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onAdSkip();

		void onAdTimeOver();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final View view;
	private AdInteractionListener listener;
	private final Runnable timeOver = () -> listener.onAdTimeOver();

	TTSplashAd(Context context) {
		view = TTAdNative.placeholder(context, "Skip", v -> {
			handler.removeCallbacks(timeOver);
			listener.onAdSkip();
		});
		view.setOnClickListener(v -> listener.onAdClicked(v, 0));
	}

	public View getSplashView() { return view; }

	/** Reports the show, then counts 5 s down to the time-over. */
	public void setSplashInteractionListener(AdInteractionListener listener) {
		this.listener = listener;
		listener.onAdShow(view, 0);
		handler.postDelayed(timeOver, 5000);
	}
}
