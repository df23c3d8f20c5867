/*
 * Seat node showing a HandLayer for the seat's table; that table must be a HeartsTable or the cast
 * fails.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.game.HeartsSeat;
import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.table.SeatNode;

public class HandPanel extends SeatNode {
	public HandPanel(HeartsSeat aSeat, String aName, String aLabel) {
		super(aSeat, new HandLayer((HeartsTable)aSeat.getTable(), aLabel), aName);
	}
}
