/*
 * Routes a selected contact: allowed selections open that contact's gifts, and all others open
 * player info.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.SelectionListener;
import com.alnolia.card.Contact;

class TrickSelectionListener implements SelectionListener {
    final GameTable controller;

    TrickSelectionListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void onSelected(Contact contact, boolean allowed) {
        // A null contact does nothing, whatever the allowed flag says.
        if (contact != null) {
            if (allowed) {
                controller.notifyShowGifts(contact);
            } else {
                controller.notifyShowPlayerInfo(contact);
            }
        }
    }
}
