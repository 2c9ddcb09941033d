/*
 * Robolectric tests that start the game activity, drive it through App, the renderer and the touch
 * handlers, and then check the calls NativeGame records as strings. They cover the render loop,
 * pause and resume with the sensor listener, touch and key dispatch, tilt remapping, app info read
 * from resources, the loading indicator, and reading the game archive. Game.start clears the
 * record, so each count starts from the activity's own setup.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.WindowManager;

import com.priririo.skijumping12.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowArscAssetInputStream;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/**
	 * Builds an event from x,y pairs with pointer ids 0, 1, … in order, so (ACTION_DOWN, 10, 20)
	 * is one pointer, id 0, at 10,20.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		int[] ids = new int[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// After the coordinates come metaState 0, x and y precision 1, then deviceId, edgeFlags,
		// source and flags, all 0.
		return MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void renderLoopReloadsImagesOnANewSurfaceAndDrawsNothingUnderAVideo() {
		Game.start();
		// Across two surface creations and three frames, the record holds one reloadImages and two
		// onDraw2D.
		Game.frames(800, 480, 1);
		Game.frames(800, 480, 2);
		assertEquals(1, Game.calls("reloadImages").size());
		assertEquals(2, Game.calls("onDraw2D").size());
		// With a video set, a frame adds no onDraw2D.
		App.video = new Video("none");
		App.renderer.onDrawFrame(Game.GL);
		assertEquals(2, Game.calls("onDraw2D").size());
	}

	@Test
	public void pauseAndResumeTellTheNativeGameOnceAndMoveTheSensor() {
		ActivityController<Start> controller = Game.start();
		Game.frames(800, 480, 1);
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Start.SENSOR_SERVICE);
		// Pausing sends onLostFocus once and removes App.instance as a sensor listener; resuming
		// sends onFocus and registers it again.
		controller.pause();
		assertEquals(1, Game.calls("onLostFocus").size());
		assertFalse(shadowOf(sensors).hasListener(App.instance));
		controller.resume();
		assertEquals(1, Game.calls("onFocus").size());
		assertTrue(shadowOf(sensors).hasListener(App.instance));

		// A pause while loading sends nothing, so the count stays 1.
		App.isLoading = true;
		controller.pause();
		App.isLoading = false;
		assertEquals(1, Game.calls("onLostFocus").size());
		controller.resume();
		// A pause while a video is set also sends nothing and keeps the sensor listener
		// registered.
		App.video = new Video("none");
		controller.pause();
		assertEquals(1, Game.calls("onLostFocus").size());
		assertTrue(shadowOf(sensors).hasListener(App.instance));
		App.video = null;

		// After a volume key, the next focus loss is not passed on (the count stays 1); the loss
		// after it is (the count becomes 2).
		App.instance.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		App.instance.onWindowFocusChanged(false);
		assertEquals(1, Game.calls("onLostFocus").size());
		App.instance.onWindowFocusChanged(false);
		assertEquals(2, Game.calls("onLostFocus").size());
	}

	@Test
	public void touchesReachOnMouseWithPointerAndPhase() {
		Game.start();
		// true means the event was taken.
		assertTrue(App.instance.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20)));
		// The pointer index is shifted into the action, so only pointer 1 goes down at 30,40. The
		// expected record then shows the move reporting both pointers with phase 2, and each up
		// reporting its pointer alone with phase 1.
		App.instance.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40));
		App.instance.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		App.instance.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 11, 21, 31, 41));
		App.instance.onTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		assertEquals("[onMouse[10, 20, 0, 0], onMouse[30, 40, 1, 0], onMouse[11, 21, 0, 2], onMouse[31, 41, 1, 2], "
				+ "onMouse[31, 41, 1, 1], onMouse[12, 22, 0, 1]]", NativeGame.calls.toString());

		// The single handler passes the raw action, and ACTION_MOVE is 2, so this is phase 2 with
		// button 0, the seventh call.
		new SingleTouchHandler().onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 6));
		assertEquals("onMouse[5, 6, 0, 2]", NativeGame.calls.get(6));
		// While loading or paused, onTouchEvent returns false and records nothing; the size stays
		// 7.
		App.isLoading = true;
		assertFalse(App.instance.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1)));
		App.isLoading = false;
		App.isPaused = true;
		assertFalse(App.instance.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1)));
		assertEquals(7, NativeGame.calls.size());
	}

	@Test
	public void keysGoToTheNativeGameOrTheSystem() {
		Game.start();
		// BACK, A and MENU each reach onKey with down then up, A with its character 97; the volume
		// key never appears in the record.
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_MENU }) {
			App.instance.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
			App.instance.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("[onKey[4, 0, true, false], onKey[4, 0, false, false], onKey[29, 97, true, false], onKey[29, 97, false, false], "
				+ "onKey[82, 0, true, false], onKey[82, 0, false, false]]", NativeGame.calls.toString());
		NativeGame.reset();
		// With the menu left for the system, MENU records nothing; while loading, A records
		// nothing either.
		App.isMenuLeftForSystem = true;
		App.instance.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		App.isLoading = true;
		App.instance.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		App.instance.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	@Config(qualifiers = "land")
	public void tiltIsRemappedForLandscapeAndReachesOnRun() {
		ActivityController<Start> controller = Game.start();
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Start.SENSOR_SERVICE);
		// Landscape resources with rotation 0 make the handler remap the axes.
		shadowOf(controller.get().getWindowManager().getDefaultDisplay()).setRotation(0);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 3 }).build());
		Game.frames(800, 480, 2);
		float g = SensorManager.GRAVITY_EARTH;
		// Values 1, 2, 3 arrive as x = -2/g, y = 1/g, z = -3/g. The last value, 0.04, matches the
		// 40 ms Game.frames advances before each frame. Index 1 is the frame after the sensor
		// event.
		assertEquals("onRun[" + (-2 / g) + ", " + (1 / g) + ", " + (-3 / g) + ", " + 0.04f + "]", Game.calls("onRun").get(1));
	}

	@Test
	public void appInfoComesFromTheStrings() {
		Game.start();
		// The three values are joined with spaces and compared against the resource strings.
		assertEquals("Ski Jumping 2012 1.0 Priririo", App.getAppName() + " " + App.getAppVersion() + " " + App.getAppVendor());
	}

	@Test
	public void indicatorShowsAtTheDoubledSizeAndStops() throws InterruptedException {
		Game.start();
		// The size 20 is doubled to 40 and the window is centred on 100,50: 100 - 20 = 80 and 50 -
		// 20 = 30.
		App.setIndicatorSizePos(100, 50, 20);
		Game.idle();
		WindowManager.LayoutParams lp = ShadowDialog.getLatestDialog().getWindow().getAttributes();
		assertEquals("80 30 40 40", lp.x + " " + lp.y + " " + lp.width + " " + lp.height);
		assertTrue(Indicator.pd.isShowing());
		Dialog shown = Indicator.pd;
		App.stopRotateIndicator();
		// Stopping completes later, so this polls up to 100 times, 10 ms apart, until Indicator.pd
		// is cleared.
		for (int i = 0; i < 100 && Indicator.pd != null; i++) {
			Thread.sleep(10);
			Game.idle();
		}
		assertFalse(shown.isShowing());
	}

	/** Counts the asset streams that are closed. */
	@Implements(className = "android.content.res.AssetManager$AssetInputStream")
	public static class ClosedAssets extends ShadowArscAssetInputStream {
		static int count;
		@RealObject
		private InputStream real;

		@Implementation
		public void close() {
			count++;
			reflector(Closer.class, real).close();
		}

		@ForType(className = "android.content.res.AssetManager$AssetInputStream")
		interface Closer {
			@Direct
			void close();
		}
	}

	@Test
	@Config(shadows = ClosedAssets.class)
	public void gameArchiveServesFilesAndImages() {
		Game.start();
		int closed = ClosedAssets.count;
		// One read returns all 73 bytes and closes exactly one stream.
		assertEquals(73, App.loadVFile("title.png").length);
		assertEquals(closed + 1, ClosedAssets.count);
		// A name missing from the archive gives null, not an exception.
		assertNull(App.loadVFile("missing.png"));
		int[] width = new int[1], height = new int[1];
		int[] pixels = App.loadImageOut("title.png", width, height);
		// width and height are one-element out arrays; a 4x2 image gives 8 pixel ints, and the
		// last is shown in hex.
		assertEquals("4x2 8 ff3366cc", width[0] + "x" + height[0] + " " + pixels.length + " " + Integer.toHexString(pixels[7]));
	}
}
