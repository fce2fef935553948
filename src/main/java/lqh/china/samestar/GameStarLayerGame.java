/*
 * Runs one play screen of a tap-to-clear star grid. It lays out screen rectangles scaled from a
 * 480-wide design, builds one sprite per grid cell, and turns touches into select-then-clear moves
 * on the shared GameBoard. A clear is a chain of scheduled callbacks. Step 1 removes the selected
 * cells one per tick and scores them, step 2 animates falls within columns, step 3 shifts columns
 * to fill empty ones, and step 4 refreshes the sprites and checks for deadlock. A deadlock starts
 * the bonus countdown in of_do_clear_finish, which ends in of_finish_one_level; that leads either
 * to the next level through a rebuilt layer or to the fail dialog.
 */
package lqh.china.samestar;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.Hide;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.Show;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

import unnamed.DialogHelper;
import unnamed.GameBoard;
import unnamed.GameSave;
import unnamed.SoundManager;

/**
 * Layer that both draws the board and drives play. Every timed step is scheduled on this layer
 * through a TargetSelector holding a method-name string, so renaming any callback or changing its
 * parameter list breaks the lookup at run time, not at compile time.
 */
public class GameStarLayerGame extends PubLayer implements INodeVirtualMethods {
	
	/**
	 * Shared board and session state. The same GameBoard object is handed to each rebuilt layer,
	 * so flags such as restartingLayer and retrying carry over from one layer instance to the
	 * next.
	 */
	GameBoard gameData;

	/**
	 * Side of one square grid cell in screen pixels. of_i_rect_new sets it to rMain's width
	 * divided by cols before any sprite or label that depends on it is placed.
	 */
	float box_length = 10;

	Button button_Music, button_Sound, button_Home;

	AtlasLabel numberMaxScore; // 数字,最高分数
	AtlasLabel numberCurrentScore; // 数字,当前分数
	AtlasLabel numberLevel; // 数字,当前关卡

	AtlasLabel numberTargerScore; // 数字, 目标分数
	AtlasLabel numberScoreSelecting; // 数字, 选择分数
	AtlasLabel numberScoreFinishing; // 数字, 最后加的分数
	/**
	 * Base scale of the finishing-bonus label, set in of_create_number_show as rFinishScoreText
	 * height divided by 76. Each countdown tick resets the label to it.
	 */
	float numberScoreFinishingScaleInit = 1; // number's scale

	Sprite sprite_combo_1;
	Sprite sprite_combo_2;
	Sprite sprite_combo_3;
	Sprite sprite_combo_4;
	Sprite sprite_effect_nextlevel;
	Sprite sprite_effect_lose;

	Sprite sLogo, sLevelText, sHighScoreText, sScoreText, sFinishScoreText;
	Sprite sTargetText, sScoreSelecting;
	Sprite sButtonMusic, sButtonSound, sButtonHome;
	Sprite sPassPicture;

	WYRect rLogo, rLevelText, rHighScoreText, rScoreText, rFinishScoreText;
	WYRect rTargetText, rScoreSelecting;
	WYRect rMain; // 消除位置区域
	WYRect rbelow; // 下层背景
	WYRect rtop; // 上层背景
	WYRect rButtonMusic, rButtonSound, rButtonHome;
	WYRect rPanelGame;
	WYRect rPassPicture;
	WYRect rEffectCenterLabel; // center

	/**
	 * Also the order index passed to GameBoard.clearScore. After the last cell it equals the group
	 * size, which picks the combo banner.
	 */
	int ii_same_path_clearing = 0; // index of the cell being cleared

	/**
	 * Gate for the back key and of_exit. It is false from the start of a clear until step 4 finds
	 * a playable board, or until the level ends, so no save or exit happens in the middle of the
	 * animation chain.
	 */
	public boolean ib_is_can_exit_and_save = true;

	/**
	 * Layout must run first, because the background and label helpers read the rectangles that
	 * of_i_rect_new builds. sprites is cleared because of_init_sprites only builds a grid of
	 * sprites when it is null.
	 */
	public GameStarLayerGame(GameBoard gb) {
		this.gameData = gb;
		gameData.sprites = null;
		
		setKeyEnabled(true);
		setTouchEnabled(true);

		of_i_rect_new();
		of_set_background_new();
		of_i_label_button_new();

		// Music and the start sound play only on a real entry, not when the layer is rebuilt for a
		// new level or a retry.
		if (!gameData.restartingLayer) {
			if (SoundManager.musicEnabled)
				SoundManager.playMusic(gameData.activity, R.raw.s_music_game);
			if (SoundManager.isSoundEnabled()) {
				SoundManager.playEffect(SoundManager.sound2);
			}
		}

		// A rebuilt layer finishes the second phase of of_begin_next. Otherwise a saved game is
		// resumed when continueSaved is set, or else a new game starts.
		if (gameData.restartingLayer) {
			of_begin_next(0);
		} else {
			if (gameData.continueSaved)
				of_begin_load_do();
			else
				of_begin();

		}

	}

	/**
	 * Starts the clear chain. Touch is turned off and exit is blocked until of_do_clear_step_4.
	 * The index is reset to 0 so that step 1, scheduled after 0.1s, walks selectedCells from its
	 * start.
	 */
	private void of_do_clear() // remove them all and  move all to new position
	{
		setTouchEnabled(false);
		ib_is_can_exit_and_save = false;

		ii_same_path_clearing = 0;
		this.scheduleOnce(new TargetSelector(this, "of_do_clear_step_1(float)", new Object[] { Float.valueOf(0f) }), 0.1F); 
		
		SoundManager.playEffect(SoundManager.sound9);

	}

	/**
	 * Centre of cell (row, col). Columns count rightward from rMain's left edge and rows count
	 * downward from its top edge. Example: box_length 48, rMain minX 0 and maxY 600 put cell (0,
	 * 2) at x = 2.5 * 48 = 120 and y = 600 - 24 = 576.
	 */
	private WYPoint of_get_sprite_point(int row, int col) {
		return WYPoint.make(rMain.minX() + (col + 0.5f) * box_length, rMain.maxY() - (row + 0.5f) * box_length);
	}

	private float of_get_sprite_point_x(int row, int col) {
		return of_get_sprite_point(row, col).x;
	}

	private float of_get_sprite_point_y(int row, int col) {
		return of_get_sprite_point(row, col).y;
	}

