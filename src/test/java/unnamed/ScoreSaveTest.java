/*
 * Checks that ScoreCipher turns a score into 64 lowercase hex digits and back, that a changed
 * digit or empty text reads as 0, and that GameSave's all-time and today's bests only rise and are
 * kept apart for each second argument.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scores kept through ScoreCipher, and the bests that GameSave keeps. */
@RunWith(RobolectricTestRunner.class)
public class ScoreSaveTest {

	@Test
	public void scoresSurviveTheCipherAndTamperedOrEmptyTextGivesZero() {
		ScoreCipher cipher = ScoreCipher.getInstance();
		String hex = cipher.formatScore(1234567890L);
		assertTrue(hex.matches("[0-9a-f]{64}"));
		assertEquals(1234567890L, cipher.parseScore(hex));

		char last = hex.charAt(hex.length() - 1);
		// Changes only the last digit, to 1 if it was 0 and else to 0, so the text always differs
		// from hex.
		String tampered = hex.substring(0, hex.length() - 1) + (last == '0' ? '1' : '0');
		assertEquals(0, cipher.parseScore(tampered));
		assertEquals(0, cipher.parseScore(""));
	}

	@Test
	public void bestAndTodaysBestOnlyGoUp() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(300, GameSave.updateMaxScore(context, 2, 300));
		assertEquals(300, GameSave.updateMaxScore(context, 2, 200));
		assertEquals(300, GameSave.getMaxScore(context, 2));
		assertEquals(0, GameSave.getMaxScore(context, 1));

		assertEquals(70, GameSave.updateTodayMaxScore(context, 2, 70));
		assertEquals(70, GameSave.updateTodayMaxScore(context, 2, 60));
		assertEquals(90, GameSave.updateTodayMaxScore(context, 2, 90));
		assertEquals(90, GameSave.getTodayMaxScore(context, 2));
		// A different second argument must not report the 90 stored under 2.
		assertNotEquals(90, GameSave.getTodayMaxScore(context, 3));
	}
}
