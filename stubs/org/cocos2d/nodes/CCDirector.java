// Stand-in for cocos2d-android's org.cocos2d.nodes.CCDirector: a plain replacement of the engine with no drawing.
// It is attached to an Activity through a view (which also feeds its touches to CCTouchDispatcher), runs one
// scene, and ticks the running actions on the UI thread about 60 times a second until it is paused or ended.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final long TICK_MILLIS = 16;
	private static CCDirector sharedDirector;

	private Activity activity;
	private View view;
	private final CGSize winSize = CGSize.zero();
	private CCScene runningScene;
	private boolean paused;
	private boolean ticking;
	private long lastTick;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastTick) / 1000f;
			lastTick = now;
			if (!paused) {
				CCActionManager.sharedManager().update(dt);
			}
			if (ticking) {
				handler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public static synchronized CCDirector sharedDirector() {
		if (sharedDirector == null) {
			sharedDirector = new CCDirector();
		}
		return sharedDirector;
	}

	/** Attaches the director to the view's activity; the window is the view's size, or the screen's until it is laid out. */
	public void attachInView(View aView) {
		view = aView;
		Context context = aView.getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		activity = (Activity) context;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		winSize.width = aView.getWidth() > 0 ? aView.getWidth() : metrics.widthPixels;
		winSize.height = aView.getHeight() > 0 ? aView.getHeight() : metrics.heightPixels;
		aView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return CCTouchDispatcher.sharedDispatcher().touches(event);
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	public CGSize winSize() {
		return CGSize.make(winSize.width, winSize.height);
	}

	/** From the view's coordinates (y down) to the scene's (y up). */
	public CGPoint convertToGL(CGPoint uiPoint) {
		// Device orientation is ignored here, unlike cocos2d-android, which applies it.
		return CGPoint.ccp(uiPoint.x, winSize.height - uiPoint.y);
	}

	public void runWithScene(CCScene scene) {
		// A scene already running is left and cleaned up here. cocos2d-android instead asserts
		// that no scene is running.
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		runningScene = scene;
		scene.onEnter();
		if (!ticking) {
			ticking = true;
			lastTick = SystemClock.uptimeMillis();
			handler.postDelayed(tick, TICK_MILLIS);
		}
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean getIsPaused() {
		return paused;
	}

	/** Stops the ticks, leaves and cleans up the scene and forgets the view. */
	public void end() {
		ticking = false;
		handler.removeCallbacks(tick);
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
			runningScene = null;
		}
		CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
		if (view != null) {
			view.setOnTouchListener(null);
			view = null;
		}
		paused = false;
	}
}
