/*
 * Builds the game screen as a single centred text view and publishes itself in Ads.activity so
 * that a later full-screen video lands on it. It then starts NativeActivity on top, and it does
 * this again each time the activity is created.
 */
package com.dorrovik.craft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The game screen. The game itself is not in these files: a plain placeholder shows where it would
 * draw. Full-screen videos show over this activity, and it opens NativeActivity.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView game = new TextView(this);
		game.setText("Game");
		game.setGravity(Gravity.CENTER);
		game.setTextColor(Color.WHITE);
		game.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
		setContentView(game);

		// This is set before startActivity, so the field is already filled when NativeActivity
		// runs.
		Ads.activity = this;
		startActivity(new Intent(this, NativeActivity.class));
	}
}
