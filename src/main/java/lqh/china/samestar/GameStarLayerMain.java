/*
 * Builds the main menu: a background, three stage buttons and music/sound toggles, whose hit
 * rectangles are scaled from a 480-wide layout. Touches are tested against the WYRect fields, not
 * the sprites. A stage tap plays a press animation and schedules of_beginN 0.1s later. That method
 * sets board size and colour count on the shared GameBoard, then either opens the game directly
 * or, if a saved game loads, shows a continue/restart dialog whose OnDialog callback sets
 * continueSaved first. Toggle taps flip SoundManager state, persist it through GameSave and
 * refresh the button textures; that refresh needs of_init_face to have created the sprites.
 */
package lqh.china.samestar;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.dialog.DialogPopupTransition;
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

import unnamed.GameSave;
import unnamed.SoundManager;
import unnamed.GameBoard;

public class GameStarLayerMain extends PubLayer implements INodeVirtualMethods {

	/**
	 * Shared game state: this menu writes stage settings and flags into it, and of_open_game
	 * passes it to the game layer.
	 */
	GameBoard gameState;
	/**
	 * Visual only; whether a touch hits a button is decided by the matching rect fields, on which
	 * these sprites are centred and sized.
	 */
	public Sprite sButtonLevel1, sButtonLevel2, sButtonLevel3, sButtonMusic,
			sButtonSound;
	/**
	 * Hit areas in GL coordinates, computed once in of_init_face.
	 */
	public WYRect rButtonLevel1, rButtonLevel2, rButtonLevel3, rButtonMusic,
			rButtonSound;

	public GameStarLayerMain(GameBoard gb) {
		gameState = gb;
		WYSize win = Director.getInstance().getWindowSize();
		Sprite bg = Sprite.make(Texture2D.make("drawable/background_menu.png"));
		bg.setAnchor(0, 0);
		bg.setPosition(0, 0);
		// The following code automatically resize the image to fill up the
		// window
		bg.setContentSize(win.width, win.height);
		bg.setAutoFit(true);
		addChild(bg, 0);

		particle_manager.of_play_p_light(6);

		// Builds the rects and sprites before touch is enabled, since wyTouchesBegan dereferences
		// every rect field.
		of_init_face();

		this.setTouchEnabled(true);
		this.setKeyEnabled(true);

		// 播放背景音乐
		if (SoundManager.musicEnabled) {
			SoundManager.playMusic(gameState.activity, R.raw.s_music_theme);
		}
		particle_manager.of_play_p_fireup(0f, 1.0f);
		particle_manager.of_play_p_fireup(3f, 0.8f);
		particle_manager.of_play_p_fireup(6f, 1.1f);
		particle_manager.of_play_p_fireup(0f, 1.2f);
		// Registers this object for the INodeVirtualMethods callbacks below.
		setJavaVirtualMethods(this);

	}

	@Override
	public void jOnEnter() {
		// Runs on every entry, including a return from the pushed game scene, so the toggle
		// pictures follow the current SoundManager flags.
		of_set_button_pic_by_status();
		// 播放背景音乐
		if (SoundManager.musicEnabled) {
			SoundManager.playMusic(gameState.activity, R.raw.s_music_theme);
		}
	}

	@Override
	public void jOnEnterTransitionDidFinish() {
		// The flag is cleared before scheduling, so a beaten score triggers one submission per set
		// of the flag.
		if (true == gameState.todayHighScoreBeaten) {
			gameState.todayHighScoreBeaten = false;
			scheduleOnce(new TargetSelector(this, "of_sumbmit_score(float)",
					new Object[] { 0f }), 0.1f);
		}
	}

	@Override
	public void jOnExit() {
	}

	@Override
	public void jDraw() {
	}

	public void of_init_face() {
		WYSize winSize = Director.getInstance().getWindowSize();
		// Toggle rects use the width scale on both axes and are measured down from the top edge:
		// on a 480x800 window rButtonMusic is (358, 738, 53, 52).
		float lWidth = winSize.width / 480;
		/* 面板上的 */
		rButtonMusic = WYRect.make(358 * lWidth, winSize.height - 62 * lWidth,
				53 * lWidth, 52 * lWidth);
		rButtonSound = WYRect.make(428 * lWidth, winSize.height - 62 * lWidth,
				53 * lWidth, 52 * lWidth);

		/* 菜单 */
		float w_scale = winSize.width / 480f;
		// Stage buttons are scaled per axis against a 480x800 layout: on 720x1280, w_scale is 1.5
		// and h_scale is 1.6, so rButtonLevel1 becomes (300, 480, 366, 153.6).
		float h_scale = winSize.height / 800f;

		rButtonLevel1 = WYRect.make(200 * w_scale, 300 * h_scale, 244 * w_scale,
				96 * h_scale);
		rButtonLevel2 = WYRect.make(211 * w_scale, 195 * h_scale, 244 * w_scale,
				96 * h_scale);
		rButtonLevel3 = WYRect.make(222 * w_scale, 92 * h_scale, 244 * w_scale,
				96 * h_scale);

		// Each sprite is centred on and sized to its rect, so the picture matches the area that
		// reacts to touches.
		sButtonLevel3 = of_create_label_sprite(rButtonLevel3,
				"drawable/button_level3.png");
		sButtonLevel2 = of_create_label_sprite(rButtonLevel2,
				"drawable/button_level2.png");
		sButtonLevel1 = of_create_label_sprite(rButtonLevel1,
				"drawable/button_level1.png");
		sButtonMusic = of_create_label_sprite(rButtonMusic,
				"drawable/button_music.png");
		sButtonSound = of_create_label_sprite(rButtonSound,
				"drawable/button_sound.png");

		// Replaces the initial music/sound textures with the enabled or disabled variants for the
		// current flags.
		of_set_button_pic_by_status();

	}

