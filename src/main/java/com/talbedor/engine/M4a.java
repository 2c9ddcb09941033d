/*
 * Wraps one MediaPlayer, prepared from an asset's file descriptor, behind the SoundEffect
 * operations. mediaPlayer stays null if opening or preparing fails, and again after release; every
 * method then does nothing, reports not playing, or gives zero time left. The stopped and paused
 * flags track the player's state, so play prepares again after a stop and resume restarts only a
 * paused sound.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

/**
 * A sound asset played by a MediaPlayer. A file that can't be opened leaves a sound that does
 * nothing and is not playing.
 */
public class M4a extends SoundEffect {
	private MediaPlayer mediaPlayer;
	private boolean stopped;
	private boolean paused;

	public M4a(String fileName) {
		final MediaPlayer mp = new MediaPlayer();
		// The descriptor closes when the block ends, on success or failure.
		try (final AssetFileDescriptor afd = App.activity.getAssets().openFd(fileName)) {
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mp.prepare();
			mediaPlayer = mp;
		} catch (final Exception e) {
			// The player was never assigned, so it is released here rather than left open.
			mp.release();
			e.printStackTrace();
		}
	}

	public void setLooping(boolean looping) {
		if (mediaPlayer != null)
			mediaPlayer.setLooping(looping);
	}

	public void setVolume(int volume) {
		// Scales 0 to 100 onto 0.0 to 1.0 for both channels, for example 50 becomes 0.5.
		if (mediaPlayer != null)
			mediaPlayer.setVolume(volume / 100f, volume / 100f);
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/** Starts from the beginning; after stop() the player is prepared again first. */
	public void play() {
		if (mediaPlayer == null)
			return;
		try {
			// A stopped MediaPlayer must be prepared again before it can start.
			if (stopped)
				mediaPlayer.prepare();
			stopped = false;
			paused = false;
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			stopped = true;
			paused = false;
		}
	}

	public void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
	}

	public void resume() {
		// Set only by a pause made while playing and cleared by stop and play, so resume after a
		// stop does nothing.
		if (paused) {
			mediaPlayer.start();
			paused = false;
		}
	}

	public void setPitch(float pitch) {
		// PlaybackParams needs API level 23, so on older devices the pitch is left unchanged.
		if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			mediaPlayer.setPlaybackParams(new PlaybackParams().setPitch(pitch));
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public float getTimeLeft() {
		if (mediaPlayer == null)
			return 0;
		// Milliseconds become seconds: with a 1000 ms duration at position 400 this gives 0.6, as
		// MediaTest checks.
		return (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000f;
	}
}
