/*
 * Static sound layer: init builds a SoundPool and loads the effect clips into the soundN ids,
 * playEffect plays one id at a volume tied to the music stream, and one looping MediaPlayer plays
 * background music. Effects need init and setSoundEnabled(true) first, and music needs
 * musicEnabled set, because both flags start false.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import lqh.china.samestar.R;

public final class SoundManager {

	private static SoundPool soundPool;
	public static int sound1, sound2, sound3;

	/** 是否开启音效 */
	private static boolean soundEnabled = false;

	/** 音乐是否开启 */
	public static boolean musicEnabled = false;

	private static boolean soundsLoaded = false;

	private static Context appContext;
	private static AudioManager audioManager;
	private static float maxVolume;

	private static MediaPlayer musicPlayer;
	public static int currentMusicId;

	public static void stopMusic() {
		if (musicPlayer == null)
			return;

		try {
			// Pause and stop run only while playing, and any error there is ignored, so the player
			// is still released and cleared.
			if (musicPlayer.isPlaying()) {
				musicPlayer.pause();
				musicPlayer.stop();
			}
		} catch (Exception e) {
		}
		musicPlayer.release();
		musicPlayer = null;
	}

	public static int sound4, sound5, sound6, sound7, sound8, sound9, sound10,
			sound11, sound12;

	public static void playEffect(int i) {
		if (!soundEnabled || !soundsLoaded)
			return;
		if (soundPool == null)
			return;

		float currentVol = 0.8f;

		// The volume is scaled to the current music-stream level, for example 9 of 15 gives 0.6;
		// 0.8 is used only when the maximum is not positive.
		if (maxVolume > 0)
			currentVol = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;

		soundPool.play(i, currentVol, currentVol, 0, 0, 1.0f);
	}

	public static void init(Context c) {
		appContext = c;
		audioManager = (AudioManager) c
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		try {
			soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

			sound1 = soundPool.load(appContext, R.raw.s1, 0);
			sound2 = soundPool.load(appContext, R.raw.s2, 0);
			sound3 = soundPool.load(appContext, R.raw.s3, 0);
			sound4 = soundPool.load(appContext, R.raw.s4_cheer, 0);
			sound5 = soundPool.load(appContext, R.raw.s5, 0);

			soundPool.load(appContext, R.raw.s5a, 0);

			sound6 = soundPool.load(appContext, R.raw.s6, 0);
			sound7 = soundPool.load(appContext, R.raw.s7, 0);
			sound8 = soundPool.load(appContext, R.raw.s8, 0);
			sound9 = soundPool.load(appContext, R.raw.s9, 0);
			sound10 = soundPool.load(appContext, R.raw.s10, 0);
			sound11 = soundPool.load(appContext, R.raw.s11_failed, 0);
			sound12 = soundPool.load(appContext, R.raw.s13_select, 0);

			// This is reached only when every load call returned; an exception leaves soundsLoaded
			// false, so playEffect stays silent.
			soundsLoaded = true;

		} catch (Exception e) {
			// 创建音效播放器出错时跳过，等于不发声音
			soundsLoaded = false;
		}
	}

	public static void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}

	public static void playMusic(Context ctx, int musicId) {
		if (!musicEnabled)
			return;

		try {
			// The previous player is released first, so only one track plays; any error is
			// swallowed and leaves music silent.
			stopMusic();
			musicPlayer = MediaPlayer.create(ctx, musicId);
			currentMusicId = musicId;
			musicPlayer.setLooping(true);
			musicPlayer.start();
		} catch (Exception e) {
		}
	}
}
