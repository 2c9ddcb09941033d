/*
 * GL renderer for the engine. Each frame throttles to a target interval, passes accelerometer
 * readings and elapsed seconds to App.onRun, then draws the 3D and 2D passes. No frame work
 * happens while App.video is non-null. A surface re-creation flags images for reload, and that
 * reload takes the place of the next frame's update. onSurfaceChanged sets up a pixel-sized
 * orthographic 2D state and calls App.onInit with the new size.
 */
package com.talbedor.engine;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DefaultRenderer implements GLSurfaceView.Renderer {

	private static int TARGET_TIMEDELTA;

	private boolean needsReloadingImages;

	public DefaultRenderer(int fps) {
		// Milliseconds per frame using integer division: 25 fps gives 40, and an fps of zero
		// throws.
		TARGET_TIMEDELTA = 1000 / fps;
	}

	public void onDrawFrame(GL10 gl) {
		if (App.video == null) {
			// A reload frame does not touch App.lastTime, so the next frame's dt includes the time
			// spent reloading.
			if (needsReloadingImages) {
				needsReloadingImages = false;
				synchronized (this) {
					App.reloadImages();
				}
			} else {
				if (App.hideKeyboard) {
					// Keyboard teardown touches views, so it is posted to the UI thread, while the
					// flag is cleared here on the GL thread right after posting.
					App.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) App.activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									App.editText.getWindowToken(), 0);
							App.onTextInputEnd(App.editText.getText()
									.toString());
							App.editText.clearFocus();
							App.viewGroup.removeView(App.editTextGroup);
							App.instance.requestFocus();

						}
					});
					App.hideKeyboard = false;
				}
				{
					long curTime = System.currentTimeMillis();
					long delta = curTime - App.lastTime;
					if (delta < TARGET_TIMEDELTA)
						try {
							// Example: with 15 ms since the last frame and a 40 ms target, this
							// sleeps 24 ms, ending just short of the target.
							Thread.sleep(TARGET_TIMEDELTA - delta - 1);
						} catch (Exception ex) {
						}

					// The delta is measured again after sleeping so dt reflects the real interval,
					// for example 0.04 for 40 ms.
					curTime = System.currentTimeMillis();
					delta = curTime - App.lastTime;
					App.lastTime = curTime;
					float dt = delta / 1000f;
					synchronized (this) {
						// Each axis is divided by standard gravity with its sign flipped, which
						// expresses the readings in units of g.
						App.onRun(-App.acceleration[0]
								/ SensorManager.GRAVITY_EARTH,
								-App.acceleration[1]
										/ SensorManager.GRAVITY_EARTH,
								-App.acceleration[2]
										/ SensorManager.GRAVITY_EARTH, dt);
						App.onDraw3D();

						App.onDraw2D();
					}
				}
			}
		}
	}

	public static boolean firstCreation;

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		App.screenWidth = width;
		App.screenHeight = height;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Set the viewport
		gl.glViewport(0, 0, width, height);
		gl.glScissor(0, 0, width, height);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);	
		gl.glShadeModel(GL10.GL_SMOOTH);

		Log.e("TAG", "wys" + width + height);
		App.onInit(width, height, App.activity.getFilesDir().getAbsolutePath());

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (firstCreation) {
			firstCreation = false;
		} else {
			needsReloadingImages = true;
		}
	}

}