	public void of_set_button_pic_by_status() {
		{
			Texture2D t = null;
			if (SoundManager.musicEnabled) {
				t = Texture2D.make("drawable/button_music.png");
			} else {
				t = Texture2D.make("drawable/button_music_disabled.png");
			}

			sButtonMusic.setTexture(t);
		}
		{
			Texture2D t = null;
			if (SoundManager.isSoundEnabled()) {
				t = Texture2D.make("drawable/button_sound.png");
			} else {
				t = Texture2D.make("drawable/button_sound_disabled.png");
			}

			sButtonSound.setTexture(t);
		}
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		// The back key ends the whole process through of_exit; other keys are left unhandled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.of_exit();
			return true;
		}
		return false;
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		// Converts the Android touch point into the GL space the rects are defined in.
		WYPoint loc = Director.getInstance().convertToGL(event.getX(),
				event.getY());

		if (rButtonMusic.containsPoint(loc)) {
			onButtonMusicClicked();

			// Toggles return at once, so one touch changes at most one toggle. The stage rects do
			// not overlap vertically (300–396, 195–291 and 92–188 in layout units), so at most one
			// stage branch fires, and those branches fall through to return false.
			return true;
		}
		if (rButtonSound.containsPoint(loc)) {
			onButtonSoundClicked();

			return true;
		}
		if (rButtonLevel1.containsPoint(loc)) {
			of_button_down_imitate(sButtonLevel1);
			// The 0.1s delay matches the 0.1s grow phase of the press animation before the game
			// scene is pushed.
			scheduleOnce(new TargetSelector(this, "of_begin1(float)",
					new Object[] { 0f }), 0.1f);
		}
		if (rButtonLevel2.containsPoint(loc)) {
			of_button_down_imitate(sButtonLevel2);
			scheduleOnce(new TargetSelector(this, "of_begin2(float)",
					new Object[] { 0f }), 0.1f);
		}
		if (rButtonLevel3.containsPoint(loc)) {
			of_button_down_imitate(sButtonLevel3);
			scheduleOnce(new TargetSelector(this, "of_begin3(float)",
					new Object[] { 0f }), 0.1f);
		}

