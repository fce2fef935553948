/*
 * Launcher activity: binds the engine's director to a GL surface view, then sets up sound, the
 * shared game board with its ad manager, and a scene holding the main menu layer. Any exception
 * during that setup is shown through an error dialog task posted on the main thread's handler
 * instead of escaping onCreate.
 */
package lqh.china.samestar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import unnamed.AdManager;
import unnamed.ErrorDialogTask;
import unnamed.GameBoard;
import unnamed.SoundManager;

/** 启动界面：启动引擎，显示主菜单 */
public class PubWiEngineActivity extends Activity {

	public GameBoard gameBoard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WYGLSurfaceView view = new WYGLSurfaceView(this);
		setContentView(view);
		Director.getInstance().attachInView(view);

		try {
			SoundManager.init(this);
			gameBoard = new GameBoard(this);
			gameBoard.adManager = new AdManager(this, 0);

			Scene scene = Scene.make();
			scene.addChild(new GameStarLayerMain(gameBoard), 0);
			Director.getInstance().runWithScene(scene);
		} catch (Exception e) {
			new Handler().post(new ErrorDialogTask(this, e.toString()));
		}
	}
}
