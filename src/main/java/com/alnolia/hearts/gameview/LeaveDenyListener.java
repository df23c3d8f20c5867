/*
 * Denies a player's leave request: takes the player chosen in the timed choice dialog and sends a
 * refusing leave response with that player's Jid.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.ResultListener;
import com.alnolia.hearts.dialog.TimedChoiceLayer;
import com.alnolia.card.Player;

class LeaveDenyListener implements ResultListener {
    final GameTable controller;

    LeaveDenyListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result, int value) {
        // Any other result type, or a dialog with no chosen player, sends nothing.
        if (result != null && (result instanceof TimedChoiceLayer)) {
            TimedChoiceLayer dialog = (TimedChoiceLayer) result;
            Player player = dialog.getChoice();
            if (player != null) {
                controller.notifyLeaveResponse(controller.tableId, player.getJid(), false);
            }
        }
    }
}