	/**
	 * of_set_button_pic_by_status retextures the music and sound sprites, so it must run after
	 * they exist. All six effect sprites share rEffectCenterLabel and start hidden; of_p_effect
	 * shows them with actions.
	 */
	private void of_i_label_button_new() {
		sButtonMusic = of_create_label_sprite(rButtonMusic, "drawable/button_music.png", 4);
		sButtonSound = of_create_label_sprite(rButtonSound, "drawable/button_sound.png", 4);

		sButtonHome = of_create_label_sprite(rButtonHome, "drawable/pic_none.png", 4);

		sPassPicture = of_create_label_sprite(rPassPicture, "drawable/label_pass_level.png");
		sPassPicture.setVisible(false);

		of_set_button_pic_by_status();

		of_create_number_show();

		sprite_combo_1 = of_create_label_sprite(rEffectCenterLabel, "drawable/label_combo_1.png");
		sprite_combo_2 = of_create_label_sprite(rEffectCenterLabel, "drawable/label_combo_2.png");
		sprite_combo_3 = of_create_label_sprite(rEffectCenterLabel, "drawable/label_combo_3.png");
		sprite_combo_4 = of_create_label_sprite(rEffectCenterLabel, "drawable/label_combo_4.png");
		sprite_effect_nextlevel = of_create_label_sprite(rEffectCenterLabel, "drawable/label_effect_nextlevel.png");
		sprite_effect_lose = of_create_label_sprite(rEffectCenterLabel, "drawable/label_effect_lose.png");
		sprite_combo_1.setVisible(false);
		sprite_combo_2.setVisible(false);
		sprite_combo_3.setVisible(false);
		sprite_combo_4.setVisible(false);
		sprite_effect_nextlevel.setVisible(false);
		sprite_effect_lose.setVisible(false);
	}

	/**
	 * Every design coordinate assumes a 480-wide screen and is multiplied by ls_ratio = window
	 * width / 480.
	 */
	private void of_i_rect_new() {
		WYSize size = Director.getInstance().getWindowSize();

		float ls_ratio = size.width / 480;

		// Board height in design units keeps cells square: 480 / cols * rows. Example: 10 columns
		// and 10 rows give 480.
		float panelGameHeight = 480f / gameData.cols * gameData.rows;
		// Vertical shift for the panels above the board. With a 480-high board, (620 - 480 - 90) *
		// -1 = -50, so labels at design y 710 land at 660.
		float tyg_diff = (620f - panelGameHeight - 90f) * -1f;

		rPanelGame = WYRect.make(0, tyg_diff * ls_ratio, 480f * ls_ratio, (1000f - 200) * ls_ratio);
		 

		// Width and top edge come from the real window size; only the band heights are scaled.
		rtop = WYRect.make(0f, size.height - (64f * ls_ratio), size.width, 64f * ls_ratio);
		rbelow = WYRect.make(0f, 0f, size.width, 99f * ls_ratio);

		
		// rMain starts 90 design units up from the bottom. Touch mapping, cell centres and the
		// drop-in animation all measure from this rectangle.
		rMain = WYRect.make(0 * ls_ratio, 90 * ls_ratio, 480 * ls_ratio, panelGameHeight * ls_ratio);
		// Height per row equals width per column, because panelGameHeight was itself derived from
		// cols.
		box_length = rMain.size.width / gameData.cols;

		rHighScoreText = WYRect.make(170f * ls_ratio, (710.0f + tyg_diff) * ls_ratio, 110f * ls_ratio, 32f * ls_ratio);
		rScoreText = WYRect.make(32f * ls_ratio, (710.0f + tyg_diff) * ls_ratio, 110f * ls_ratio, 32f * ls_ratio);

		rLevelText = WYRect.make(360f * ls_ratio, (710.0f + tyg_diff) * ls_ratio, 60f * ls_ratio, 32f * ls_ratio);

		// Buttons are placed 45 design units below the real window top, so they stay at the top
		// edge on any aspect ratio.
		rButtonMusic = WYRect.make(5f * ls_ratio, size.height - 45f * ls_ratio, 40f * ls_ratio, 40f * ls_ratio);
		rButtonSound = WYRect.make(50f * ls_ratio, size.height - 45f * ls_ratio, 40f * ls_ratio, 40f * ls_ratio);

		rButtonHome = WYRect.make(size.width - 45f * ls_ratio, size.height - 45f * ls_ratio, 40f * ls_ratio, 40f * ls_ratio);

		rPassPicture = WYRect.make(320f * ls_ratio, (730.0f + tyg_diff) * ls_ratio, 160f * ls_ratio, 60f * ls_ratio);

		rTargetText = WYRect.make(228f * ls_ratio, size.height - 35*ls_ratio, 120f * ls_ratio, 32f * ls_ratio);

		rScoreSelecting = WYRect.make(180f * ls_ratio, (632.0f + tyg_diff) * ls_ratio, 120.0f * ls_ratio, 50.0f * ls_ratio);

		// A square as wide as the screen. Its bottom is midY - width / 2 + box_length, so its
		// centre sits one cell above rMain's middle.
		rEffectCenterLabel = WYRect.make(size.width * 0f,
				rMain.midY() - size.width / 2 + box_length, 1.0f * size.width, 1.0f *  size.width);
		
		 // Six cells wide and two tall, centred horizontally, with its bottom edge at rMain's
		 // middle.
		 rFinishScoreText = WYRect.make(size.width / 2 - box_length * 3,
				rMain.midY(), box_length * 6, box_length * 2);

	}

	/**
	 * Each cell whose marks entry is 2 gets one 0.2s hop of 0.3 cell height. The sound plays once,
	 * after the loop.
	 */
	private void of_p_same_updown() // make the selected stars jump
	{
		float ld_UpOffset = box_length * 0.3f;
		for (int i = 0; i < gameData.rows; i++)
			for (int j = 0; j < gameData.cols; j++) {
				if (gameData.marks[i][j] == 2) { // 相同? 闪一闪

					JumpBy so_jump = (JumpBy) JumpBy.make(0.2f, 0f, 0f, ld_UpOffset, 1)
							.autoRelease();
					gameData.sprites[i][j].runAction(so_jump);

				}

			}

		SoundManager.playEffect(SoundManager.sound10);

	}

	/**
	 * Forwards with a delay of 0.
	 */
	private void of_p_score_adding(final int pi_score, WYPoint rPoint) // 在屏幕上显示加分情况
	{
		of_p_score_adding(pi_score, rPoint, 0);

	}

	/**
	 * Floating score label flies to the score display. Its value reaches displayedScore only after
	 * actime, through of_score_adding_one.
	 */
	private void of_p_score_adding(final int pi_score, WYPoint rPoint, float tu_delay) // 在屏幕上显示加分情况
	{
		// Label box three cells wide and one cell tall, centred on rPoint.
		float width = box_length * 3;// 加分字长
		WYRect rRect = WYRect.make(rPoint.x - width / 2f, rPoint.y - box_length / 2, width, box_length);

		float actime = 1.5f;

		float ld_zoom = 4;
		AtlasLabel label = of_create_number_label(8, rRect, ld_zoom, 3);
		label.setText(String.valueOf(pi_score));
		float ff_org_x = label.getScaleX();

		// Flies to a point right of the score label's centre, offset by half that label's height.
		MoveTo moveTo = (MoveTo) MoveTo.make(actime, rPoint.x, rPoint.y, rScoreText.midX() + rScoreText.size.height / 2,
				rScoreText.midY()).autoRelease();
		label.runAction(moveTo);

		// Scales from the label's current X scale down to 0.5 over the same 1.5s flight.
		ScaleTo scaleTo = ScaleTo.make(actime, ff_org_x, 0.5f);
		label.runAction(scaleTo);

		// of_remove_by_time gets the same 1.5s as actime, so the label goes as the flight ends.
		of_remove_by_time(1.5f, this, label);

		// Adds pi_score to the displayed total exactly when the flight ends. The string must match
		// of_score_adding_one's signature.
		this.scheduleOnce(
				new TargetSelector(this, "of_score_adding_one( float , int )", new Object[] { actime, pi_score }),
				actime);
	}

