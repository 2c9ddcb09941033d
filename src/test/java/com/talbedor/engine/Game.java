package com.talbedor.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priririo.skijumping12.Start;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Starts the game as the device would, and reads what reached the native game. */
public class Game {
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	/** Creates Start through Robolectric (VApplication first) and resumes it. */
	public static ActivityController<Start> start() {
		App.isLoading = false;
		App.video = null;
		ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
		idle();
		NativeGame.reset();
		return controller;
	}

	/** Plays the GL thread: surface created and changed, then the given number of frames. */
	public static void frames(int width, int height, int count) {
		App.renderer.onSurfaceCreated(GL, null);
		App.renderer.onSurfaceChanged(GL, width, height);
		for (int i = 0; i < count; i++) {
			idleFor(40);
			App.renderer.onDrawFrame(GL);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper with the clock advanced by ms. */
	public static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The last recorded native call. */
	public static String lastCall() {
		synchronized (NativeGame.calls) {
			return NativeGame.calls.get(NativeGame.calls.size() - 1);
		}
	}

	/** The recorded native calls whose name starts with prefix, in order. */
	public static List<String> calls(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (NativeGame.calls) {
			for (String call : NativeGame.calls)
				if (call.startsWith(prefix))
					found.add(call);
		}
		return found;
	}
}
