/*
 * Relays a table's selection-cleared event to a HandLayer, whose relayout lowers cards no longer
 * selected.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.game.SelectionClearListener;

class HandRefreshListener implements SelectionClearListener {
	final HandLayer layer;
	HandRefreshListener(HandLayer aLayer)
	{
		layer = aLayer;
	}
	@Override
	public void onSelectionCleared() {
		layer.layoutCards();
	}
}
