package com.talbedor.engine;

import android.view.MotionEvent;

/**
 * One pointer: button 0, and the event's action as the phase.
 */
public class SingleTouchHandler implements TouchHandler {
	public void onTouchEvent(MotionEvent event) {
		App.onMouse((int) event.getX(), (int) event.getY(), 0, event.getAction());
	}
}
