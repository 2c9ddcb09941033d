package com.talbedor.engine;

import android.view.MotionEvent;

/**
 * The button is the pointer's id. A pointer going down or up is passed alone; a move passes every
 * pointer at its own place.
 */
public class MultiTouchHandler implements TouchHandler {
	public void onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			onMouse(event, index, MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			onMouse(event, index, MotionEvent.ACTION_UP);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++)
				onMouse(event, i, MotionEvent.ACTION_MOVE);
			break;
		default:
			break;
		}
	}

	private static void onMouse(MotionEvent event, int index, int phase) {
		App.onMouse((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), phase);
	}
}
