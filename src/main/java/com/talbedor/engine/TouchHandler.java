package com.talbedor.engine;

import android.view.MotionEvent;

/**
 * Passes touches to native code as App.onMouse(x, y, button, phase), phase 0 down, 1 up, 2 move.
 */
public interface TouchHandler {
	public void onTouchEvent(MotionEvent event);
}