	/**
	 * Real score plus high-score and best-of-day (todayHighScore) bookkeeping. The level counts as won
	 * the first time score reaches targetScore.
	 */
	private void of_score_add(int add) {
		gameData.score += add;
		// highScore and todayHighScore only ever rise here. Writing them to storage is left to the
		// GameSave calls in the begin, exit, fail and retry paths.
		if (gameData.score > gameData.highScore)
			gameData.highScore = gameData.score;

		if (gameData.score > gameData.todayHighScore) {
			gameData.todayHighScore = gameData.score;
			gameData.todayHighScoreBeaten = true;
		}

		if (!gameData.levelWon) // is level won
			if (gameData.score >= gameData.targetScore) {
				gameData.levelWon = true;
				of_p_pass_level();
			}
	}

	/**
	 * The background and both panels use z-order 0, so they sit below the label and button sprites
	 * created at z 4.
	 */
	private void of_set_background_new() {
		WYSize size = Director.getInstance().getWindowSize();

		Sprite sprite_backgound_main = Sprite.make(Texture2D.make("drawable/background_main.png"));
		sprite_backgound_main.setAnchor(0, 0);
		sprite_backgound_main.setPosition(0, 0); // 填满整个屏幕
		sprite_backgound_main.setContentSize(size.width, size.height);
		sprite_backgound_main.setAutoFit(true);

		this.addChild(sprite_backgound_main, 0);

		of_create_label_sprite(rtop, "drawable/panel_up.png", 0);

		of_create_label_sprite(rPanelGame, "drawable/panel_game.png", 0);

	}

	/**
	 * Dispatches tags from the dialogs opened by DialogHelper. Tag 1 retries, tags 2 and 12 leave
	 * through of_exit (still subject to its gate), and tag 4 hides the Dialog passed as data. Any
	 * other tag is ignored.
	 */
	public void OnFailDialog(float dt, final int tag, Object data) {

		switch (tag) {
		case 1:
			onFailRetry(0, null);
			break;
		case 2:
			onFailMenu(0, null);
			break;
		case 4: // hide
			Dialog dia_data = (Dialog) data;
			dia_data.setVisible(false);
			break;
		case 12:

			of_exit_game();

			break;
		}

	}

	/**
	 * The INodeVirtualMethods callbacks do no per-frame drawing and no enter or exit work.
	 */
	@Override
	public void jDraw() {
	}

	@Override
	public void jOnEnter() {
	}

	@Override
	public void jOnEnterTransitionDidFinish() {
	}

	@Override
	public void jOnExit() {
	}

	/**
	 * New game from level 1. Best scores for this stage are read from storage, all score counters
	 * are zeroed, and a board is generated before sprites are built from it. Saving slot 1 gives a
	 * retry this level's starting state; slot 0 is the slot of_exit writes.
	 */
	public void of_begin() {
		gameData.highScore = GameSave.getMaxScore(gameData.activity, gameData.stage);
		gameData.todayHighScore = GameSave.getTodayMaxScore(gameData.activity, gameData.stage);

		gameData.todayHighScoreBeaten = false;
		gameData.score = 0;
		gameData.displayedScore = 0;
		gameData.selectionScore = 0;
		gameData.groupSelected = 0;

		gameData.level = 1;
		gameData.targetScore = gameData.computeTargetScore();
		gameData.levelWon = false;
		gameData.generateBoard();

		of_begin_load_do();

		GameSave.updateMaxScore(gameData.activity, gameData.stage, gameData.highScore);
		GameSave.updateTodayMaxScore(gameData.activity, gameData.stage, gameData.todayHighScore);

		gameData.saveGame(1);
		gameData.saveGame(0);
	}

	/**
	 * Common tail of every entry path. It expects gameData to already hold the grid, level and
	 * scores, and builds the sprites and labels from them.
	 */
	public void of_begin_load_do() {
		gameData.state = 1;

		of_init_sprites();

		this.setTouchEnabled(true);

		of_reset_number_text();
		of_p_screen_init();

		// A resumed or retried game that had already reached the target replays the pass-badge
		// animation.
		if (gameData.levelWon) {
			of_p_pass_level();
			this.sPassPicture.setVisible(true);
		} else
			this.sPassPicture.setVisible(false);

		ib_is_can_exit_and_save = true;

	}

	/**
	 * Two-phase entry. The first call sets restartingLayer and rebuilds the layer. The new layer's
	 * constructor sees restartingLayer and calls this again, which takes the board-setup branch and
	 * clears the flag.
	 */
	public void of_begin_next(float time) {
		if (gameData.restartingLayer) // layer restarted, set up the board
		{
			gameData.restartingLayer = false;

			// retrying is set only by retry: reload the snapshot in slot 1, or generate a fresh
			// board if that fails. Otherwise it is the next level, so the level number goes up.
			if (gameData.retrying) {

				gameData.retrying = false;
				if (!gameData.loadGame(1))
					gameData.generateBoard();
			} else {
				gameData.generateBoard();
				gameData.level++;
			}

			// targetScore is recomputed after the level changes. score carries over between
			// levels, so levelWon can already be true when a level starts.
			gameData.targetScore = gameData.computeTargetScore();
			gameData.groupSelected = 0;
			if (gameData.score >= gameData.targetScore)
				gameData.levelWon = true;
			else
				gameData.levelWon = false;

			of_begin_load_do();

			
			
			// Saved only after the board is set up, so slot 1 holds this level's starting board
			// and score for a later retry.
			GameSave.updateMaxScore(gameData.activity, gameData.stage, gameData.highScore);
			GameSave.updateTodayMaxScore(gameData.activity, gameData.stage, gameData.todayHighScore);

			gameData.saveGame(1);
			gameData.saveGame(0);
		} else // restart the layer first
		{
			gameData.restartingLayer = true;

			of_begin_next_restart_layer();

		}
	}

	/**
	 * Builds a new scene around a new layer that shares the same gameData, and makes the Director
	 * replace the current scene with it.
	 */
	public void of_begin_next_restart_layer() {
		Scene scene = Scene.make();
		scene.addChild(new GameStarLayerGame( gameData), 0);
		scene.autoRelease(true);
		Director.getInstance().replaceScene(scene);

	}

	/**
	 * Stops any running action and resets the scale to 1 first, so repeated taps do not stack. It
	 * then plays a 0.1s grow to 1.2x followed by its reverse.
	 */
	public void of_button_down_imitate(Sprite dyl_sprite) // button clicked and
															// display like
															// clicking , scaled
	{
		dyl_sprite.stopAllActions();

		dyl_sprite.setScale(1f);
		ScaleBy scaleBy = (ScaleBy) ScaleBy.make(0.1f, 1.2f).autoRelease();
		IntervalAction icaReverse = (IntervalAction) scaleBy.reverse().autoRelease();
		Sequence sequence = (Sequence) Sequence.make(scaleBy, icaReverse).autoRelease();
		dyl_sprite.runAction(sequence);

	}

