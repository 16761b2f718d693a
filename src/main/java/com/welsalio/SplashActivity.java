/*
 * Shows the splash screen, saves the display density in preferences, empties the image work
 * directory and schedules a SplashTimerTask to run after 1000 ms. syncProfile starts a
 * FacebookTokenTask when a Facebook token is stored and the saved auth date differs from today's
 * formatted date.
 */
package com.welsalio;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.welsalio.util.AppPreferences;
import com.welsalio.util.AppUtils;

import java.io.File;
import java.util.Date;
import java.util.Timer;

public class SplashActivity extends BaseActivity {

	Handler handler = new Handler();
	private Timer syncTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		AppPreferences.setScaledDensity(this, density);
		clearDataDir();
		syncTimer = new Timer();
		syncTimer.schedule(new SplashTimerTask(this), 1000);
	}

	static void clearDataDir() {
		// Deletes the direct entries of imageDir, such as the camera's tmp.jpg, then the directory
		// itself.
		File d = new File(AppPreferences.imageDir);
		File[] files = d.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		d.delete();
	}
	
	public final void syncProfile() {
		String token = AppPreferences.getFacebookAccessToken(this);
		// An empty token skips the check; the dates are compared as formatted strings.
		if (!token.equals("")) {
			String lastDate = AppPreferences.getFacebookLastAuthDate(this);
			String today = AppUtils.formatDate(new Date());
			if (!lastDate.equals(today)) {
				new FacebookTokenTask(this, today).execute(new String[] { null });
			}
		}
	}
}
