// Stand-in for cocos2d-android's org.cocos2d.particlesystem.CCParticleExplosion (a plain replacement of the engine):
// a particle system that bursts for a tenth of a second.
package org.cocos2d.particlesystem;

public class CCParticleExplosion extends CCParticleSystem {
	protected CCParticleExplosion() {
		duration = 0.1f;
	}

	public static CCParticleExplosion node() {
		return new CCParticleExplosion();
	}
}