	/**
	 * Builds a Button whose callback is the method named by ls_action on this layer. The button is
	 * centred in rect, sized to it, and added at z 1.
	 */
	public Button of_create_button(WYRect rect, String ls_path, String ls_action) {

		Sprite sprite = Sprite.make(Texture2D.make(ls_path));
		sprite.setAutoFit(true);

		Button button = Button.make(sprite, null, null, null, this, ls_action);
		button.setPosition(rect.midX(), rect.midY());
		button.setContentSize(rect.size.width, rect.size.height);
		button.setTextureRect(rect, null, null, null);
		button.setClickScale(1.2F);
		this.addChild(button, 1);

		button.autoRelease();

		return button;
	}

	public void of_create_number_show() {
		numberMaxScore = of_create_number_label(8, rHighScoreText, 8, 3);
		numberCurrentScore = of_create_number_label(8, rScoreText, 8, 3);
		numberLevel = of_create_number_label(8, rLevelText, 2, 3);
		numberTargerScore = of_create_number_label(8, rTargetText, 8, 3);
		numberScoreSelecting = of_create_number_label(8, rScoreSelecting, 4, 4); // combo
		numberScoreFinishing = of_create_number_label(8, rFinishScoreText, 10, 7);

		numberScoreSelecting.setVisible(false);
		numberScoreFinishingScaleInit = rFinishScoreText.size.height / 76f;
		numberScoreFinishing.setScale(numberScoreFinishingScaleInit);
		numberScoreFinishing.setVisible(false);

		float zoom = 1.2f;

		// numberScoreSelecting pulses forever between 1.2 and 0.9 times its starting scale, in
		// 0.5s halves, whether or not it is visible.
		float currentScaleX = numberScoreSelecting.getScaleY(); // 取得当前 Y轴
																// 缩放比例
		ScaleTo scaleTo1 = ScaleTo.make(0.5f, currentScaleX * zoom, currentScaleX * 0.9f);
		Sequence sequence1 = (Sequence) Sequence.make(scaleTo1, scaleTo1.reverse()).autoRelease();

		RepeatForever sequence2 = (RepeatForever) RepeatForever.make(sequence1).autoRelease();

		numberScoreSelecting.runAction(sequence2);

		// Fills in the texts now that all six labels exist.
		of_reset_number_text();

	}

	/**
	 * Bonus countdown, rescheduled every 0.2s. Each call removes the first remaining star in
	 * row-major order and cuts the bonus by 30%. Starting from 2000: 1400, 980, 686, 480, 336, 235,
	 * 164. When it drops below 200, every remaining star goes at once and the bonus is 0.
	 */
	public void of_do_clear_finish(float dt) // clear all sprites and inc
												// target score
	{
		int pi_tmp_row = -1;
		int pi_tmp_col = -1;
		// Only the first star in row-major order is recorded; later stars are skipped by the
		// pi_tmp_row == -1 test.
		for (int i = 0; i < gameData.rows; i++) {
			for (int j = 0; j < gameData.cols; j++) {
				if (gameData.grid[i][j] > 0 && pi_tmp_row == -1) // remove this
				{
					pi_tmp_col = j;
					pi_tmp_row = i;

				}

			}

		}

		// A star remains, so it is taken and the bonus is cut. With 3 stars left the calls give
		// 1400, 980 and 686, and the fourth call finds none and banks 686.
		if (pi_tmp_row >= 0) // remove sprites
		{

			// The star's colour and position are read before it is hidden and zeroed, so the
			// explosion matches it.
			int pi_explore_id = gameData.grid[pi_tmp_row][pi_tmp_col];
			WYPoint rPointTmp = gameData.sprites[pi_tmp_row][pi_tmp_col].getAbsolutePosition();

			gameData.sprites[pi_tmp_row][pi_tmp_col].setVisible(false);
			gameData.grid[pi_tmp_row][pi_tmp_col] = 0;

			this.addChild(of_get_particle_explorsion(pi_explore_id, rPointTmp), 3);

			SoundManager.playEffect(SoundManager.sound9);

			// Truncates to an int on every tick.
			gameData.bonus = (int) (gameData.bonus * 0.7);
			// Once the bonus is below 200 it is forfeited. Every remaining star explodes together,
			// nothing is added to score, and the level ends.
			if (gameData.bonus < 200) {
				this.numberScoreFinishing.setVisible(false);

				gameData.bonus = 0;

				for (int i = 0; i < gameData.rows; i++) {
					for (int j = 0; j < gameData.cols; j++) {
						if (gameData.grid[i][j] > 0) {
							pi_explore_id = gameData.grid[i][j];
							rPointTmp = gameData.sprites[i][j].getAbsolutePosition();

							gameData.sprites[i][j].setVisible(false);
							gameData.grid[i][j] = 0;

							this.addChild(of_get_particle_explorsion(pi_explore_id, rPointTmp), 3);
						}

					}

				}

				SoundManager.playEffect(SoundManager.sound11);
				this.of_finish_one_level();
				return;
			} // finish 1 level

			// Shows the reduced bonus in rFinishScoreText at the base scale.
			numberScoreFinishing.setText(String.format("%d", gameData.bonus)); // 剩余奖励分
			numberScoreFinishing.setPosition(rFinishScoreText.midX(), rFinishScoreText.midY());
			numberScoreFinishing.setScale(numberScoreFinishingScaleInit);
			numberScoreFinishing.setVisible(true);

			// Reschedules itself by name. The chain stops only in one of the two branches that end
			// the level.
			this.scheduleOnce(
					new TargetSelector(this, "of_do_clear_finish(float)", new Object[] { Float.valueOf(0f) }), 0.2F); // do next clean

		} else // go to finish stage
		{

			// The real score updates now. The on-screen score (displayedScore) catches up only when
			// of_score_adding_one fires after actime.
			of_score_add(gameData.bonus);

			numberScoreFinishing.setText(String.format("%d", gameData.bonus)); // 剩余奖励分
			numberScoreFinishing.setPosition(rFinishScoreText.midX(), rFinishScoreText.midY());
			numberScoreFinishing.setVisible(true);

			// The bonus label flies to the score label over 1.5s, scaling from twice its base down
			// to 0.5, then hides.
			float actime = 1.5f;

			MoveTo moveTo = (MoveTo) MoveTo.make(actime, rFinishScoreText.midX(), rFinishScoreText.midY(),
					rScoreText.midX() + rScoreText.size.height / 2, rScoreText.midY()).autoRelease();
			numberScoreFinishing.runAction(moveTo);

			ScaleTo scaleTo = ScaleTo.make(actime, this.numberScoreFinishingScaleInit * 2, 0.5f);
			Hide tyg_hide = (Hide) Hide.make().autoRelease();
			Sequence actionSequence = (Sequence) Sequence.make(scaleTo, tyg_hide).autoRelease();
			numberScoreFinishing.runAction(actionSequence);

			this.scheduleOnce(
					new TargetSelector(this, "of_score_adding_one( float , int )", new Object[] { actime, gameData.bonus }),
					actime);

			// The level ends at once; the flight and the displayed-score update finish during the
			// 2s wait in of_finish_one_level.
			of_finish_one_level();
		}

	}

