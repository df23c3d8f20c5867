package com.alnolia.hearts.dialog;

import com.alnolia.hearts.game.TableListener;

/**
 * Relays out the hand layer whenever the table reports a change.
 */
class HandRefreshListener implements TableListener {
	final HandLayer layer;
	HandRefreshListener(HandLayer aLayer)
	{
		layer = aLayer;
	}
	@Override
	public void onTableChanged() {
		layer.layoutCards();
	}
}
