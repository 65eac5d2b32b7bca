// A stand-in of the ad SDK, not the SDK itself: only the members that the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TTFullScreenVideoAd {
	/** Shows a full-screen placeholder over the activity until its Close is tapped. */
	public void showFullScreenVideoAd(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// This adds a view, whereas the SDK starts its own activity.
		decor.addView(TTAdNative.placeholder(activity, "Close", v -> decor.removeView((View) v.getParent())), -1, -1);
	}
}