		return false;
	}

	public void onButtonSoundClicked() {
		of_button_down_imitate(sButtonSound);
		// Flips the sound flag and stores the new value under "ibsound", so the persisted flag and
		// SoundManager agree.
		if (SoundManager.isSoundEnabled()) {
			SoundManager.setSoundEnabled(false);
			GameSave.putFlag(gameState.activity, "ibsound", false);
		} else {
			SoundManager.setSoundEnabled(true);
			GameSave.putFlag(gameState.activity, "ibsound", true);
		}
		of_set_button_pic_by_status();
	}

	public void onButtonMusicClicked() {
		of_button_down_imitate(sButtonMusic);
		// Music state is a public static field here, and the theme is stopped or started
		// immediately rather than waiting for the next scene entry.
		if (SoundManager.musicEnabled) {
			SoundManager.musicEnabled = false;
			GameSave.putFlag(gameState.activity, "ibmusic", false);

			SoundManager.stopMusic();
		} else {
			SoundManager.musicEnabled = true;
			GameSave.putFlag(gameState.activity, "ibmusic", true);
			SoundManager.playMusic(gameState.activity, R.raw.s_music_theme);
		}
		of_set_button_pic_by_status();
	}

	/**
	 * 重新开始游戏或载入游戏
	 */
	public void of_begin(int stage) {

		// Stages 1 to 3 give 6x6 with 3 colours, 8x8 with 4, and 10x10 with 5. Any other stage
		// value leaves the previous cols, rows and colorCount in place.
		gameState.stage = stage;
		gameState.state = 0;

		if (gameState.stage == 1) {
			gameState.colorCount = 3;
			gameState.cols = 6;
			gameState.rows = 6;
		}
		if (gameState.stage == 2) {
			gameState.colorCount = 4;
			gameState.cols = 8;
			gameState.rows = 8;
		}
		if (gameState.stage == 3) {
			gameState.colorCount = 5;
			gameState.cols = 10;
			gameState.rows = 10;
		}

		// continueSaved is cleared before loadGame. When loadGame returns true, the player picks
		// continue or restart in the dialog, and OnDialog sets the flag.
		gameState.continueSaved = false;
		// The result of loadGame(0) decides between asking the player and opening a fresh game.
		boolean continuable = gameState.loadGame(0);
		if (continuable) {
			WYSize winSize = Director.getInstance().getWindowSize();
			// Scales the dialog by the shorter window side over 480: on 720x1280 s is 1.5, giving
			// a 720x720 background and 225x75 buttons.
			float s = Math.min(winSize.width, winSize.height) / 480f;
			Texture2D t1 = Texture2D.make("pic_dialog/dialog_ask_goon_back.png");
			Texture2D t2 = Texture2D.make("pic_dialog/button_yes.png");
			Texture2D t3 = Texture2D.make("pic_dialog/button_restart.png");
			Sprite back = Sprite.make(t1);
			back.setContentSize(480 * s, 480 * s);
			back.setAutoFit(true);
			back.autoRelease();
			Sprite spriteYes = Sprite.make(t2);
			spriteYes.setContentSize(150 * s, 50 * s);
			spriteYes.setAutoFit(true);
			spriteYes.autoRelease();
			Sprite spriteRestart = Sprite.make(t3);
			spriteRestart.setContentSize(150 * s, 50 * s);
			spriteRestart.setAutoFit(true);
			spriteRestart.autoRelease();
			Dialog dialog = Dialog.make();
			// The button built with ts1 passes 2, which OnDialog turns into continueSaved = true.
			// The button built with ts2 passes 1, which gives false.
			TargetSelector ts1 = new TargetSelector(this,
					"OnDialog(float,int,Object)", new Object[] { 0f, 2, dialog });
			TargetSelector ts2 = new TargetSelector(this,
					"OnDialog(float,int,Object)", new Object[] { 0f, 1, dialog });
			Button buttonYes = Button.make(spriteYes, null, null, null);
			Button buttonRestart = Button.make(spriteRestart, null, null, null);
			dialog.setBackground(back).setBackgroundPadding(0, 0, 0, 0).addButton(buttonYes, null, ts1)
					.addButton(buttonRestart, null, ts2)
					.setTransition(DialogPopupTransition.make()).show(true);

			dialog.autoRelease();
			buttonYes.setAnchor(0, 0);
			buttonRestart.setAnchor(0, 0);
			buttonYes.setPosition(250 * s, 168 * s);
			buttonRestart.setPosition(80 * s, 168 * s);

			buttonYes.setClickScale(1.1f);
			buttonRestart.setClickScale(1.1f);

		} else {
			of_open_game();
		}
	}

	public void OnDialog(float dt, int button, Object oDialog) {
		Dialog dialog = (Dialog) oDialog;
		// The dialog is only hidden here, and the game opens whether or not one was passed.
		if (null != dialog) {
			dialog.setVisible(false);
		}

		// Any button code other than 2 is treated as restart.
		if (button == 2) {
			gameState.continueSaved = true;
		} else {
			gameState.continueSaved = false;
		}
		of_open_game();
	}

	public void of_sumbmit_score(float dt) {
		// Submits the highScore for the stage currently stored in gameState; it is scheduled from
		// jOnEnterTransitionDidFinish.
		GameSave.submitHighScore(gameState.stage, gameState.highScore);
	}

	/**
	 * These one-float wrappers exist so a TargetSelector can call of_begin by a "(float)"
	 * signature with a fixed stage number.
	 */
	public void of_begin1(float dt) {
		of_begin(1);
	}

	public void of_begin2(float dt) {
		of_begin(2);
	}

	public void of_begin3(float dt) {
		of_begin(3);
	}

	public void of_button_down_imitate(Sprite sprite) {

		// Stopping actions and resetting scale first makes a quick second tap restart from scale 1
		// instead of scaling an already enlarged sprite. The sequence grows by 1.2 over 0.1s, then
		// reverses back, about 0.2s in total.
		sprite.stopAllActions();
		sprite.setScale(1);
		ScaleBy sc = ScaleBy.make(0.100f, 1.200f);
		sc.autoRelease();
		Sequence s = Sequence.make(sc, (IntervalAction) sc.reverse().autoRelease());
		s.autoRelease();
		sprite.runAction(s);

		SoundManager.playEffect(SoundManager.sound8);

	}

	public void of_open_game() {
		Scene scene = Scene.make();
		// A new game layer is built on every open and pushed, so popping that scene returns to
		// this menu; the launch count is incremented per game opened.
		GameStarLayerGame layer = new GameStarLayerGame(gameState);
		layer.autoRelease(true);
		scene.addChild(layer, 0);
		scene.autoRelease(true);
		Director.getInstance().pushScene(scene);
		GameSave.incrementLaunchCount(Director.getInstance().getContext());
	}

	public void of_exit() {
		// Pops the menu scene, then ends the process with System.exit(0).
		Director.getInstance().popScene();
		System.exit(0);
	}

}
