/*
 * Keeps each parent's children ordered by z: addChild steps back from the end past children of
 * higher z, so equal z keeps insertion order (adding z 0 to children of z -1, 0, 2 puts it before
 * the 2). Window rectangles come from walking up the parents, and enter and exit carry the
 * Director's scene changes down the tree through the registered callbacks.
 */
package com.wiyun.engine.nodes;

import android.os.Handler;
import android.os.Looper;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 2D engine's node: a tree of children kept in z order. A child's position is
 * relative to its parent's bottom-left corner. Nothing is drawn and actions are not run.
 */
public class Node extends BaseObject {
	private final ArrayList<Node> children = new ArrayList<Node>();
	private Node parent;
	private int zOrder, tag;
	private float x, y, anchorX = 0.5f, anchorY = 0.5f, width, height, scaleX = 1, scaleY = 1;
	private boolean visible = true;
	private INodeVirtualMethods virtualMethods;

	public void addChild(Node child) {
		addChild(child, 0);
	}

	public void addChild(Node child, int z) {
		addChild(child, z, -1);
	}

	public void addChild(Node child, int z, int tag) {
		int at = children.size();
		while (at > 0 && children.get(at - 1).zOrder > z) {
			at--;
		}
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		children.add(at, child);
	}

	public void removeChild(Node child, boolean cleanup) {
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	public List<Node> getChildren() {
		return new ArrayList<Node>(children);
	}

	public Node autoRelease(boolean release) {
		return this;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void runAction(Action action) {
	}

	public void stopAllActions() {
	}

	/** The anchor point in window coordinates. */
	public WYPoint getAbsolutePosition() {
		if (parent == null) {
			return WYPoint.make(x, y);
		}
		WYRect p = parent.getWindowRect();
		return WYPoint.make(p.origin.x + x, p.origin.y + y);
	}

	/** The node's area in window coordinates. */
	public WYRect getWindowRect() {
		WYPoint a = getAbsolutePosition();
		return WYRect.make(a.x - anchorX * width, a.y - anchorY * height, width, height);
	}

	public void setJavaVirtualMethods(INodeVirtualMethods methods) {
		virtualMethods = methods;
	}

	/** Runs the selector on the main thread, once, if this node is still in the running scene then. */
	public void scheduleOnce(final TargetSelector selector, float seconds) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Node root = Node.this;
				while (root.parent != null) {
					root = root.parent;
				}
				if (root == Director.getInstance().getRunningScene()) {
					selector.invoke();
				}
			}
		}, (long) (seconds * 1000));
	}

	void enter() {
		if (virtualMethods != null) {
			virtualMethods.jOnEnter();
			virtualMethods.jOnEnterTransitionDidFinish();
		}
		for (Node child : getChildren()) {
			child.enter();
		}
	}

	void exit() {
		if (virtualMethods != null) {
			virtualMethods.jOnExit();
		}
		for (Node child : getChildren()) {
			child.exit();
		}
	}
}
