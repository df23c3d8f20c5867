/*
 * On each stats refresh, redraws the points and trick labels of the seat's info panel, if it has
 * one.
 */
package com.alnolia.table;

import com.alnolia.card.RefreshListener;

class StatsChangeListener implements RefreshListener {
	final SeatNode owner;

	StatsChangeListener(SeatNode owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		if (owner.infoPanel != null) {
			owner.infoPanel.updateLabels();
		}
	}
}
