/*
 * Accepts a player's leave request: reads the player chosen in the timed choice dialog and sends
 * an accepting leave response for that player's Jid.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.ResultListener;
import com.alnolia.hearts.dialog.TimedChoiceLayer;
import com.alnolia.card.Player;

class LeaveAcceptListener implements ResultListener {
    final GameTable controller;

    LeaveAcceptListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result, int value) {
        // Nothing is sent if the result is not a TimedChoiceLayer or if no player was chosen.
        if (result != null && (result instanceof TimedChoiceLayer)) {
            TimedChoiceLayer dialog = (TimedChoiceLayer) result;
            Player player = dialog.getChoice();
            if (player != null) {
                controller.notifyLeaveResponse(controller.tableId, player.getJid(), true);
            }
        }
    }
}
