/*
 * End-to-end Robolectric tests that launch the real launcher activity through the Play driver and
 * check each player-facing job: the menu's particles and music, and the startup error dialog. They
 * also cover switches kept across starts, starting, continuing and restarting a stage, selecting
 * and clearing groups, winning and losing levels, pausing and exiting, best scores and sound
 * effects. Every MediaPlayer the app creates is captured to check which track plays. Saved values
 * are read straight from the shared preferences files by name. Timed effects run by advancing the
 * main looper's clock.
 */
package lqh.china.samestar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import unnamed.FireParticleSystem;
import unnamed.GameSave;
import unnamed.ScoreCipher;
import unnamed.SoundManager;
import unnamed.StarParticleSystem;

/** One test a job of the game, each played from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	/** Three stars of colour 1 at the bottom left, (0,0) empty, (2,2) alone. */
	static final String[] SELECT = { "032323", "323232", "232323", "323232", "132323", "113232" };
	/** Eight stars of colour 1 in the two bottom rows; the rest has no group. */
	static final String[] CLEAR = { "232323", "323232", "232323", "323232", "111123", "111132" };
	/** Two stars and nothing else. */
	public static final String[] WIN = { "000000", "000000", "000000", "000000", "000000", "110000" };
	/** Two stars of colour 1 at the bottom left; 34 stars of no group stay. */
	public static final String[] LOSE = { "232323", "323232", "232323", "323232", "132323", "123232" };

	/**
	 * Filled in creation order by the listener set in mediaPlays, so the last entry is the newest
	 * track; as an instance field it starts empty for each test.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void mediaPlays() {
		// An empty media info for every source lets the shadow players accept the app's raw
		// resources and play them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	MediaPlayer lastPlayer() {
		// Throws if no player has been created yet.
		return players.get(players.size() - 1);
	}

	int sourceOf(MediaPlayer player) {
		// Compared with R.raw ids to tell which track a player was created from.
		return ((ShadowMediaPlayer) Shadow.extract(player)).getSourceResId();
	}

	static SharedPreferences slot(String name) {
		// Reads the same private preferences file the app writes, so a test can seed values before
		// a start or inspect them after.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Counts direct children only; nodes nested deeper are not seen.
	 */
	static int count(Node parent, Class<?> type) {
		int n = 0;
		for (Node child : parent.getChildren()) {
			n += type.isInstance(child) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startShowsTheMenuWithItsParticlesAndMusic() {
		Play p = new Play();
		GameStarLayerMain menu = p.menu();

		assertEquals("drawable/button_level1.png", menu.sButtonLevel1.getTexture().getPath());
		assertEquals("drawable/button_music.png", menu.sButtonMusic.getTexture().getPath());
		assertEquals("drawable/button_sound.png", menu.sButtonSound.getTexture().getPath());
		assertEquals(6, count(menu, StarParticleSystem.class));
		assertEquals(R.raw.s_music_theme, sourceOf(lastPlayer()));
		assertTrue(lastPlayer().isPlaying());

		// After 0.1 s two fireworks are on the menu, and by 1.2 s both have been removed again.
		p.advance(0.1f);
		assertEquals(2, count(menu, FireParticleSystem.class));
		p.advance(1.1f);
		assertEquals(0, count(menu, FireParticleSystem.class));
	}

	@Test
	public void aStartThatFailsShowsTheErrorAndOkClosesTheActivity() {
		// A string stored where a boolean flag is read makes getBoolean throw ClassCastException
		// during startup, which sends it through the activity's catch.
		slot("crushstar_save_1").edit().putString("ibmusic", "broken").commit();
		PubWiEngineActivity activity = Robolectric.buildActivity(PubWiEngineActivity.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage().toString().contains("ClassCastException"));
		// The negative button finishes the activity once the main looper runs the posted work.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuSwitchesToggleAndAreKeptForTheNextStart() {
		Play p = new Play();
		MediaPlayer theme = lastPlayer();
		p.tap(p.menu().rButtonMusic);
		p.tap(p.menu().rButtonSound);

		assertEquals("drawable/button_music_disabled.png", p.menu().sButtonMusic.getTexture().getPath());
		assertEquals("drawable/button_sound_disabled.png", p.menu().sButtonSound.getTexture().getPath());
		assertFalse(theme.isPlaying());
		// Turning music off releases the theme player, leaving it in the END state rather than
		// only paused.
		assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(theme)).getState());
		assertFalse(GameSave.getFlag(p.activity, "ibmusic"));
		assertFalse(GameSave.getFlag(p.activity, "ibsound"));

		// A second start with music saved as off creates no new player, and the saved sound flag
		// is off as well.
		int created = players.size();
		Play next = new Play();
		assertEquals(created, players.size());
		assertFalse(SoundManager.isSoundEnabled());
		assertEquals("drawable/button_music_disabled.png", next.menu().sButtonMusic.getTexture().getPath());
		assertEquals("drawable/button_sound_disabled.png", next.menu().sButtonSound.getTexture().getPath());

		next.tap(next.menu().rButtonMusic);
		assertEquals(R.raw.s_music_theme, sourceOf(lastPlayer()));
		assertTrue(lastPlayer().isPlaying());
		// Both starts share one application, so the flag read through the first activity reflects
		// the second one's tap.
		assertTrue(GameSave.getFlag(p.activity, "ibmusic"));
	}

	@Test
	public void choosingAStageStartsANewGameAndSavesIt() {
		Play p = new Play();
		assertNotNull(p.stage(2));

		// Stage 2 gives an 8x8 board with a level 1 target of 1100.
		assertEquals(8, p.board.rows);
		assertEquals(8, p.board.cols);
		assertEquals(1, p.board.level);
		assertEquals(1100, p.board.targetScore);
		assertEquals(0, p.board.score);
		HashSet<Integer> colours = new HashSet<Integer>();
		for (int[] row : p.board.grid) {
			for (int v : row) {
				colours.add(v);
			}
		}
		// The fresh fill uses colours 1 to 4 only and more than one of them.
		assertTrue(colours.size() > 1 && colours.stream().allMatch(v -> v >= 1 && v <= 4));
		// Both save files written for this start hold game state 1 and level 1, and the launch
		// count in the general save is 1.
		for (String name : new String[] { "crushstar.save.8.2", "crushstar.save.8.2_W1" }) {
			assertEquals(1, slot(name).getInt("gamestate", 0));
			assertEquals(1, slot(name).getInt("gamelevel", 0));
		}
		assertEquals(1, slot("crushstar_save_1").getInt("times", 0));
	}

	@Test
	public void aGameLeftWithBackCanBeContinuedOrRestarted() {
		Play p = new Play();
		p.stage(1);
		// Changing level and score by hand before leaving checks that the saved game holds the
		// live values.
		p.board.level = 3;
		p.board.score = 4000;
		int[][] saved = Play.copy(p.board.grid);
		p.back();
		// Back opens the pause dialog, and its second button (exit) returns to the menu.
		p.tapDialogButton(1);

		// With a game saved, choosing the stage opens a dialog instead of a game; its first button
		// continues.
		assertNull(p.stage(1));
		assertNotNull(p.dialog());
		p.tapDialogButton(0);
		assertTrue(p.layer() instanceof GameStarLayerGame);
		assertEquals(3, p.board.level);
		assertEquals(4000, p.board.score);
		// Continuing restores level 3, its target of 3600, the score and the exact grid.
		assertEquals(3600, p.board.targetScore);
		assertArrayEquals(saved, p.board.grid);

		p.back();
		p.tapDialogButton(1);
		// The second button of the same dialog starts over at level 1 with score 0.
		p.stage(1);
		p.tapDialogButton(1);
		assertTrue(p.layer() instanceof GameStarLayerGame);
		assertEquals(1, p.board.level);
		assertEquals(0, p.board.score);
	}

	@Test
	public void tappingAGroupSelectsItAndShowsItsScore() {
		Play p = new Play();
		GameStarLayerGame g = p.stage(1);
		p.grid(SELECT);

		// The three 1s at (4,0), (5,0) and (5,1) form the group, worth 5 x 3 x 3 = 45.
		p.tapCell(5, 1);
		assertEquals(1, p.board.groupSelected);
		assertEquals(3, p.board.selectedCells.size());
		for (int[] cell : new int[][] { { 4, 0 }, { 5, 0 }, { 5, 1 } }) {
			assertSame(p.board.skinTextures[1], p.board.sprites[cell[0]][cell[1]].getTexture());
		}
		assertEquals("45", g.numberScoreSelecting.getText());
		assertTrue(g.numberScoreSelecting.isVisible());

		// Tapping a lone star or an empty cell drops the selection and restores the plain star
		// texture.
		p.tapCell(2, 2);
		assertEquals(0, p.board.groupSelected);
		assertSame(p.board.starTextures[1], p.board.sprites[5][1].getTexture());
		assertFalse(g.numberScoreSelecting.isVisible());

		p.tapCell(5, 1);
		p.tapCell(0, 0);
		assertEquals(0, p.board.groupSelected);
		assertSame(p.board.starTextures[1], p.board.sprites[5][1].getTexture());
	}

	@Test
	public void tappingTheSelectionAgainClearsItCellByCell() {
		Play p = new Play();
		GameStarLayerGame g = p.stage(1);
		p.grid(CLEAR);
		// Starting at 1000 lets the eight-cell group, 5 x 8 x 8 = 320, carry the score to 1320,
		// past the level target.
		p.board.score = 1000;
		p.tapCell(4, 0);
		p.tapCell(4, 0);

		// Points arrive cell by cell: after 0.1 s only the first 5 have been added and the first
		// cell is hidden.
		p.advance(0.1f);
		assertEquals(1005, p.board.score);
		assertFalse(p.board.sprites[4][0].isVisible());
		p.advance(1.1f);
		assertEquals(1320, p.board.score);
		assertEquals(1320, p.board.highScore);
		assertEquals(1320, p.board.todayHighScore);
		assertTrue(p.board.levelWon);
		assertTrue(g.sPassPicture.isVisible());
		assertEquals(1, count(g, FireParticleSystem.class));
		// The four cleared columns each fall two rows, leaving zeros on top; no column empties, so
		// nothing shifts sideways.
		String[] dropped = { "000023", "000032", "232323", "323232", "232323", "323232" };
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 6; c++) {
				assertEquals(dropped[r].charAt(c) - '0', p.board.grid[r][c]);
			}
		}
	}

	@Test
	public void aWonLevelGoesOnToTheNextLevel() {
		Play p = new Play();
		GameStarLayerGame g = p.stage(1);
		// The pair scores 5 x 2 x 2 = 20, and emptying the board brings the total to 2020.
		p.grid(WIN);
		p.tapCell(5, 0);
		p.tapCell(5, 0);

		p.advance(2.5f);
		assertEquals(2020, p.board.score);
		// Two seconds later a new game layer holds level 2 with target 2400. The save stores the
		// level and a score that ScoreCipher decodes to 2020.
		p.advance(2f);
		assertNotSame(g, p.game());
		assertEquals(2, p.board.level);
		assertEquals(2400, p.board.targetScore);
		assertFalse(p.board.levelWon);
		assertEquals(2, slot("crushstar.save.8.1").getInt("gamelevel", 0));
		assertEquals(2020, ScoreCipher.getInstance().parseScore(slot("crushstar.save.8.1").getString("score_current", "")));
	}

	@Test
	public void aLostLevelOpensTheFailDialogToRetryOrGoBack() {
		Play p = new Play();
		// A stored best of 500 lets the fail dialog show it beside the 20 this level scores.
		GameSave.updateMaxScore(p.activity, 1, 500);
		p.stage(1);
		int[][] start = Play.copy(p.board.grid);
		p.endLevel(LOSE);

		ArrayList<String> texts = new ArrayList<String>();
		for (Node n : p.dialog().getChildren()) {
			if (n instanceof AtlasLabel) {
				texts.add(((AtlasLabel) n).getText());
			}
		}
		assertEquals(List.of("20", "500"), texts);

		// The first button (retry) restarts level 1 at score 0 on the same starting grid.
		p.tapDialogButton(0);
		assertNull(p.dialog());
		assertEquals(1, p.board.level);
		assertEquals(0, p.board.score);
		assertArrayEquals(start, p.board.grid);

		p.endLevel(LOSE);
		// The second button (menu) saves game state 4, after which choosing the stage starts a
		// game with no continue dialog.
		p.tapDialogButton(1);
		assertTrue(p.layer() instanceof GameStarLayerMain);
		assertEquals(4, slot("crushstar.save.8.1").getInt("gamestate", 0));
		assertNotNull(p.stage(1));
		assertNull(p.dialog());
	}

	@Test
	public void backPausesTheGameAndLeavesFromTheMenu() {
		Play p = new Play();
		p.stage(1);
		p.grid(SELECT);
		// Back while the clear is still animating opens no dialog; after 1.5 s it opens the pause
		// dialog, and by then the best score of 45 is stored.
		p.tapCell(5, 1);
		p.tapCell(5, 1);
		p.back();
		assertNull(p.dialog());

		p.advance(1.5f);
		p.back();
		assertNotNull(p.dialog());
		assertEquals(45, GameSave.getMaxScore(p.activity, 1));
		p.tapDialogButton(0);
		assertNull(p.dialog());
		assertTrue(p.layer() instanceof GameStarLayerGame);

		p.back();
		p.tapDialogButton(1);
		assertTrue(p.layer() instanceof GameStarLayerMain);
		assertEquals(1, slot("crushstar.save.8.1").getInt("gamestate", 0));

		// This security manager turns System.exit into an exception, so the test can see the
		// menu's back key exit with status 0 while the test JVM keeps running. The empty
		// checkPermission leaves every other permission allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			p.back();
			fail("the menu's back key did not end the game");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		// Exiting also leaves the director without a running scene.
		assertNull(Director.getInstance().getRunningScene());
	}

	@Test
	public void gameScreenSwitchesToggleAndHomeOnlyAnimates() {
		Play p = new Play();
		GameStarLayerGame g = p.stage(1);
		MediaPlayer music = lastPlayer();
		// The game screen plays its own track, not the menu theme.
		assertEquals(R.raw.s_music_game, sourceOf(music));

		p.tap(g.rButtonMusic);
		assertEquals("drawable/button_music_disabled.png", g.sButtonMusic.getTexture().getPath());
		assertFalse(music.isPlaying());
		assertFalse(GameSave.getFlag(p.activity, "ibmusic"));
		p.tap(g.rButtonMusic);
		assertEquals(R.raw.s_music_game, sourceOf(lastPlayer()));
		assertTrue(lastPlayer().isPlaying());

		p.tap(g.rButtonSound);
		assertEquals("drawable/button_sound_disabled.png", g.sButtonSound.getTexture().getPath());
		assertFalse(GameSave.getFlag(p.activity, "ibsound"));

		// Home leaves the same game layer running and opens no dialog.
		p.tap(g.rButtonHome);
		assertSame(g, p.layer());
		assertNull(p.dialog());
		assertEquals("drawable/button_music.png", g.sButtonMusic.getTexture().getPath());
	}

	@Test
	public void bestScoresAreStoredAndSubmittedBackOnTheMenu() {
		Play p = new Play();
		p.stage(1);
		p.grid(SELECT);
		p.tapCell(5, 1);
		p.tapCell(5, 1);
		p.advance(1.5f);
		// The 45-point clear marks today's best as beaten. Going back to the menu clears that mark
		// and stores both bests.
		assertTrue(p.board.todayHighScoreBeaten);
		p.back();
		p.tapDialogButton(1);
		p.advance(0.2f);

		assertFalse(p.board.todayHighScoreBeaten);
		assertEquals(45, GameSave.getMaxScore(p.activity, 1));
		assertEquals(45, GameSave.getTodayMaxScore(p.activity, 1));
		// The best score is stored as 32 lowercase hex digits rather than the plain number.
		assertTrue(slot("crushstar_save_1").getString("maxscore.1", "").matches("[0-9a-f]{32}"));
	}

	@Test
	public void soundsPlayOnlyWhenSwitchedOn() throws Exception {
		Play p = new Play();
		HashSet<Integer> ids = new HashSet<Integer>();
		// The twelve sound id fields must all be distinct and non-zero.
		for (int i = 1; i <= 12; i++) {
			ids.add(SoundManager.class.getField("sound" + i).getInt(null));
		}
		assertEquals(12, ids.size());
		assertFalse(ids.contains(0));

		// The pool is a private static field, so it is read by reflection.
		Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = Shadow.extract((SoundPool) pool.get(null));
		// The first tap, made while sound is on, plays s8; the second, made while sound is off,
		// plays nothing.
		p.tap(p.menu().rButtonSound);
		assertTrue(sounds.wasResourcePlayed(R.raw.s8));
		sounds.clearPlayed();
		p.tap(p.menu().rButtonSound);
		assertFalse(sounds.wasResourcePlayed(R.raw.s8));

		// With music switched off, starting a stage creates no player.
		p.tap(p.menu().rButtonMusic);
		int created = players.size();
		p.stage(1);
		assertEquals(created, players.size());
	}
}
