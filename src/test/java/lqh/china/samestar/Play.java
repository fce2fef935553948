package lqh.china.samestar;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import unnamed.GameBoard;

/** Plays the game from its launcher activity: taps and the back key sent to its window, timers run by the main looper's clock. */
public class Play {
	public final PubWiEngineActivity activity = Robolectric.buildActivity(PubWiEngineActivity.class).setup().get();
	public final GameBoard board = activity.gameBoard;

	public Layer layer() {
		for (Node n : Director.getInstance().getRunningScene().getChildren()) {
			if (n instanceof Layer) {
				return (Layer) n;
			}
		}
		return null;
	}

	public GameStarLayerMain menu() {
		return (GameStarLayerMain) layer();
	}

	public GameStarLayerGame game() {
		return (GameStarLayerGame) layer();
	}

	/** A tap at a point in GL space (origin bottom left). */
	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, Director.getInstance().getWindowSize().height - y, 0));
		}
	}

	public void tap(WYRect r) {
		tap(r.midX(), r.midY());
	}

	public void tapCell(int row, int col) {
		GameStarLayerGame g = game();
		tap(g.rMain.minX() + (col + 0.5f) * g.box_length, g.rMain.maxY() - (row + 0.5f) * g.box_length);
	}

	/** Sets the board, clears the group at the bottom left and waits until the level has ended. */
	public void endLevel(String... rows) {
		grid(rows);
		tapCell(5, 0);
		tapCell(5, 0);
		advance(8);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	public void advance(float seconds) {
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/** Taps a stage button on the menu and waits for the game. */
	public GameStarLayerGame stage(int stage) {
		GameStarLayerMain m = menu();
		tap(stage == 1 ? m.rButtonLevel1 : stage == 2 ? m.rButtonLevel2 : m.rButtonLevel3);
		advance(0.2f);
		return layer() instanceof GameStarLayerGame ? game() : null;
	}

	/** Sets the board, one string of colour digits a row, top row first. */
	public void grid(String... rows) {
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length(); c++) {
				board.grid[r][c] = rows[r].charAt(c) - '0';
			}
		}
	}

	public Dialog dialog() {
		for (Node n : Director.getInstance().getRunningScene().getChildren()) {
			if (n instanceof Dialog && n.isVisible()) {
				return (Dialog) n;
			}
		}
		return null;
	}

	/** Taps the dialog's button, in the order the dialog was given them. */
	public void tapDialogButton(int index) {
		ArrayList<Node> buttons = new ArrayList<Node>();
		for (Node n : dialog().getChildren()) {
			if (n instanceof Button) {
				buttons.add(n);
			}
		}
		tap(buttons.get(index).getWindowRect());
	}

	public static int[][] copy(int[][] grid) {
		int[][] c = new int[grid.length][];
		for (int i = 0; i < grid.length; i++) {
			c[i] = grid[i].clone();
		}
		return c;
	}
}
