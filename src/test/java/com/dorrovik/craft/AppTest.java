/*
 * Robolectric tests drive the app's activities through the stub ad SDK. Each test grants
 * permissions or cuts the network, builds activities, and then advances the paused main looper's
 * simulated clock with idle, so that the stub's 300 ms load delay and its timers fire. Starts are
 * checked one by one from the application shadow's queue of started intents. Views are found by
 * resource name or shown text, and toasts and log lines are read from Robolectric's shadows.
 */
package com.dorrovik.craft;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The app's jobs through its own activities, with the ad SDK stand-in behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Test 186 grants only the second of these, so the request it expects holds the first and
	 * third.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Static fields can keep values that an earlier test wrote, such as the 1 set at 245, so each
	 * test starts from zero.
	 */
	@Before
	public void reset() {
		Ads.onPauseTime = 0;
		Ads.lastAdTime = 0;
	}

	/**
	 * The splash load answers at 300 ms within the 500 ms idle of splash(), and its 5 s countdown
	 * is posted then, so it is due at 5300 ms. Idling 5000 more brings the clock to 5500, past
	 * that point. Before that, back is consumed and starts nothing.
	 */
	@Test
	public void launcherShowsSplashAdThenGameWhenItsCountdownEnds() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = splash().get();
		assertEquals(1, byName(splash, "splash_container").getChildCount());
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(shadowOf(app).getNextStartedActivity());
		idle(5000);
		assertStarted(MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	/**
	 * One child in the container means the splash view was placed. The 500 ms idle covers the
	 * stub's 300 ms load delay.
	 */
	@Test
	public void promptRequestsTheMissingPermissionsAndAllGrantedStartsTheSplashAd() {
		shadowOf(app).grantPermissions(PERMISSIONS[1]);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		confirmPrompt();
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		assertEquals(1024, request.requestCode);
		assertArrayEquals(new String[] {PERMISSIONS[0], PERMISSIONS[2]}, request.requestedPermissions);
		answer(splash, PERMISSION_GRANTED);
		idle(500);
		assertEquals(1, byName(splash, "splash_container").getChildCount());
	}

	/**
	 * The prompt is expected to be gone at 1400 ms after the refusal and showing again at 1500 ms.
	 * A second refusal still leads on to the splash ad instead of prompting a third time.
	 */
	@Test
	public void refusalToastsAndPromptsAgainUntilTheSecondPromptLeadsOn() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		confirmPrompt();
		answer(splash, PERMISSION_DENIED);
		assertEquals("应用缺少必要的权限！请在应用设置里打开所需要的的权限！", ShadowToast.getTextOfLatestToast());
		idle(1400);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		idle(100);
		confirmPrompt();
		answer(splash, PERMISSION_DENIED);
		idle(500);
		assertEquals(1, byName(splash, "splash_container").getChildCount());
	}

	@Test
	public void skipLeadsToTheGame() {
		click(splash().get(), "Skip");
		assertStarted(MainActivity.class);
	}

	/**
	 * Nothing may start while the splash is paused. The held-back skip is expected to start the
	 * game on resume.
	 */
	@Test
	public void skipWhilePausedIsHeldBackUntilResume() {
		ActivityController<SplashActivity> splash = splash();
		splash.pause();
		click(splash.get(), "Skip");
		assertNull(shadowOf(app).getNextStartedActivity());
		splash.resume();
		assertStarted(MainActivity.class);
	}

	/**
	 * In the first part, no crazyAds line within 2500 ms shows that no video was requested while
	 * onPauseTime is 0.
	 */
	@Test
	public void withoutNetworkTheSplashGoesToTheGameWithAVideoOnceOnPauseTimeIsSet() {
		offline();
		splash();
		assertStarted(MainActivity.class);
		idle(2500);
		assertTrue(ShadowLog.getLogsForTag("crazyAds").isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());

		// The fallback message fires before the SDK answers: the error that follows starts no second game.
		Robolectric.buildActivity(SplashActivity.class).setup().get().handleMsg(Message.obtain(null, 1));
		idle(500);
		assertStarted(MainActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity());

		// This sets Ads.activity for the video, and the clear drops the NativeActivity start it
		// queues. With onPauseTime at 1, the splash is expected to request a video, and the stub's
		// offline error is logged.
		Robolectric.setupActivity(MainActivity.class);
		shadowOf(app).clearNextStartedActivities();
		Ads.onPauseTime = 1;
		splash();
		assertStarted(MainActivity.class);
		idle(500);
		assertEquals("FullScreenVideoAd: onError, -2, no active network", ShadowLog.getLogsForTag("crazyAds").get(0).msg);
	}

	@Test
	public void gameScreenOpensTheNativeAd() {
		Robolectric.setupActivity(MainActivity.class);
		assertStarted(NativeActivity.class);
	}

	/**
	 * The second crazyNativeAds line is split on commas. Its third field must not exceed the
	 * screen height in dp; for example, 1920 px at density 3 gives 640. Both times are zeroed just
	 * before the pause, so nonzero values prove the pause wrote them.
	 */
	@Test
	public void nativeAdShowsInItsContainerConsumesBackStampsPauseAndClosesAtOnceOnDislike() {
		ActivityController<NativeActivity> controller = Robolectric.buildActivity(NativeActivity.class).setup();
		idle(500);
		NativeActivity ad = controller.get();
		assertEquals(1, byName(ad, "native_container").getChildCount());
		String[] size = ShadowLog.getLogsForTag("crazyNativeAds").get(1).msg.split(", ");
		DisplayMetrics screen = ad.getResources().getDisplayMetrics();
		assertTrue(Float.parseFloat(size[2]) <= screen.heightPixels / screen.density);
		assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Ads.onPauseTime = Ads.lastAdTime = 0;
		controller.pause();
		assertTrue(Ads.onPauseTime > 0 && Ads.lastAdTime > 0);
		click(ad, "Close");
		assertNull(byName(ad, "native_insert_ad_root"));
		assertTrue(ad.isFinishing());
	}

	/**
	 * The finish is expected between 900 ms and 1000 ms after the click, and the ad root view must
	 * be gone by then.
	 */
	@Test
	public void nativeAdClickClosesItAfterOneSecond() {
		NativeActivity ad = Robolectric.setupActivity(NativeActivity.class);
		idle(500);
		click(ad, "Ad");
		idle(900);
		assertFalse(ad.isFinishing());
		idle(100);
		assertNull(byName(ad, "native_insert_ad_root"));
		assertTrue(ad.isFinishing());
	}

	/**
	 * Offline, the stub's error arrives at 300 ms, and the screen is expected to finish on it.
	 */
	@Test
	public void withoutNetworkTheNativeAdFinishes() {
		offline();
		NativeActivity ad = Robolectric.setupActivity(NativeActivity.class);
		idle(500);
		assertTrue(ad.isFinishing());
	}

	/**
	 * The stub video adds its placeholder straight to the decor view, so the decor's child count
	 * goes up by one.
	 */
	@Test
	public void fullScreenVideoShowsOverTheGameScreen() {
		ViewGroup game = (ViewGroup) Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
		int views = game.getChildCount();
		Ads.showFullScreenVideoAd();
		idle(500);
		assertEquals(views + 1, game.getChildCount());
	}

	/**
	 * Grants every permission, so no prompt shows. It idles past the 300 ms load and returns the
	 * controller so that tests can pause and resume.
	 */
	private ActivityController<SplashActivity> splash() {
		shadowOf(app).grantPermissions(PERMISSIONS);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idle(500);
		return splash;
	}

	private void offline() {
		// With no active network info, the stub's loads answer with onError(-2, "no active
		// network").
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void confirmPrompt() {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs the tasks that are already due without moving the clock.
		idle(0);
	}

	/** Answers the permission request as Android delivers it, with the same result for each. */
	private static void answer(Activity activity, int result) {
		// The names come from the recorded request, so the results array always matches it in
		// length.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		int[] results = new int[names.length];
		Arrays.fill(results, result);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
	}

	/**
	 * Each call takes the next start off the queue, so two calls in a row check two starts in
	 * order. When nothing was started, getNextStartedActivity gives null and the chained call
	 * throws, which fails the test.
	 */
	private void assertStarted(Class<? extends Activity> screen) {
		assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static ViewGroup byName(Activity activity, String id) {
		// The id is looked up by name at run time. The result is null when no view in the window
		// has it, which 272 and 284 use to check that a view was removed.
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	/** Taps the view that shows the text, as a user would: the tap goes to its first clickable view. */
	private static void click(Activity activity, String text) {
		// If no view shows the text, find gives null and the test fails here. On the stub's
		// placeholder, the plain "Ad" label is not clickable, so the tap climbs to the frame that
		// has the click listener.
		View view = find(activity.getWindow().getDecorView(), text);
		while (!view.isClickable()) view = (View) view.getParent();
		view.performClick();
	}

	private static View find(View view, String text) {
		// The search is depth-first and takes the first match in child order. contentEquals
		// compares characters, because getText may return a styled CharSequence rather than a
		// String.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static void idle(long ms) {
		// Only simulated time passes: tasks that fall due on the main looper within the span run
		// in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
