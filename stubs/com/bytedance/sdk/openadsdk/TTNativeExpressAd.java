// A stand-in of the ad SDK, not the SDK itself: only the members that the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
	public interface ExpressAdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onRenderFail(View view, String msg, int code);

		void onRenderSuccess(View view, float width, float height);
	}

	private final Context context;
	private final float width;
	private final float height;
	private ExpressAdInteractionListener listener;
	private TTAdDislike.DislikeInteractionCallback dislike;
	private boolean destroyed;

	TTNativeExpressAd(Context context, float width, float height) {
		this.context = context;
		this.width = width;
		this.height = height;
	}

	public void setExpressInteractionListener(ExpressAdInteractionListener listener) { this.listener = listener; }

	/**
	 * The activity is ignored here; the SDK shows its dislike dialog on it.
	 */
	public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { dislike = callback; }

	/** Renders a placeholder at the accepted size in dp; its Close is the dislike choice. */
	public void render() {
		if (width <= 0 || height <= 0) {
			listener.onRenderFail(null, "express view size not set", 107);
			return;
		}
		View view = TTAdNative.placeholder(context, "Close", v -> {
			if (!destroyed) dislike.onSelected(0, "Close", false);
		});
		view.setOnClickListener(v -> {
			if (!destroyed) listener.onAdClicked(v, 0);
		});
		float density = context.getResources().getDisplayMetrics().density;
		view.setMinimumWidth((int) (width * density));
		view.setMinimumHeight((int) (height * density));
		listener.onRenderSuccess(view, width, height);
		listener.onAdShow(view, 0);
	}

	public void destroy() { destroyed = true; }
}
