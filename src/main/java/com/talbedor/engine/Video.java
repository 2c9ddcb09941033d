/*
 * Plays a video asset from the app package on a full-screen SurfaceView that a touch or the end of
 * playback closes. prepare posts a create-surface message and then a create-player message to
 * App.videoHandler, and polls volatile flags that the surface callbacks and createPlayer set, so
 * it must not run on the thread that handles those messages. stop releases the player and posts a
 * stop message; pause and resume follow the activity lifecycle.
 */
package com.talbedor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class Video implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, View.OnTouchListener {
	private SurfaceView videoView;
	private MediaPlayer mediaPlayer;
	private String fileName;
	/**
	 * Volatile because the surface callbacks write these flags while prepare reads them in a
	 * polling loop on another thread.
	 */
	private volatile boolean surfaceCreated;
	private volatile boolean surfaceSizeSet;
	private volatile boolean playerCreated;

	public static final int MSG_CREATE_VIDEO_SURFACE = 0;
	public static final int MSG_CREATE_VIDEO_PLAYER = 1;
	public static final int MSG_STOP_VIDEO = 2;
	/**
	 * Set when resume arrives with no surface, so that surfaceCreated rebuilds the player later.
	 */
	private boolean shouldResume;

	public Video(final String name) {
		fileName = name;
		surfaceCreated = false;
		surfaceSizeSet = false;
		playerCreated = false;
	}

	public void prepare() {
		// The surface and the player are created on the handler's thread; wait for each step
		sendMessage(MSG_CREATE_VIDEO_SURFACE);
		// Polls every 10 ms with no timeout: if the surface never reports both creation and a
		// size, prepare never returns.
		while (!(surfaceCreated && surfaceSizeSet)) {
			try {
				Thread.sleep(10);
			} catch (final Exception e) {
			}
		}
		// The player is made only after the surface exists, because createPlayer attaches its
		// display to the surface holder.
		sendMessage(MSG_CREATE_VIDEO_PLAYER);
		while (!playerCreated) {
			try {
				Thread.sleep(10);
			} catch (final Exception e) {
			}
		}
	}

	public SurfaceView getView() {
		return videoView;
	}

	private void sendMessage(int msg) {
		final Message m = new Message();
		m.what = msg;
		App.videoHandler.sendMessage(m);
	}

	protected void createView() {
		videoView = new SurfaceView(App.activity);
		videoView.setId(2);
		videoView.getHolder().addCallback(this);
		// Older Android versions need this surface type for MediaPlayer output.
		videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoView.setOnTouchListener(this);
		App.viewGroup.addView(videoView);
	}

	protected void createPlayer() {
		final MediaPlayer mp = new MediaPlayer();

		try (final AssetFileDescriptor afd = App.activity.getAssets().openFd(
					fileName)) {
			// Offset and length let the player read an asset stored inside the package file.
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			mp.setDisplay(videoView.getHolder());
			mp.setScreenOnWhilePlaying(true);
			mp.prepare();

			mediaPlayer = mp;
			mediaPlayer.setOnCompletionListener(this);
		} catch (final Exception e) {
			mp.release();
			e.printStackTrace();
			mediaPlayer = null;
		}

		playerCreated = true;
	}

	public void play() {
		play(false);
	}

	public void play(final boolean loop) {
		try {
			mediaPlayer.setLooping(loop);
			// Every play starts from the beginning, looping or not.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		} catch (final Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	public void pause() {
		try {
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
		} catch (final Exception e) {
		}
	}

	public void resume() {
		try {
			if (surfaceCreated) {
				mediaPlayer.start();
			} else {
				shouldResume = true;
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Stop and release are in separate try blocks so a failing stop still releases; a second call
	 * finds null and only posts the stop message again.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			try {
				mediaPlayer.release();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
		sendMessage(MSG_STOP_VIDEO);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceCreated = true;

		// After the surface was destroyed the old player's display is gone, so it records the
		// position, builds a new player on the new holder, seeks there and starts.
		if (mediaPlayer != null && shouldResume) {
			try {
				final int pos = mediaPlayer.getCurrentPosition();
				mediaPlayer.release();
				createPlayer();
				mediaPlayer.seekTo(pos);
				mediaPlayer.start();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		surfaceSizeSet = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("VIDEO KOMPLIT");
		stop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		System.out.println("VIDEO TACZ");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			stop();
		}
		return true;
	}
}
