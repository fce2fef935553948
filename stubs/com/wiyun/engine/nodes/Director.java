package com.wiyun.engine.nodes;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 2D engine's director: the scene stack, the window and the input that the
 * engine's view hands on. Nothing is drawn.
 */
public class Director {
	private static Director instance;
	private final ArrayList<Scene> scenes = new ArrayList<Scene>();
	private Context context;

	public static Director getInstance() {
		if (instance == null) {
			instance = new Director();
		}
		return instance;
	}

	/** Binds the director to the view's context and starts with no scene. */
	public void attachInView(View view) {
		context = view.getContext();
		scenes.clear();
	}

	public Context getContext() {
		return context;
	}

	/** The display's size in pixels. */
	public WYSize getWindowSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return WYSize.make(dm.widthPixels, dm.heightPixels);
	}

	/** A view point (origin top left) in GL space (origin bottom left). */
	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, getWindowSize().height - y);
	}

	public Scene getRunningScene() {
		return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
	}

	public void runWithScene(Scene scene) {
		pushScene(scene);
	}

	public void pushScene(Scene scene) {
		exitRunning();
		scenes.add(scene);
		scene.enter();
	}

	public void popScene() {
		exitRunning();
		if (!scenes.isEmpty()) {
			scenes.remove(scenes.size() - 1);
		}
		if (!scenes.isEmpty()) {
			getRunningScene().enter();
		}
	}

	public void replaceScene(Scene scene) {
		exitRunning();
		if (!scenes.isEmpty()) {
			scenes.remove(scenes.size() - 1);
		}
		scenes.add(scene);
		scene.enter();
	}

	private void exitRunning() {
		if (!scenes.isEmpty()) {
			getRunningScene().exit();
		}
	}

	/**
	 * A shown dialog takes every touch and clicks its button when the touch ends; else the layers
	 * with touch enabled get the touch when it starts.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Scene scene = getRunningScene();
		if (scene == null) {
			return false;
		}
		List<Node> nodes = scene.getChildren();
		for (int i = nodes.size() - 1; i >= 0; i--) {
			if (nodes.get(i) instanceof Dialog && nodes.get(i).isVisible()) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((Dialog) nodes.get(i)).click(convertToGL(event.getX(), event.getY()));
				}
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (Node node : nodes) {
				if (node instanceof Layer && node.isVisible() && ((Layer) node).isTouchEnabled()) {
					((Layer) node).wyTouchesBegan(event);
				}
			}
		}
		return true;
	}

	public boolean onKeyDown(KeyEvent event) {
		Scene scene = getRunningScene();
		boolean handled = false;
		if (scene != null) {
			for (Node node : scene.getChildren()) {
				if (node instanceof Layer && ((Layer) node).isKeyEnabled()) {
					handled |= ((Layer) node).wyKeyDown(event);
				}
			}
		}
		return handled;
	}
}
