// Stand-in for cocos2d-android's org.cocos2d.events.CCTouchDispatcher (a plain replacement of the engine).
// Touches go first to the targeted delegates in priority order (lowest first; at equal priority the later
// registration first): a delegate that returns true from ccTouchesBegan claims the touch and gets its moves and
// its end, and a swallowing one keeps it from every delegate after it. A touch not swallowed then goes to the
// standard delegates, in the same order, until one returns true.
package org.cocos2d.events;

import java.util.ArrayList;

import android.view.MotionEvent;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCTouchDispatcher {
	private static CCTouchDispatcher sharedDispatcher;

	private static class Handler {
		final CCTouchDelegateProtocol delegate;
		final int priority;
		final boolean swallows;
		boolean claimed;

		Handler(CCTouchDelegateProtocol delegate, int priority, boolean swallows) {
			this.delegate = delegate;
			this.priority = priority;
			this.swallows = swallows;
		}
	}

	private final ArrayList<Handler> targetedHandlers = new ArrayList<Handler>();
	private final ArrayList<Handler> standardHandlers = new ArrayList<Handler>();

	public static synchronized CCTouchDispatcher sharedDispatcher() {
		if (sharedDispatcher == null) {
			sharedDispatcher = new CCTouchDispatcher();
		}
		return sharedDispatcher;
	}

	public void addDelegate(CCTouchDelegateProtocol delegate, int priority) {
		add(standardHandlers, new Handler(delegate, priority, false));
	}

	public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallowsTouches) {
		add(targetedHandlers, new Handler(delegate, priority, swallowsTouches));
	}

	private void add(ArrayList<Handler> handlers, Handler handler) {
		for (Handler h : handlers) {
			if (h.delegate == handler.delegate) {
				return;
			}
		}
		int i = 0;
		while (i < handlers.size() && handlers.get(i).priority < handler.priority) {
			i++;
		}
		handlers.add(i, handler);
	}

	public void removeDelegate(CCTouchDelegateProtocol delegate) {
		remove(targetedHandlers, delegate);
		remove(standardHandlers, delegate);
	}

	private static void remove(ArrayList<Handler> handlers, CCTouchDelegateProtocol delegate) {
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (handlers.get(i).delegate == delegate) {
				handlers.remove(i);
			}
		}
	}

	public void removeAllDelegates() {
		targetedHandlers.clear();
		standardHandlers.clear();
	}

	/** Dispatches one touch event on the UI thread; returns whether a delegate took it. */
	public boolean touches(MotionEvent event) {
		int action = event.getActionMasked();
		boolean began = action == MotionEvent.ACTION_DOWN;
		boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		boolean handled = false;
		for (Handler h : new ArrayList<Handler>(targetedHandlers)) {
			if (!targetedHandlers.contains(h)) {
				continue;
			} else if (began) {
				h.claimed = h.delegate.ccTouchesBegan(event);
			} else if (h.claimed) {
				call(h.delegate, action, event);
			}
			if (h.claimed) {
				handled = true;
				if (ended) {
					h.claimed = false;
				}
				if (h.swallows) {
					return true;
				}
			}
		}
		for (Handler h : new ArrayList<Handler>(standardHandlers)) {
			if (standardHandlers.contains(h) && (began ? h.delegate.ccTouchesBegan(event) : call(h.delegate, action, event))) {
				return true;
			}
		}
		return handled;
	}

	private static boolean call(CCTouchDelegateProtocol delegate, int action, MotionEvent event) {
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				return delegate.ccTouchesMoved(event);
			case MotionEvent.ACTION_UP:
				return delegate.ccTouchesEnded(event);
			case MotionEvent.ACTION_CANCEL:
				return delegate.ccTouchesCancelled(event);
			default:
				return false;
		}
	}
}
