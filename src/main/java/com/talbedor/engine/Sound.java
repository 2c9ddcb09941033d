package com.talbedor.engine;

/**
 * The Class Sound is used to playback sounds.
 */
public class Sound {
	
	private static final int SFX_MAX = 256;
	private static SoundEffect[] sfxGlobal = new SoundEffect[SFX_MAX + 1];
	
	public static void soundLoad(String fileName, int id, boolean isLooped, int volume) {
		if (id <= SFX_MAX && id >= 0) {
			M4a sfx = new M4a(fileName);
			sfx.setLooping(isLooped);
			sfx.setVolume(volume);
			if (sfxGlobal[id] != null)
				sfxGlobal[id].release();
			sfxGlobal[id] = sfx;

		}
	}

	/**
	 * Determines whether a certain sample is currently playing.
	 * 
	 * @param id
	 *            id of the sample.
	 * @return true : sample is playing false : id is out of range or sample is
	 *         not playing
	 */
	public static boolean soundIsPlaying(int id) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null)
				return sfxGlobal[id].isPlaying();
		}
		return false;
	}

	/**
	 * Starts playing the sample by its id. Doesn't do anything if id is out of
	 * range or certain sample wasn't loaded by soundLoad().
	 * 
	 * @param id
	 *            id of the sample.
	 */
	public static void soundPlay(int id) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null)
				sfxGlobal[id].play();
		}
	}

	/**
	 * Stops playing a certain sample. Doesn't do anything if id is out of range
	 * or certain sample wasn't loaded by soundLoad().
	 * 
	 * @param id
	 *            id of the sample.
	 */
	public static void soundStop(int id) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null && sfxGlobal[id].isPlaying())
				sfxGlobal[id].stop();
		}
	}

	/**
	 * Pauses a playback of a certain sample. Doesn't do anything if id is out
	 * of range or certain sample wasn't loaded by soundLoad().
	 * 
	 * @param id
	 *            id of the sample.
	 */
	public static void soundPause(int id) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null)
				sfxGlobal[id].pause();
		}
	}

	/**
	 * Resumes a playback of a certain sample. Doesn't do anything if id is out
	 * of range or certain sample wasn't loaded by soundLoad().
	 * 
	 * @param id
	 *            id of the sample.
	 */
	public static void soundResume(int id) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null)
				sfxGlobal[id].resume();
		}
	}

	/**
	 * Sets a volume of a certain sample. Doesn't do anything if id is out
	 * of range or certain sample wasn't loaded by soundLoad().
	 * 
	 * @param id
	 *            id of the sample.
	 * @param value
	 *            volume of the sample.
	 */
	public static void soundSetVolume(int id, int value) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null)
				sfxGlobal[id].setVolume(value);
		}
	}

	/**
	 * Sets a pitch of a certain sample. Doesn't do anything if id is out of
	 * range or certain sample wasn't loaded by soundLoad().
	 * 
	 * @param id
	 *            id of the sample.
	 * @param value
	 *            pitch of the sound file.
	 */
	public static void soundSetPitch(int id, float value) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null)
				sfxGlobal[id].setPitch(value);
		}
	}

	/**
	 * Unloads the sound file. Use it when you want to unload unused sounds. You
	 * can use soundLoad(...) method to load new sound.
	 * 
	 * @param id
	 *            id of the sample.
	 */
	public static void soundUnload(int id) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null) {
				sfxGlobal[id].release();
				sfxGlobal[id] = null;
			}
		}
	}
	
	public static float getSoundTimeLeft(int id) {
		if (id <= SFX_MAX && id >= 0) {
			if (sfxGlobal[id] != null)
				return sfxGlobal[id].getTimeLeft();
		}
		return 0;
	}
}
