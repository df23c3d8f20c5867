/*
 * Handles cancelling the chat dialog: empties its text field, resets which contacts are visible,
 * and removes dialog 0 from the controller.
 */
package com.alnolia.hearts.gameview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.alnolia.hearts.MainApp;

class ChatCancelListener implements DialogInterface.OnCancelListener {
    final HeartsViewController controller;

    private final EditText textField;

    ChatCancelListener(HeartsViewController controller, EditText input) {
        this.controller = controller;
        this.textField = input;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clearing the field here means the dialog starts empty when it is opened again.
        textField.setText("");
        MainApp.instance.getContacts().resetVisible();
        controller.removeDialog(0);
    }
}
