/*
 * Game entry activity that builds the engine view with a 25 fps renderer, keeps the Back and Menu
 * keys from the system, and hands the view to the parent activity.
 */
package com.priririo.skijumping12;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.talbedor.engine.App;
import com.talbedor.engine.DefaultActivity;
import com.talbedor.engine.DefaultRenderer;

public class Start extends DefaultActivity {
	private static final int TARGET_FPS = 25;
	private static final String LIBRARY_NAME = "SkiJumping2012";

	static {
		// The native library is loaded once, when the class loads and before any onCreate runs.
		System.loadLibrary(LIBRARY_NAME);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		App app = new App(this, new DefaultRenderer(TARGET_FPS), true);
		app.setId(1);

		App.isBackLeftForSystem = false;
		App.isMenuLeftForSystem = false;

		// This resolves to DefaultActivity.setContentView(App), which stores app for onResume and
		// onPause and shows App.viewGroup rather than app itself.
		setContentView(app);

		App.getCurrentDateTime();

	}
}
