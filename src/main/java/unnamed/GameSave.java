/*
 * Keeps persistent game data in one SharedPreferences file: a launch counter, boolean flags, an
 * all-time best score per game type and a best score per game type per day. Scores go through
 * ScoreCipher.parseScore when read and formatScore when written, so each score entry must be
 * written by these methods to be read back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.wiyun.engine.nodes.Director;

public final class GameSave {

	private static boolean enabled = false;

	/** 存档名称 */
	private static String SAVE_NAME = "crushstar_save_1";

	/**
	 * 记录游戏启动的次数
	 * 
	 */
	public static int incrementLaunchCount(Context context) {
		// The first call returns 1, and each later call returns one more than the stored count.
		SharedPreferences settings = context.getSharedPreferences(SAVE_NAME, 0);
		int value = settings.getInt("times", 0);
		value++;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("times", value);
		editor.commit();
		return value;
	}

	// /////////////////////////////////////////////////////
	// 历史最高分
	// /////////////////////////////////////////////

	/**
	 * 得到最高分
	 */
	public static int getMaxScore(Context context, int gameType) {
		SharedPreferences settings = context.getSharedPreferences(SAVE_NAME, 0);
		String raw = settings.getString("maxscore." + gameType, "");

		return (int) ScoreCipher.getInstance().parseScore(raw);
	}

	/**
	 * 更新最高分，如果分数高于最高分则更新，不管怎么样都返回最高分
	 */
	public static int updateMaxScore(Context context, int gameType, int score) {
		SharedPreferences settings = context.getSharedPreferences(SAVE_NAME, 0);
		String key = "maxscore." + gameType;
		String raw = settings.getString(key, "");
		int oldScore = (int) ScoreCipher.getInstance().parseScore(raw);

		// Ties are not rewritten, and either way the larger score is returned; for example, stored
		// 120 and given 90 returns 120.
		if (score > oldScore) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, ScoreCipher.getInstance().formatScore(score));

			editor.commit();
		} else {
			return oldScore;
		}

		return score;
	}

	/**
	 * 提交最高分，记为该关的最高分
	 */
	public static void submitHighScore(int gameType, int score) {
		// Uses the engine Director's context, so callers without a Context can record a score; the
		// returned best is dropped.
		updateMaxScore(Director.getInstance().getContext(), gameType, score);
	}

	public static void putFlag(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(SAVE_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);

		editor.commit();
	}

	public static boolean getFlag(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(SAVE_NAME, 0);
		// A flag that was never written reads as true, so it needs an explicit false to be off.
		return settings.getBoolean(key, true);
	}

	public static void placeholder() {

	}

	public static void placeholderWithIds(int a, int b) {

	}

	private static int getTodayDate() {
		Time ti = new Time();
		ti.setToNow();

		// Builds yyyymmdd with the zero-based month corrected, for example 20150402, which is used
		// in the daily score keys.
		int yearMonth = ti.year * 10000 + (ti.month + 1) * 100;
		int totalDate = yearMonth + ti.monthDay;

		return totalDate;
	}

	public static int getTodayMaxScore(Context context, int gameType) {
		int totalDate = GameSave.getTodayDate();

		SharedPreferences settings = context.getSharedPreferences(SAVE_NAME, 0);
		// Because the date is part of the key, each day starts with no stored entry and earlier
		// days' bests are never read here.
		String key = "maxscore_today." + gameType + "." + totalDate;
		String raw = settings.getString(key, "");
		int oldScore = (int) ScoreCipher.getInstance().parseScore(raw);

		return oldScore;
	}

	public static int updateTodayMaxScore(Context context, int gameType,
			int score) {

		int totalDate = GameSave.getTodayDate();

		SharedPreferences settings = context.getSharedPreferences(SAVE_NAME, 0);
		String key = "maxscore_today." + gameType + "." + totalDate;
		String raw = settings.getString(key, "");
		int oldScore = (int) ScoreCipher.getInstance().parseScore(raw);

		if (score > oldScore) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, ScoreCipher.getInstance().formatScore(score));

			editor.commit();
		} else {
			return oldScore;
		}

		return score;
	}
}