	/**
	 * Handles one selected cell per call, in selectedCells order. The cell is hidden, exploded and
	 * scored with clearScore(index), and the same amount is added to score.
	 */
	public void of_do_clear_step_1(float dt) // clear sprites
	{
		int pi_explore_id;
		int pi_tmp_row = 0;
		int pi_tmp_col = 0;
		int[] cell;

		cell = gameData.selectedCells.get(ii_same_path_clearing);
		// A null entry ends the chain at once.
		if (cell == null)
			return;
		pi_tmp_row = cell[0];
		pi_tmp_col = cell[1];

		pi_explore_id = gameData.grid[pi_tmp_row][pi_tmp_col];
		WYPoint rPointTmp = gameData.sprites[pi_tmp_row][pi_tmp_col].getAbsolutePosition();
		// grid is left alone here; step 2 finds the cleared cells through marks.
		gameData.sprites[pi_tmp_row][pi_tmp_col].setVisible(false);

		this.addChild(of_get_particle_explorsion(pi_explore_id, rPointTmp), 3);

		int passScore = GameBoard.clearScore(ii_same_path_clearing);
		
		// The floating number is only visual. score rises directly below, while displayedScore
		// catches up when of_score_adding_one fires.
		of_p_score_adding(passScore, rPointTmp, 0f);
		
		// The same bookkeeping as of_score_add, done inline for each cell.
		gameData.score += passScore;
		
		if (gameData.score > gameData.highScore)
			gameData.highScore = gameData.score;

		if (gameData.score > gameData.todayHighScore) {
			gameData.todayHighScore = gameData.score;
			gameData.todayHighScoreBeaten = true;
		}

		if (!gameData.levelWon) // is level won
			if (gameData.score >= gameData.targetScore) {
				gameData.levelWon = true;
				of_p_pass_level();
			}

		ii_same_path_clearing++;

		// After the last cell, the count picks the combo banner: 8 to 11 gives style 1, 12 to 14
		// style 2, 15 to 17 style 3, and 18 or more style 4, all in run mode 3. Fewer than 8 shows
		// nothing.
		if (ii_same_path_clearing >= gameData.selectedCells.size()) // last
																	// one
		{
			if (ii_same_path_clearing >= 18) {
				of_p_effect(4, 3);
			}

			else if (ii_same_path_clearing >= 15) {
				of_p_effect(3, 3);
			}

			else if (ii_same_path_clearing >= 12) {
				of_p_effect(2, 3);
			}

			else if (ii_same_path_clearing >= 8) {
				of_p_effect(1, 3);
			}

			// Step 2 follows 0.2s after the last cell. Each earlier cell is followed by the next
			// after 0.058s, so a 10-cell group reaches step 2's scheduling after about 0.1 + 9 *
			// 0.058 = 0.62s.
			this.scheduleOnce(new TargetSelector(this, "of_do_clear_step_2(float)", new Object[] { Float.valueOf(0f) }), 0.2F); // do next clean

		} else {
			
			SoundManager.playEffect(SoundManager.sound9); 

			this.scheduleOnce(new TargetSelector(this, "of_do_clear_step_1(float)", new Object[] { Float.valueOf(0f) }), 0.058F); // do next clean
			
		}

	}

	/**
	 * Animates gravity inside each column, then lets dropTiles update the grid. Sprites stay tied
	 * to their grid cell: the sprite at the landing row is retextured to the falling star's colour
	 * and slid into place, while the sprite at the star's old row is hidden.
	 */
	public void of_do_clear_step_2(float dt) // clear points to new pos
	{
		MoveTo moveTo; // move them down

		of_reset_number_text();

		int delta = 0;
		for (int j = 0; j < gameData.cols; j++) {

			int[] arr = new int[gameData.rows];
			boolean hasZeros = false;
			// arr copies this column's marks so the scan can relabel cells as it goes: 2 means
			// free space and 3 means a cell already filled. A column with no 2 is skipped.
			for (int i = gameData.rows - 1; i >= 0; i--) {
				arr[i] = gameData.marks[i][j];
				if (gameData.marks[i][j] == 2)
					hasZeros = true;
			}
			if (!hasZeros)
				continue;

			ArrayList<Integer> zeros = new ArrayList<Integer>();
			// Scans from the bottom row up. zeros queues free rows, each star lands in the lowest
			// queued row, and the star's own row joins the queue. Example with 4 rows, row 3
			// cleared and stars in rows 2 and 1: row 2 moves to 3, then row 1 moves to 2.
			for (int i = gameData.rows - 1; i >= 0; i--) {
				if (arr[i] == 2)
					zeros.add(i);
				else if (gameData.grid[i][j] > 0)
					if (zeros.size() > 0) {
						int z = zeros.get(0);
						WYPoint rPointFrom = of_get_sprite_point(z, j);
						WYPoint rPointFall = of_get_sprite_point(i, j);

						gameData.sprites[z][j].setTexture(gameData.starTextures[gameData.grid[i][j]]);

						gameData.sprites[z][j].setPosition(rPointFall);
						gameData.sprites[z][j].setVisible(true);
						gameData.sprites[i][j].setVisible(false);

						// Starts 0.3 cell above the star's old cell and slides down to its new
						// cell over 0.3s.
						moveTo = (MoveTo) MoveTo.make(0.3f, rPointFall.x, rPointFall.y + box_length * 0.3f, rPointFrom.x,
								rPointFrom.y).autoRelease();

						gameData.sprites[z][j].runAction(moveTo);

						delta++;
						zeros.remove(0);
						zeros.add(i);
						arr[i] = 2;
						arr[z] = 3;
					}
			}
		}

		// dropTiles runs after the scan, because the scan still reads the old grid to know which
		// cells hold stars.
		gameData.dropTiles();

		// When any star fell, step 3 waits 0.4s for the 0.3s moves to finish, and a landing sound
		// plays at 0.2s. When none fell, step 3 runs at once.
		if (delta > 0) {
			this.scheduleOnce(new TargetSelector(this, "of_do_clear_step_3(float)", new Object[] { Float.valueOf(0f) }), 0.4F); // do next clean
			this.scheduleOnce(new TargetSelector(this, "of_play_screen_init_sound(float)", new Object[] { Float.valueOf(0f) }),
					0.2F);

		} else

		{
			this.of_do_clear_step_3(0f);

		}

	}

