/*
 * Game event listener that only holds the controller and declares no methods of its own.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.game.GameEventListener;

class PlaceholderListener implements GameEventListener {

	final HeartsViewController controller;

	PlaceholderListener(HeartsViewController controller) {
		this.controller = controller;
	}


}
