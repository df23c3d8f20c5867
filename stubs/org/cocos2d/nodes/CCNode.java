// Stand-in for cocos2d-android's org.cocos2d.nodes.CCNode: a plain replacement of the engine with no drawing.
// It keeps the node tree (z-ordered children, tags, parent), position, anchor point, content size, scale,
// rotation and visibility, runs actions through CCActionManager while the node is in a running scene,
// and cleans up (stops actions, recursively) on removal.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	public static final int kCCNodeTagInvalid = -1;

	protected ArrayList<CCNode> children = new ArrayList<CCNode>();
	private CCNode parent;
	private int tag = kCCNodeTagInvalid;
	private int zOrder;
	protected CGPoint position = CGPoint.zero();
	protected CGPoint anchorPoint = CGPoint.zero();
	protected CGSize contentSize = CGSize.zero();
	private float scaleX = 1;
	private float scaleY = 1;
	private float rotation;
	private boolean visible = true;
	protected boolean isRelativeAnchorPoint = true;
	private boolean isRunning;

	public static CCNode node() {
		return new CCNode();
	}

	// Children

	public CCNode addChild(CCNode child) {
		return addChild(child, child.getZOrder(), child.getTag());
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.getTag());
	}

	public CCNode addChild(CCNode child, int z, int aTag) {
		assert child.parent == null : "child already added";
		insertChild(child, z);
		child.tag = aTag;
		child.parent = this;
		if (isRunning) {
			child.onEnter();
		}
		return this;
	}

	private void insertChild(CCNode child, int z) {
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z) {
			i++;
		}
		children.add(i, child);
		child.zOrder = z;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child != null && children.contains(child)) {
			detachChild(child, cleanup);
		}
	}

	public void removeChildByTag(int aTag, boolean cleanup) {
		removeChild(getChildByTag(aTag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			detachChild(child, cleanup);
		}
	}

	private void detachChild(CCNode child, boolean cleanup) {
		if (isRunning) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		child.parent = null;
		children.remove(child);
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null) {
			parent.removeChild(this, cleanup);
		}
	}

	public void reorderChild(CCNode child, int z) {
		if (children.remove(child)) {
			insertChild(child, z);
		}
	}

	public CCNode getChildByTag(int aTag) {
		for (CCNode child : children) {
			if (child.tag == aTag) {
				return child;
			}
		}
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public int getZOrder() {
		return zOrder;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int aTag) {
		tag = aTag;
	}

	// Geometry

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public void setAnchorPoint(CGPoint p) {
		setAnchorPoint(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint.x = x;
		anchorPoint.y = y;
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.ccp(anchorPoint.x, anchorPoint.y);
	}

	public void setContentSize(CGSize size) {
		contentSize.width = size.width;
		contentSize.height = size.height;
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public float getScale() {
		// This gives scaleX even when scaleY differs. cocos2d-android asserts that the two are
		// equal.
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setRelativeAnchorPoint(boolean relative) {
		isRelativeAnchorPoint = relative;
	}

	/** The node-to-parent transform as {a, b, c, d, tx, ty}: x' = a*x + c*y + tx, y' = b*x + d*y + ty. */
	private float[] nodeToParentTransform() {
		float ax = anchorPoint.x * contentSize.width;
		float ay = anchorPoint.y * contentSize.height;
		float rad = (float) -Math.toRadians(rotation);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		float a = cos * scaleX, b = sin * scaleX, c = -sin * scaleY, d = cos * scaleY;
		float tx = position.x, ty = position.y;
		if (!isRelativeAnchorPoint) {
			tx += ax;
			ty += ay;
		}
		tx -= a * ax + c * ay;
		ty -= b * ax + d * ay;
		return new float[] { a, b, c, d, tx, ty };
	}

	private static float[] concat(float[] outer, float[] inner) {
		return new float[] { outer[0] * inner[0] + outer[2] * inner[1], outer[1] * inner[0] + outer[3] * inner[1],
				outer[0] * inner[2] + outer[2] * inner[3], outer[1] * inner[2] + outer[3] * inner[3],
				outer[0] * inner[4] + outer[2] * inner[5] + outer[4], outer[1] * inner[4] + outer[3] * inner[5] + outer[5] };
	}

	private float[] nodeToWorldTransform() {
		float[] t = nodeToParentTransform();
		for (CCNode p = parent; p != null; p = p.parent) {
			t = concat(p.nodeToParentTransform(), t);
		}
		return t;
	}

	/** The axis-aligned box of this node's content in its parent's space. */
	public CGRect getBoundingBox() {
		float[] t = nodeToParentTransform();
		float w = contentSize.width, h = contentSize.height;
		float[] xs = { t[4], t[0] * w + t[4], t[2] * h + t[4], t[0] * w + t[2] * h + t[4] };
		float[] ys = { t[5], t[1] * w + t[5], t[3] * h + t[5], t[1] * w + t[3] * h + t[5] };
		float minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
		float maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
		float minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
		float maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
		return CGRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	/** Converts a point in world (GL) coordinates to this node's own space. */
	public CGPoint convertToNodeSpace(CGPoint world) {
		float[] t = nodeToWorldTransform();
		float det = t[0] * t[3] - t[1] * t[2];
		float x = world.x - t[4], y = world.y - t[5];
		return CGPoint.ccp((t[3] * x - t[2] * y) / det, (t[0] * y - t[1] * x) / det);
	}

	// Actions and life cycle

	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this);
		return action;
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	public void stopAction(CCAction action) {
		CCActionManager.sharedManager().removeAction(action);
	}

	/** Nothing schedules selectors in this stand-in; kept for the callers that unschedule. */
	public void unscheduleAllSelectors() {
	}

	public void cleanup() {
		stopAllActions();
		unscheduleAllSelectors();
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.cleanup();
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void onEnter() {
		isRunning = true;
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onEnter();
		}
	}

	public void onExit() {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onExit();
		}
		isRunning = false;
	}

	/** Nothing is drawn: the director never visits the tree. */
	public void visit(GL10 gl) {
		if (!visible) {
			return;
		}
		for (CCNode child : new ArrayList<CCNode>(children)) {
			if (child.zOrder < 0) {
				child.visit(gl);
			}
		}
		draw(gl);
		for (CCNode child : new ArrayList<CCNode>(children)) {
			if (child.zOrder >= 0) {
				child.visit(gl);
			}
		}
	}

	public void draw(GL10 gl) {
	}
}
