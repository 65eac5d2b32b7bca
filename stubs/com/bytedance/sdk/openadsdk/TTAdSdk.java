// A stand-in of the ad SDK, not the SDK itself: only the members that the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
	private static final TTAdSdk MANAGER = new TTAdSdk();

	public static TTAdSdk getAdManager() { return MANAGER; }

	public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }

	/** The app asks for its own permissions: nothing to do here. */
	public void requestPermissionIfNecessary(Context context) {}
}