	/**
	 * Moves each non-empty column right by the number of empty columns to its right. Example with
	 * 6 columns and columns 2 and 4 empty: column 3 moves to 4, and columns 1 and 0 move to 3 and
	 * 2.
	 */
	public void of_do_clear_step_3(float dt) // move columns to close empty ones
	{
		MoveTo actionMoveTo;
		int columns_empty;
		boolean column_empty_flag;

		// With no empty column there is nothing to shift, so step 4 runs at once.
		ArrayList<Integer> columns = gameData.findEmptyColumns();
		if (columns.size() == 0) {
			of_do_clear_step_4(0f);
			return;
		}

		this.scheduleOnce(new TargetSelector(this, "of_play_screen_init_sound(float)", new Object[] { Float.valueOf(0f) }),
				0.2F);

		// Right-to-left order matters: a destination column has always been emptied or already
		// moved before any column is copied into it.
		for (int j = gameData.cols - 1; j >= 0; j--) {

			column_empty_flag = true;
			for (int i = 0; i < gameData.rows; i++) {
				if (gameData.grid[i][j] > 0) {
					column_empty_flag = false;
					break;
				}
			}
			if (column_empty_flag) {
				continue; // this column is empty, no move/drop needed, go to
							// next column
			}

			columns_empty = 0;
			for (int j2 = 0; j2 < columns.size(); j2++)
				if (columns.get(j2) > j)
					columns_empty++;

			if (columns_empty <= 0)
				continue;

			int new_j = j + columns_empty;

			for (int i = 0; i < gameData.rows; i++) {
				WYPoint rPointFrom = of_get_sprite_point(i, new_j);
				WYPoint rPointFall = of_get_sprite_point(i, j);

				// The destination sprite takes the source star's texture, starts at the source
				// position and slides 0.2s to its own cell. Every source sprite is hidden, and a
				// cell with no star leaves its destination hidden.
				gameData.sprites[i][new_j].setTexture(gameData.starTextures[gameData.grid[i][j]]);

				gameData.sprites[i][new_j].setPosition(rPointFall);

				gameData.sprites[i][j].setVisible(false);

				if (gameData.grid[i][j] > 0) {
					gameData.sprites[i][new_j].setVisible(true);
					actionMoveTo = (MoveTo) MoveTo.make(0.2f, rPointFall.x, rPointFall.y,
							rPointFrom.x, rPointFrom.y).autoRelease();
					gameData.sprites[i][new_j].runAction(actionMoveTo);
				} else {
					gameData.sprites[i][new_j].setVisible(false);

				}

			}

		}

		// compactColumns updates grid only after the sprite pass, which reads the old layout.
		gameData.compactColumns();

		// Step 4 runs after 0.3s, once the 0.2s slides have finished.
		this.scheduleOnce(new TargetSelector(this, "of_do_clear_step_4(float)", new Object[] { Float.valueOf(0f) }), 0.3F); // do next clean

	}

	/**
	 * Ends a move: touch comes back on, the selection is cleared, and every sprite is snapped to
	 * its cell from grid.
	 */
	public void of_do_clear_step_4(float dt) // refresh sprites and check for deadlock
	{
		this.setTouchEnabled(true);

		gameData.groupSelected = 0;
		of_reset_sprites();

		of_reset_number_text();

		// On deadlock the stars shake, and the bonus countdown starts at 2000 after 2s. Exit stays
		// blocked until the level ends.
		if (gameData.isDeadlocked()) // 死锁
		{

			gameData.bonus = 2000; // cannot play, start the bonus
			of_p_finish_shake();

			this.scheduleOnce(
					new TargetSelector(this, "of_do_clear_finish(float)", new Object[] { Float.valueOf(0f) }), 2F);

		} else
			ib_is_can_exit_and_save = true;

	}

	/**
	 * Only when the gate is open does it save the best scores and slot 0, then pop this scene.
	 * Otherwise the request is dropped.
	 */
	public void of_exit(float tu) {
		if (ib_is_can_exit_and_save) {
			GameSave.updateMaxScore(gameData.activity, gameData.stage, gameData.highScore);
			GameSave.updateTodayMaxScore(gameData.activity, gameData.stage, gameData.todayHighScore);

			gameData.saveGame(0);

			Director.getInstance().popScene();
		}
	}

	public void of_exit_game() {
		this.of_exit(0f);
	}

	/**
	 * state 4 marks the failed game. Exit/save is allowed again so the dialog's menu choice
	 * can leave.
	 */
	public void of_fail(float tu) {
		ib_is_can_exit_and_save = true;

		gameData.state = 4;

		// Dialog type 1 answers through OnFailDialog by its name string.
		DialogHelper.showDialog(1, this, "OnFailDialog(float,int,Object)", gameData.score,   gameData.highScore);


		GameSave.updateMaxScore(gameData.activity, gameData.stage, gameData.highScore);
		GameSave.updateTodayMaxScore(gameData.activity, gameData.stage, gameData.todayHighScore);

	}

	/**
	 * Won: the next level starts after 2s. Lost: the fail dialog opens after 2s. The interstitial
	 * is asked for on every loss but only on even-numbered wins.
	 */
	public void of_finish_one_level() {
		this.setTouchEnabled(true);

		if (gameData.levelWon) {
			of_p_effect(11, 2);

			if (gameData.level % 2 == 0)
				gameData.adManager.scheduleInterstitial();

			this.scheduleOnce(new TargetSelector(this, "of_begin_next(float)", new Object[] { Float.valueOf(0f) }), 2F);

			// highScore equals score only when this run holds the stage best, so only then is it
			// submitted.
			if (gameData.highScore == gameData.score)
				GameSave.submitHighScore(gameData.stage, gameData.highScore);
		} else {
			of_p_effect(12, 1);

			this.scheduleOnce(new TargetSelector(this, "of_fail(float)", new Object[] { Float.valueOf(0f) }), 2F);

			gameData.adManager.scheduleInterstitial();
		}

	}

	/**
	 * Builds sprites once per layer, only while sprites is null and a grid exists. Grid values are
	 * clamped to 0 through 5 to index starTextures, and 0 is an empty, hidden cell. Each sprite
	 * starts off screen at y -10000 and is two pixels smaller than its cell.
	 */
	public void of_init_sprites() {
		if (gameData.sprites == null && gameData.grid != null) {
			gameData.sprites = new Sprite[gameData.rows][gameData.cols];

			int nodeType;

			for (int i = 0; i < gameData.rows; i++)
				for (int j = 0; j < gameData.cols; j++) {
					nodeType = gameData.grid[i][j];
					if (nodeType < 0)
						nodeType = 0;
					if (nodeType >= 5)
						nodeType = 5;

					gameData.sprites[i][j] = Sprite.make(gameData.starTextures[nodeType]);
					gameData.sprites[i][j].setPosition(of_get_sprite_point_x(i, j), -10000);
					gameData.sprites[i][j].setContentSize(box_length - 2, box_length - 2);
					gameData.sprites[i][j].setAutoFit(true);

					if (nodeType == 0)
						gameData.sprites[i][j].setVisible(false); // 空

					this.addChild(gameData.sprites[i][j]);
				}

		}

	}

