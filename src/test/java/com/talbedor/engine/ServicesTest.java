/*
 * Robolectric tests of App's links to outside services: the licence check, leaderboards and
 * achievements, ads, analytics, exit, in-app billing with and without the PayingStore shadow, a
 * second store activity, the rating dialog, mail and link intents, and the device's date and
 * language. Each test starts through Game.start, which clears the native call record, and reads
 * results from that record, from static fields of the service classes, or from Robolectric
 * shadows. Flags such as USE_APPRATER and flurryUse are switched on only around the calls that
 * need them.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;
import com.flurry.android.FlurryAgent;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.priririo.skijumping12.Start;
import com.talbedor.engine.inAppBilling.InAppBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	@Test
	public void licenceServerRefusesAndTheCallbacksSetTheFlag() {
		Start start = Game.start().get();
		// false at start; NOT_MARKET_MANAGED sets it to true.
		assertFalse(App.getLicenseInfo());
		// dontAllow followed by allow still leaves it true.
		start.applicationError(ApplicationErrorCode.NOT_MARKET_MANAGED);
		assertTrue(App.getLicenseInfo());
		start.dontAllow();
		start.allow();
		assertTrue(App.getLicenseInfo());
	}

	@Test
	public void openFeintKeepsTheBestScoreAndAchievementsUntilExit() {
		Game.start();
		assertTrue(App.isOFAvalible());
		// Only the best score is kept: 90 after 120 leaves 120.
		App.sendOFLeaderboardScore("hill", 120);
		App.sendOFLeaderboardScore("hill", 90);
		assertEquals(120L, (long) Score.best.get("hill"));
		App.sendOpenFeintAchievement("jump");
		assertTrue(Achievement.unlocked.contains("jump"));
		App.showOF();
		assertTrue(Dashboard.isOpen);

		// After exit the service is unavailable, and a later score of 200 or a new achievement is
		// ignored.
		App.exit();
		assertFalse(App.isOFAvalible());
		App.sendOFLeaderboardScore("hill", 200);
		App.sendOpenFeintAchievement("fly");
		assertEquals(120L, (long) Score.best.get("hill"));
		assertFalse(Achievement.unlocked.contains("fly"));
	}

	@Test
	public void adsAreAddedHiddenAndLaunchedOneByOne() {
		Game.start();
		// The view group then holds four children.
		App.initMillenial();
		assertEquals(4, App.viewGroup.getChildCount());
		// Only the ad with the given index is shown; the others stay invisible.
		App.launchAd(1);
		assertEquals(View.INVISIBLE, App.adView[0].getVisibility());
		assertEquals(View.VISIBLE, App.adView[1].getVisibility());
		assertEquals(View.INVISIBLE, App.adView[2].getVisibility());
	}

	@Test
	public void analyticsReachFlurryOnlyWhenUsed() {
		Game.start();
		// With flurryUse off, no session opens; with it on, the session opens, records the event,
		// and closes on false.
		App.flurryUse = false;
		App.flurryAction(true);
		assertFalse(FlurryAgent.sessionOpen);
		App.flurryUse = true;
		App.flurryAction(true);
		App.flurryEvent("jump");
		assertTrue(FlurryAgent.sessionOpen);
		App.flurryAction(false);
		assertFalse(FlurryAgent.sessionOpen);
		assertEquals("[jump]", FlurryAgent.events.toString());
		App.flurryUse = false;
	}

	@Test
	public void exitEndsTheSessionsAndTellsTheNativeGame() {
		ActivityController<Start> controller = Game.start();
		App.flurryUse = true;
		App.flurryAction(true);
		// Exit closes the analytics session and the leaderboard service, drops the sensor
		// listener, kills the process, and records onExit once.
		App.exit();
		App.flurryUse = false;
		assertFalse(FlurryAgent.sessionOpen);
		assertFalse(App.isOFAvalible());
		assertFalse(shadowOf((SensorManager) App.activity.getSystemService(Context.SENSOR_SERVICE)).hasListener(App.instance));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals("[onExit[]]", NativeGame.calls.toString());
		// Destroying the activity afterwards records a second onExit.
		controller.destroy();
		assertEquals(2, Game.calls("onExit").size());
	}

	@Test
	public void billingResultsReachTheNativeGame() {
		Game.start();
		// Without the shadow, the callback action ids recorded are 8 for gold, 4 for an empty id,
		// and 64 with a null product for restore.
		assertTrue(App.inAppBillingSupported());
		App.purchaseItem("gold");
		Game.idle();
		// Game.idle lets the posted observer callback run before the check.
		assertEquals("micropaymantsCallback[8, gold]", Game.lastCall());
		App.purchaseItem("");
		Game.idle();
		assertEquals("micropaymantsCallback[4, ]", Game.lastCall());
		NativeGame.reset();
		InAppBilling.getInstance().purchaseRestore();
		Game.idle();
		assertEquals("[micropaymantsCallback[64, null]]", NativeGame.calls.toString());
	}

	@Test
	@Config(shadows = PayingStore.class)
	public void paidPurchaseIsReportedAndRestored() {
		Game.start();
		App.purchaseItem("gold");
		Game.idle();
		assertEquals("micropaymantsCallback[32, gold]", Game.lastCall());
		NativeGame.reset();
		// Restore replays gold as 32, then sends 64 with a null product, in PayingStore's order.
		InAppBilling.getInstance().purchaseRestore();
		Game.idle();
		assertEquals("[micropaymantsCallback[32, gold], micropaymantsCallback[64, null]]", NativeGame.calls.toString());
	}

	@Test
	public void ratingDialogComesAtItsLaunchCountUntilNoThanks() {
		Game.start();
		// USE_APPRATER is on only for showRate, which records one launch under the package name +
		// ".apprater".
		App.USE_APPRATER = true;
		App.showRate();
		App.USE_APPRATER = false;
		assertEquals(1, App.activity.getSharedPreferences("com.priririo.skijumping12.apprater", 0).getLong("launchCount", 0));
		// Zero days and three launches: the first check shows no dialog and the second does.
		App.checkIfPlayerShouldRateApp(0, 3, "http://rate.example/app", null, null, null, null, null);
		assertNull(ShadowDialog.getLatestDialog());
		App.checkIfPlayerShouldRateApp(0, 3, "http://rate.example/app", null, null, null, null, null);
		// The dialog's first content child holds the buttons; index 1 opens the given rating
		// address.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick();
		assertEquals("http://rate.example/app", shadowOf(App.activity).getNextStartedActivity().getDataString());
		// Index 3 declines, after which a check with the same thresholds shows no dialog.
		buttons.getChildAt(3).performClick();
		ShadowDialog.reset();
		App.checkIfPlayerShouldRateApp(0, 3, null, null, null, null, null, null);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void tStoreActivityChecksTheLicenceRatesAndPassesPurchaseResults() {
		App.USE_APPRATER = true;
		// Setting up this activity with USE_APPRATER on shows the rating dialog, and the licence
		// flag stays false.
		com.talbedor.tstore.DefaultActivity store = Robolectric.buildActivity(com.talbedor.tstore.DefaultActivity.class).setup().get();
		App.USE_APPRATER = false;
		assertFalse(App.getLicenseInfo());
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		ViewGroup buttons = (ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0);
		// Its rate button opens the store page for the game's package name.
		buttons.getChildAt(1).performClick();
		assertEquals("market://details?id=com.priririo.skijumping12", shadowOf(store).getNextStartedActivity().getDataString());

		// App.PID supplies the product id for results from request code 106; RESULT_OK records 32.
		App.PID = "gold";
		Intent buy = new Intent("buy");
		store.startActivityForResult(buy, 106);
		shadowOf(store).receiveResult(buy, Activity.RESULT_OK, null);
		assertEquals("micropaymantsCallback[32, gold]", Game.lastCall());
		// Completion records 32, cancel 8, and error 4, each with App.PID.
		store.mClientListener.onItemPurchaseComplete();
		store.mClientListener.onDlgPurchaseCancel();
		store.mClientListener.onError(1, 2);
		assertEquals("[micropaymantsCallback[32, gold], micropaymantsCallback[32, gold], micropaymantsCallback[8, gold], "
				+ "micropaymantsCallback[4, gold]]", NativeGame.calls.toString());
	}

	@Test
	public void mailAndLinksStartActivities() {
		Game.start();
		// The send intent is wrapped in a chooser and taken from its EXTRA_INTENT; the HTML body
		// comes out as the text "Far".
		App.sendEmail("coach@example.com", "Jump", "<b>Far</b>");
		Intent mail = shadowOf(App.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "coach@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Subject and body are joined with one space.
		assertEquals("Jump Far", mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
		App.openUrl("http://example.com/");
		Intent view = shadowOf(App.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.com/", view.getAction() + " " + view.getDataString());
		// A null address starts no activity.
		App.openUrl(null);
		assertNull(shadowOf(App.activity).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "fr")
	public void dateTimeAndLanguageComeFromTheDevice() {
		Game.start();
		Calendar now = Calendar.getInstance();
		int[] values = App.getCurrentDateTime();
		// Year, month counted from 1, week of year, day, hour, minute and second, in that order.
		assertArrayEquals(new int[] { now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.WEEK_OF_YEAR),
				now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND) }, values);
		// The language comes from the "fr" qualifier set on this test.
		assertEquals("fr", App.getCurrentSystemLanguage());
	}
}
