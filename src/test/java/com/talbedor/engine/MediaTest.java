/*
 * Robolectric tests for video playback, sound effects by id, and vibration. Every MediaPlayer
 * reports a one-second duration, and the create listener keeps the latest player in the player
 * field so tests can check its state directly. Each test starts the game afresh in start(), and
 * Game.idleFor moves the shadow clock, which is what the players' positions follow.
 */
package com.talbedor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.priririo.skijumping12.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** Media assets are played from the archive's file, with a second of media info given to it. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	private MediaPlayer player;
	private ActivityController<Start> controller;

	@Before
	public void start() {
		// 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		// Only the most recent player is kept, so playMovie clears it first.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
		controller = Game.start();
	}

	/** Plays the video and the surface's part, until the player plays. */
	private void playMovie() throws InterruptedException {
		// Cleared so the loop below waits for the video's own player, up to 200 rounds of 10 ms.
		player = null;
		App.playMovie("f0.vth.jpg");
		for (int i = 0; i < 200 && (player == null || !player.isPlaying()); i++) {
			Thread.sleep(10);
			Game.idle();
			// The surface callbacks are called by hand on the video view's holder each round, once
			// the view exists.
			if (App.video.getView() != null) {
				App.video.surfaceCreated(App.video.getView().getHolder());
				App.video.surfaceChanged(App.video.getView().getHolder(), 0, 800, 480);
			}
		}
		// While the video plays, its view is a second child next to the game's.
		assertEquals(2, App.viewGroup.getChildCount());
		assertTrue(player.isPlaying());
	}

	@Test
	public void videoPlaysPausesWithTheActivityAndStopsOnTouchOrItsEnd() throws InterruptedException {
		playMovie();
		// Pausing stops the player. Two seconds pass while paused without ending the one-second
		// video, and resuming plays it again.
		controller.pause();
		assertFalse(player.isPlaying());
		Game.idleFor(2000);
		controller.resume();
		assertTrue(player.isPlaying());
		// 1.1 s after resume the video has ended: App.video is null, its view is removed, and
		// setMovieStop is sent once.
		Game.idleFor(1100);
		assertNull(App.video);
		assertEquals(1, App.viewGroup.getChildCount());
		assertEquals(1, Game.calls("setMovieStop").size());

		playMovie();
		// A touch on the video view ends it early and sends a second setMovieStop.
		App.video.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Game.idle();
		assertNull(App.video);
		assertEquals(2, Game.calls("setMovieStop").size());
	}

	@Test
	public void soundsPlayPauseResumeStopAndUnloadById() {
		// Id 1, not looping, volume 50.
		Sound.soundLoad("f0.vth.jpg", 1, false, 50);
		Sound.soundPlay(1);
		assertTrue(Sound.soundIsPlaying(1));
		Game.idleFor(400);
		Sound.soundPause(1);
		assertFalse(Sound.soundIsPlaying(1));
		Sound.soundResume(1);
		assertTrue(Sound.soundIsPlaying(1));
		// 400 of 1000 ms have passed and the pause and resume took no time, so 0.6 s are left.
		assertEquals(0.6f, Sound.getSoundTimeLeft(1), 0.001f);
		Sound.soundSetVolume(1, 20);
		Sound.soundSetPitch(1, 1.5f);
		Sound.soundStop(1);
		assertFalse(Sound.soundIsPlaying(1));
		// Play after stop prepares again and seeks to 0, so the full second is left.
		Sound.soundPlay(1);
		Game.idle();
		assertTrue(Sound.soundIsPlaying(1));
		assertEquals(1f, Sound.getSoundTimeLeft(1), 0.001f);

		// An unloaded id plays nothing.
		Sound.soundUnload(1);
		Sound.soundPlay(1);
		assertFalse(Sound.soundIsPlaying(1));
		// A sound loaded under id 300 does not play.
		Sound.soundLoad("f0.vth.jpg", 300, false, 50);
		Sound.soundPlay(300);
		assertFalse(Sound.soundIsPlaying(300));
		// A missing file gives a sound that never plays, even with looping on.
		Sound.soundLoad("missing.m4a", 2, true, 50);
		Sound.soundPlay(2);
		assertFalse(Sound.soundIsPlaying(2));
	}

	@Test
	public void vibrationRunsForTheGivenTime() {
		Vibrator vibrator = (Vibrator) App.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The time given is handed to the vibrator unchanged.
		App.vibrate(120);
		assertEquals(120, shadowOf(vibrator).getMilliseconds());
		assertTrue(App.hasVibrate());
		// hasVibrate follows the device's vibrator.
		shadowOf(vibrator).setHasVibrator(false);
		assertFalse(App.hasVibrate());
	}
}
