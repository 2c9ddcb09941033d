/*
 * Builds the rating dialog in code and counts launches through App.checkIfPlayerShouldRateApp,
 * which shares the APP_PNAME + ".apprater" preferences with the no-thanks button here.
 * app_launched passes fixed thresholds of three days and seven launches, with every other argument
 * null. showRateDialog wires three buttons: rate opens the store page for APP_PNAME, remind only
 * dismisses, and no-thanks stores dontShowAgain in those preferences.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the player to rate the app, on the same ".apprater" preferences as
 * App.checkIfPlayerShouldRateApp.
 */
public class AppRater {
	/**
	 * Both are read when the dialog is built and when rate is clicked, so set them before
	 * showRateDialog runs.
	 */
	public static String APP_TITLE = "";
	public static String APP_PNAME = "";

	/**
	 * Passed as they stand by app_launched on every launch.
	 */
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	/** Counts this launch and shows the dialog once both thresholds are met. */
	public static void app_launched(Context context) {
		App.checkIfPlayerShouldRateApp(DAYS_UNTIL_PROMPT, LAUNCHES_UNTIL_PROMPT, null, null, null, null, null, null);
	}

	/** A null editor is replaced by one on APP_PNAME + ".apprater". */
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		// The layout's children run text, rate, remind, no-thanks, at indexes 0 to 3, which the
		// tests click by index.
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Rate " + APP_TITLE);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(context);
		tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(context);
		b1.setText("Rate " + APP_TITLE);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The store page is keyed by the package name in APP_PNAME; the dialog closes only
				// after the activity is started.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(context);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(context);
		b3.setText("No, thanks");
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The editor is chosen at click time, so a null editor from app_launched still
				// writes to the same preferences file.
				SharedPreferences.Editor editorFinal = editor != null ? editor
						: context.getSharedPreferences(APP_PNAME + ".apprater", Context.MODE_PRIVATE).edit();
				editorFinal.putBoolean("dontShowAgain", true);
				// commit writes synchronously before the dialog closes.
				editorFinal.commit();
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}
}
