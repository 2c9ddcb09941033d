/*
 * Shows a small borderless dialog at a chosen screen position while a background thread waits for
 * isFinished, then dismisses it. Callers set the static context, x, y and size before execute, and
 * they end the wait by setting isFinished. onPreExecute resets that flag, so setting it before
 * execute has no effect.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.priririo.skijumping12.R;

public class Indicator extends AsyncTask<Void, Void, Void> {

	public static volatile boolean isFinished = false;

	public static Context context;

	public static Dialog pd = null;

	public static int x = 0;

	public static int y = 0;

	public static int size = 0;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isFinished = false;
		pd = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		pd.setContentView(R.layout.indicator);

		System.out.println("x: " + x + " y: " + y + " size: " + size);

		WindowManager.LayoutParams lp = pd.getWindow().getAttributes();
		lp.x = x;
		lp.y = y;
		lp.width = size;
		lp.height = size;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.dimAmount = 0;
		// The dialog is not touch-modal, so touches outside it still reach the windows behind it.
		lp.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		pd.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		System.out.println("INDICATOR onPostExecute");
		if (pd != null) {

			pd.dismiss();
			pd = null;
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The loop polls every millisecond, and because isFinished is volatile, a write from
		// another thread is seen.
		while (true) {
			if (isFinished)
				break;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
