/*
 * One test acts as the host. Every 100 ms step creates activities from each queued start intent,
 * first pausing the top activity and destroying it if it is finishing, as Android does when one
 * screen opens another. It then pops every finished activity and resumes the one below. Next it
 * advances the looper 100 ms, which lets the stub's delays and countdowns fire. Finally it prints
 * each new log line with an app tag. Intents started during a step are picked up at the start of
 * the next one.
 */
package com.dorrovik.craft;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start, with Robolectric as the host: a user who allowed the permissions before opens the app.
 * It starts the launcher entry, runs 12 s of simulated time, creates each activity that is started,
 * resumes the one below a finished one, and prints each screen and the app's log lines.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void open() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		int logged = 0;
		// Steps run from 0 to 12000 inclusive: 121 steps of 100 ms, 12.1 s in all.
		for (int ms = 0; ms <= 12000; ms += 100) {
			for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
				if (!stack.isEmpty() && stack.peek().pause().get().isFinishing()) stack.pop().stop().destroy();
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				System.out.println("screen: " + screen.getSimpleName());
				// The intent is passed along so its extras reach the new activity.
				stack.push(Robolectric.buildActivity(screen, intent).setup());
			}
			while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				// For example, when NativeActivity finishes, MainActivity below it is resumed and
				// printed again.
				if (!stack.isEmpty()) System.out.println("screen: " + stack.peek().resume().get().getClass().getSimpleName());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// logged keeps its place in ShadowLog's growing list, so each line is printed once.
			for (; logged < ShadowLog.getLogs().size(); logged++) {
				ShadowLog.LogItem log = ShadowLog.getLogs().get(logged);
				// The app's own tags all start with "crazy".
				if (log.tag.startsWith("crazy")) System.out.println(log.tag + ": " + log.msg);
			}
			intent = shadowOf(app).getNextStartedActivity();
		}
	}
}
