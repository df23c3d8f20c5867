// Stand-in for cocos2d-android's org.cocos2d.sound.SoundEngine (a plain replacement of the engine): plays short
// raw resources through Android's SoundPool. The method names keep the engine's spelling ("reales").
package org.cocos2d.sound;

import java.util.HashMap;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundEngine {
	private static SoundEngine sharedEngine;

	private SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

	public static synchronized SoundEngine sharedEngine() {
		if (sharedEngine == null) {
			sharedEngine = new SoundEngine();
		}
		return sharedEngine;
	}

	public static synchronized void purgeSharedEngine() {
		if (sharedEngine != null) {
			sharedEngine.pool.release();
			sharedEngine = null;
		}
	}

	public void preloadEffect(Context context, int resId) {
		if (!soundIds.containsKey(resId)) {
			soundIds.put(resId, pool.load(context, resId, 1));
		}
	}

	public void playEffect(Context context, int resId) {
		preloadEffect(context, resId);
		pool.play(soundIds.get(resId), 1, 1, 0, 0, 1);
	}

	public void realesAllEffects() {
		for (Integer id : soundIds.values()) {
			pool.unload(id);
		}
		soundIds.clear();
	}

	public void realesAllSounds() {
		pool.autoPause();
	}
}
