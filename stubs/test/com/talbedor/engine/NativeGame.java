/*
 * Stand-in for the native game library SkiJumping2012 (the game itself, in native code, not
 * here): a Robolectric shadow of App that records every call of App's native methods, with its
 * arguments, in order, and prints it.
 */
package com.talbedor.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(App.class)
public class NativeGame extends ShadowGLSurfaceView {
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String name, Object... args) {
		String call = name + Arrays.toString(args);
		System.out.println("native " + call);
		synchronized (calls) {
			calls.add(call);
		}
	}

	public static void reset() {
		synchronized (calls) {
			calls.clear();
		}
	}

	@Implementation
	protected static void onDraw2D() {
		record("onDraw2D");
	}

	@Implementation
	protected static void onDraw3D() {
		record("onDraw3D");
	}

	@Implementation
	protected static void onInit(int width, int height, String path) {
		record("onInit", width, height, path);
	}

	@Implementation
	protected static void onRun(float x, float y, float z, float dt) {
		record("onRun", x, y, z, dt);
	}

	@Implementation
	protected static void onMouse(int x, int y, int button, int phase) {
		record("onMouse", x, y, button, phase);
	}

	@Implementation
	protected static void onKey(int keyCode, int type, boolean down, boolean alt) {
		record("onKey", keyCode, type, down, alt);
	}

	@Implementation
	protected static void onTextInputEnd(String text) {
		record("onTextInputEnd", text);
	}

	@Implementation
	protected static void onTextInputChange(String text) {
		record("onTextInputChange", text);
	}

	@Implementation
	protected static void onLostFocus() {
		record("onLostFocus");
	}

	@Implementation
	protected static void onFocus() {
		record("onFocus");
	}

	@Implementation
	protected static void onExit() {
		record("onExit");
	}

	@Implementation
	protected static void setMovieStop() {
		record("setMovieStop");
	}

	@Implementation
	protected static void reloadImages() {
		record("reloadImages");
	}

	@Implementation
	protected static void micropaymantsCallback(int actionId, String productId) {
		record("micropaymantsCallback", actionId, productId);
	}
}
