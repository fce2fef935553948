/*
 * Unit tests of GameBoard's rules on small hand-set grids, using the board of a freshly launched
 * activity. They cover group selection and scoring, dropping cleared cells and closing empty
 * columns, deadlock detection, and target scores by stage and level.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import lqh.china.samestar.PubWiEngineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board's rules that selecting, clearing and ending a level rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
	GameBoard board;

	@Before
	public void board() {
		board = Robolectric.buildActivity(PubWiEngineActivity.class).setup().get().gameBoard;
	}

	/**
	 * Replaces the board's size and grid. Every row must be as long as the first, which sets cols.
	 */
	void grid(String... rows) {
		board.rows = rows.length;
		board.cols = rows[0].length();
		board.grid = new int[board.rows][board.cols];
		for (int r = 0; r < board.rows; r++) {
			for (int c = 0; c < board.cols; c++) {
				board.grid[r][c] = rows[r].charAt(c) - '0';
			}
		}
	}

	void assertGrid(String... rows) {
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length(); c++) {
				assertEquals("cell " + r + "," + c, rows[r].charAt(c) - '0', board.grid[r][c]);
			}
		}
	}

	@Test
	public void aGroupFollowsEverySideAndScoresFiveTimesItsSizeSquared() {
		grid("11211", "21212", "11112", "22221");
		// From (2,3) the 1s join through rows 0 to 2 into ten cells, 5 x 10 x 10 = 500. A lone
		// cell scores 0, and an empty cell selects nothing.
		assertEquals(10, board.selectGroup(2, 3));
		assertEquals(10, board.selectedCells.size());
		assertTrue(board.isSelected(0, 0) && board.isSelected(0, 4) && board.isSelected(2, 0));
		assertFalse(board.isSelected(3, 4));
		assertEquals(500, board.computeScore());

		assertEquals(1, board.selectGroup(3, 4));
		assertEquals(0, board.computeScore());
		grid("01", "21");
		assertEquals(0, board.selectGroup(0, 0));
	}

	@Test
	public void clearedCellsDropAndEmptyColumnsClose() {
		grid("102", "103", "203");
		board.selectGroup(0, 0);
		// Dropping clears the two 1s above the 2 in column 0, leaving column 1 empty.
		board.dropTiles();
		assertGrid("002", "003", "203");
		assertEquals(Arrays.asList(1), board.findEmptyColumns());

		// Compacting moves column 0 one step right into the gap, so stars gather at the right
		// edge.
		board.compactColumns();
		assertGrid("002", "003", "023");
		assertEquals(List.of(), board.findEmptyColumns());
	}

	@Test
	public void aBoardIsDeadlockedWhenNoTwoNeighboursMatch() {
		// Zero cells never count as a match, so an all-empty board is deadlocked. Any horizontal
		// or vertical pair of equal non-zero colours makes a board playable.
		String[][] deadlocked = { { "121", "212", "121" }, { "003", "312", "254" }, { "000", "000", "000" } };
		String[][] playable = { { "113", "312", "254" }, { "123", "312", "244" }, { "123", "314", "254" } };
		for (String[] rows : deadlocked) {
			grid(rows);
			assertTrue(Arrays.toString(rows), board.isDeadlocked());
		}
		for (String[] rows : playable) {
			grid(rows);
			assertFalse(Arrays.toString(rows), board.isDeadlocked());
		}
	}

	@Test
	public void targetsRiseByLevelBandAndStage() {
		// Only stage and level are set. Stage 4 at level 5 comes out below stage 1 at level 5.
		int[][] stageLevelTarget = { { 1, 1, 1200 }, { 1, 5, 9000 }, { 1, 6, 11400 }, { 2, 11, 18810 },
				{ 3, 16, 27730 }, { 4, 5, 5000 } };
		int[] targets = new int[stageLevelTarget.length];
		for (int i = 0; i < targets.length; i++) {
			board.stage = stageLevelTarget[i][0];
			board.level = stageLevelTarget[i][1];
			targets[i] = board.computeTargetScore();
		}
		assertArrayEquals(Arrays.stream(stageLevelTarget).mapToInt(t -> t[2]).toArray(), targets);
	}
}
