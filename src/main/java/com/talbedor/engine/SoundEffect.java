package com.talbedor.engine;

/**
 * A loaded sound that Sound plays by id.
 */
public abstract class SoundEffect {
	public abstract void setLooping(boolean looping);

	/** volume from 0 to 100 */
	public abstract void setVolume(int volume);

	public abstract boolean isPlaying();

	public abstract void play();

	public abstract void stop();

	public abstract void pause();

	public abstract void resume();

	public abstract void setPitch(float pitch);

	public abstract void release();

	/** seconds left to the end */
	public abstract float getTimeLeft();
}