	/**
	 * pi_style picks the sprite and sound: 1 to 4 are the combos, 11 is next level and 12 is lose.
	 * pi_runing picks the motion: 1 drops in from above the screen, 2 rises from below, and 3
	 * pulses the scale, fades out and starts particle_manager's fire-up effect. An unknown style
	 * or mode returns without running any action.
	 */
	public void of_p_effect(int pi_style, int pi_runing) // show effect in the
															// area
	{
		Sprite sprite;

		WYSize size = Director.getInstance().getWindowSize();

		switch (pi_style) {
		case 1:
			sprite = this.sprite_combo_1;
			SoundManager.playEffect(SoundManager.sound3);
			break;
		case 2:
			sprite = this.sprite_combo_2;
			SoundManager.playEffect(SoundManager.sound3);
			break;
		case 3:
			sprite = this.sprite_combo_3;
			SoundManager.playEffect(SoundManager.sound3);
			break;
		case 4:
			sprite = this.sprite_combo_4;
			SoundManager.playEffect(SoundManager.sound3);
			break;
		case 11:
			sprite = this.sprite_effect_nextlevel;
			SoundManager.playEffect(SoundManager.sound7);
			break;
		case 12:
			sprite = this.sprite_effect_lose;
			SoundManager.playEffect(SoundManager.sound6);
			break;
		default:
			return;
		}

		sprite.setAutoFit(true);

		Show actShow = (Show) Show.make().autoRelease();
		Hide actHideHide = (Hide) Hide.make().autoRelease();
		DelayTime actDelayTimeTmp = (DelayTime) DelayTime.make(2.0f).autoRelease();

		float ff_x = rEffectCenterLabel.midX();
		float ff_y = rEffectCenterLabel.midY();
		float ff_moveOffset = rEffectCenterLabel.size.height / 2;

		FiniteTimeAction cfaFiniteTimeAction = null;

		switch (pi_runing)
		{
			case 1:
			{
				cfaFiniteTimeAction = (FiniteTimeAction) MoveTo.make(0.1f, ff_x, size.height + ff_moveOffset, ff_x,
					ff_y).autoRelease();
				IntervalAction action = Sequence.make(actShow, cfaFiniteTimeAction, actDelayTimeTmp,
					actHideHide);
				cfaFiniteTimeAction = action;

			}

			break;
			case 2:
			{
				IntervalAction action;
				cfaFiniteTimeAction = (FiniteTimeAction) MoveTo.make(0.1f, ff_x, -1 * ff_moveOffset, ff_x, ff_y)
					.autoRelease();
				action = Sequence.make(actShow, cfaFiniteTimeAction, actDelayTimeTmp, actHideHide);
				cfaFiniteTimeAction = action;

			}

			break;
			case 3:
			{
				IntervalAction action;
				IntervalAction increase;
				IntervalAction decrease;
				increase = (IntervalAction) ScaleTo.make(0.2f, 2.5f, 0.8f).autoRelease();
				decrease = (IntervalAction) ScaleTo.make(0.2f, 0.8f, 1.5f).autoRelease();
				action = Sequence.make(actShow, increase, decrease, (IntervalAction) decrease.reverse()
					.autoRelease(), (IntervalAction) ScaleTo.make(0.2f, 0.8f, 1.5f).autoRelease(),
					(IntervalAction) ScaleTo.make(0.5f, 1.5f, 0.8f).autoRelease(),
					(IntervalAction) FadeOut.make(1.0f).autoRelease(), actHideHide);
				cfaFiniteTimeAction = action;
				particle_manager.of_play_p_fireup(0.0f, 1.0f);

			}

			break;
			default:
				return;
		}

		// The alpha reset undoes a FadeOut left by an earlier mode-3 run, because the same sprites
		// are reused.
		sprite.setAlpha(255);

		cfaFiniteTimeAction.autoRelease();

		sprite.runAction(cfaFiniteTimeAction);

	}

	/**
	 * Shakes every visible star for 1.5s. The sound call sits inside the row loop, so it plays
	 * once per row.
	 */
	public void of_p_finish_shake() // shake all visible stars
	{
		IntervalAction actionJtSh;

		for (int i = 0; i < gameData.rows; i++) {
			for (int j = 0; j < gameData.cols; j++) {
				if (gameData.sprites[i][j].isVisible()) // 可见
				{
					actionJtSh = (IntervalAction) Shake.make(1.5f, 2).autoRelease();
					gameData.sprites[i][j].runAction(actionJtSh);

				}

			}

			SoundManager.playEffect(SoundManager.sound1);

		}

	}

	/**
	 * Shows the pass badge at screen centre at 3x scale, then over 1s shrinks it to 1x while
	 * moving it to rPassPicture.
	 */
	public void of_p_pass_level() // show pass level in center
	{
		WYSize size = Director.getInstance().getWindowSize();
		float x, y;
		float actime = 1;
		x = size.width / 2;
		y = size.height / 2;

		sPassPicture.setPosition(x, y);
		sPassPicture.setVisible(true);

		IntervalAction scaleTo;
		scaleTo = (IntervalAction) ScaleTo.make(actime, 3F, 1F).autoRelease();

		MoveTo moveTo = MoveTo.make(actime, x, y, rPassPicture.midX(),
				rPassPicture.midY());

		this.sPassPicture.runAction(moveTo);

		this.sPassPicture.runAction(scaleTo);
		SoundManager.playEffect(SoundManager.sound12);

	}

	/**
	 * Drop-in animation for a new board. Each sprite moves from above rMain down to its cell. Row
	 * i starts (rows - i) * 2 cells above rMain's top and takes 0.22 * (rows - i) seconds, so with
	 * 10 rows row 0 takes 2.2s and row 9 takes 0.22s. Odd columns start 0.3 cell higher and take
	 * 0.05s longer.
	 */
	public void of_p_screen_init() // drop all stars into place
	{
		float ff_moveOffset = 0f;
		float tu_delay = 0f;
		float tu_inc_delay = 0f;

		MoveTo actMoveTo;
		for (int i = 0; i < gameData.rows; i++) {
			tu_delay = 0.22f * (gameData.rows - i);

			for (int j = 0; j < gameData.cols; j++) {
				WYPoint rPointTarget = of_get_sprite_point(i, j);
				float ff_x = 0f, ff_y = 0f;

				ff_x = of_get_sprite_point_x(i, j);
				ff_y = of_get_sprite_point_y(i, j);

				ff_moveOffset = rMain.maxY() + (gameData.rows - i) * box_length * 2;

				tu_inc_delay = tu_delay;
				if (j % 2 == 1) {
					ff_moveOffset += box_length * 0.3f;
					tu_inc_delay = tu_delay + 0.05f;
				}
				actMoveTo = (MoveTo) MoveTo
						.make(tu_inc_delay, ff_x, ff_moveOffset, ff_x, ff_y).autoRelease();
				gameData.sprites[i][j].runAction(actMoveTo);

			}

			// Two landing sounds per row, timed to when that row's even columns and then its odd
			// columns arrive.
			this.scheduleOnce(new TargetSelector(this, "of_play_screen_init_sound(float)", new Object[] { Float.valueOf(0f) }),
					tu_delay + 0);

			this.scheduleOnce(new TargetSelector(this, "of_play_screen_init_sound(float)", new Object[] { Float.valueOf(0f) }),
					tu_delay + 0.05f);

		}

	}

	public void of_play_next_stage_sound(float dt) // play next stage sound
	{
		SoundManager.playEffect(SoundManager.sound7);
	}

	public void of_play_screen_init_sound(float dt) // play screen init sound
	{
		SoundManager.playEffect(SoundManager.sound8);
	}

	/**
	 * The current-score label shows displayedScore, the animated running total, which can lag behind
	 * score.
	 */
	public void of_reset_number_text() {
		this.numberMaxScore.setText(String.format("%d", gameData.highScore)); // 最大分数
		this.numberCurrentScore.setText(String.format("%d", gameData.displayedScore)); // 当前分数
		this.numberLevel.setText(String.format("%d", gameData.level)); // 关卡
		this.numberTargerScore.setText(String.format("%d", gameData.targetScore)); // 目标分数
		this.numberScoreSelecting.setText(String.format("%d", gameData.selectionScore)); // 所选分数

		// The selection score is shown only while a group is selected.
		if (gameData.groupSelected == 1)
			this.numberScoreSelecting.setVisible(true);
		else
			this.numberScoreSelecting.setVisible(false);

	}

