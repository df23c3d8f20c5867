// Stand-in for cocos2d-android's org.cocos2d.particlesystem.CCParticleSystem (a plain replacement of the engine):
// no particles are made or drawn; it keeps its settings and, when set to, removes itself from its parent once
// its duration and the last particle's life have passed.
package org.cocos2d.particlesystem;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;

public class CCParticleSystem extends CCNode {
	protected float duration = -1;
	private float life;
	private boolean autoRemoveOnFinish;

	@Override
	public void onEnter() {
		super.onEnter();
		if (autoRemoveOnFinish && duration >= 0) {
			runAction(CCSequence.actions(CCDelayTime.action(duration + life), CCCallFunc.action(this, "finish")));
		}
	}

	public void finish() {
		removeFromParentAndCleanup(true);
	}

	/** Nothing is drawn: the texture, start size and emission rate are not kept. */
	public void setTexture(CCTexture2D aTexture) {
	}

	public void setLife(float aLife) {
		life = aLife;
	}

	public void setStartSize(float size) {
	}

	public void setEmissionRate(float rate) {
	}

	public void setAutoRemoveOnFinish(boolean remove) {
		autoRemoveOnFinish = remove;
	}
}