	public void of_reset_sprites() {
		of_reset_sprites(0);
	}

	/**
	 * Syncs every sprite with grid. Empty cells are hidden, cells of the current selection use
	 * skinTextures, and other cells use starTextures. isAnimation 0 snaps each sprite to its cell
	 * centre; any other value parks it off screen at y -10000.
	 */
	public void of_reset_sprites(int isAnimation) {

		if (gameData.sprites == null) {
			of_init_sprites();
		}

		for (int i = 0; i < gameData.rows; i++) {
			for (int j = 0; j < gameData.cols; j++) {
				if (gameData.grid[i][j] <= 0) {
					gameData.sprites[i][j].setVisible(false);
				}

				else {
					if (gameData.groupSelected == 1 && gameData.isSelected(i, j))
						gameData.sprites[i][j].setTexture(gameData.skinTextures[gameData.grid[i][j]]);
					else
						gameData.sprites[i][j].setTexture(gameData.starTextures[gameData.grid[i][j]]);

					gameData.sprites[i][j].setVisible(true);
				}

				if (isAnimation == 0)
					gameData.sprites[i][j].setPosition(of_get_sprite_point(i, j));
				else
					gameData.sprites[i][j].setPosition(of_get_sprite_point_x(i, j), -10000);

			}

		}

	}

	/**
	 * Called by name after a score flight; it moves the shown total up by points.
	 */
	public void of_score_adding_one(float tu, int points) // add to the displayed score
	{
		this.gameData.displayedScore += points;
		of_reset_number_text();
	}

	/**
	 * Each call makes a fresh texture, from the enabled or the disabled image.
	 */
	public void of_set_button_pic_by_status() {
		Texture2D texture;

		if (SoundManager.musicEnabled)
			texture = Texture2D.make("drawable/button_music.png");
		else
			texture = Texture2D.make("drawable/button_music_disabled.png");

		sButtonMusic.setTexture(texture);

		if (SoundManager.isSoundEnabled())
			texture = Texture2D.make("drawable/button_sound.png");
		else
			texture = Texture2D.make("drawable/button_sound_disabled.png");

		sButtonSound.setTexture(texture);
	}

	public void onButtonHomeClicked() {

		of_button_down_imitate(sButtonHome);

	}

	/**
	 * Toggles music, stores the choice under the flag ibmusic, and starts or stops playback to
	 * match.
	 */
	public void onButtonMusicClicked() {

		of_button_down_imitate(sButtonMusic);

		if (SoundManager.musicEnabled) {
			SoundManager.musicEnabled = false;
			GameSave.putFlag(gameData.activity, "ibmusic", false);
			SoundManager.stopMusic();
		} else {
			SoundManager.musicEnabled = true;
			GameSave.putFlag(gameData.activity, "ibmusic", true);
			SoundManager.playMusic(gameData.activity, R.raw.s_music_game);
		}
		of_set_button_pic_by_status();

	}

	/**
	 * Only the setting and the stored flag ibsound change; nothing that is already playing is
	 * stopped here.
	 */
	public void onButtonSoundClicked() {

		of_button_down_imitate(sButtonSound);

		if (SoundManager.isSoundEnabled()) {

			SoundManager.setSoundEnabled(false);
			GameSave.putFlag(gameData.activity, "ibsound", false);
		} else {

			SoundManager.setSoundEnabled(true);
			GameSave.putFlag(gameData.activity, "ibsound", true);

		}
		of_set_button_pic_by_status();

	}

	public void onFailMenu(float tu, Object data) {
		of_exit_game();
	}

	/**
	 * Both flags are set before the rebuild, so the new layer's of_begin_next reloads slot 1
	 * instead of advancing the level.
	 */
	public void onFailRetry(float tu, Object data) {

		GameSave.updateMaxScore(gameData.activity, gameData.stage, gameData.highScore);
		GameSave.updateTodayMaxScore(gameData.activity, gameData.stage, gameData.todayHighScore);

		gameData.restartingLayer = true;
		gameData.retrying = true;
		of_begin_next_restart_layer();
	}

	public void onOKButton(float tu, Object data) {

		of_exit_game();
	}

	/**
	 * Hit tests use the layout rectangles, not the sprites, so moving a button sprite alone does
	 * not move its touch area.
	 */
	public void onTouchButton(WYPoint rPointTouched) {
		if (rButtonMusic.containsPoint(rPointTouched)) {
			onButtonMusicClicked();
		}
		if (rButtonSound.containsPoint(rPointTouched)) {
			onButtonSoundClicked();
		}
		if (rButtonHome.containsPoint(rPointTouched)) {
			onButtonHomeClicked();
		}
	}

	/**
	 * Maps the touch to a cell with the inverse of of_get_sprite_point, counting rows down from
	 * rMain's top. Example: box_length 48, rMain top 600 and touch y 500 give row (600 - 500) / 48
	 * = 2.
	 */
	public void onTouchMain(WYPoint rPointTouched) {
		int ii_touch_row = 0;
		int ii_touch_col = 0;

		if (rMain.containsPoint(rPointTouched)) {
			float x = rPointTouched.x - rMain.minX();

			ii_touch_row = (int) ((rMain.maxY() - rPointTouched.y) / box_length);
			ii_touch_col = (int) ((x) / box_length);

			if (ii_touch_row < 0 || ii_touch_row >= gameData.rows || ii_touch_col < 0 || ii_touch_col >= gameData.cols)
				return;

			// A second tap on the selected group clears it. A tap elsewhere drops the old
			// selection and tries to select the group at the new cell.
			if (gameData.groupSelected == 1) { // is selected

				if (gameData.isSelected(ii_touch_row, ii_touch_col)) // touched the selection again,
																// do clear
				{
					of_do_clear();

					return;
				} else
					gameData.groupSelected = 0; // drop the selection
			}

			// Only a result above 1 makes a selection; otherwise the sprites and labels are
			// refreshed to show that nothing is selected.
			if (gameData.selectGroup(ii_touch_row, ii_touch_col) > 1) // select
																// the group
			{
				gameData.groupSelected = 1;
				of_reset_sprites();
				of_p_same_updown(); // show series

				gameData.selectionScore = gameData.computeScore();

				of_reset_number_text();
			} else {
				of_reset_sprites();
				of_reset_number_text(); // no alike
			}

		}

	}

	/**
	 * Back is always consumed. While the gate is open it opens dialog type 2 and saves the best
	 * scores; during a clear it does nothing.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (ib_is_can_exit_and_save) {
				DialogHelper.showDialog(2, this, "OnFailDialog(float,int,Object)", gameData.score, gameData.highScore);

				GameSave.updateMaxScore(gameData.activity, gameData.stage, gameData.highScore);
				GameSave.updateTodayMaxScore(gameData.activity, gameData.stage, gameData.todayHighScore);
			}
			return true;
		}
		return false;
	}

	/**
	 * The point is converted to GL coordinates first, to match the bottom-left origin that every
	 * layout rectangle uses. Each touch is then tested against both the board and the buttons.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {

		WYPoint location;
		location = Director.getInstance().convertToGL(event.getX(), event.getY()); // 转换为 GL 坐标

		onTouchMain(location);
		onTouchButton(location);
		return false;

	}

}
