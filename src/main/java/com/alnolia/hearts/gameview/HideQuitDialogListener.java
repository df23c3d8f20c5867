/*
 * Hides the quit dialog for any dialog result; neither the result object nor the value is read.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.ResultListener;

class HideQuitDialogListener implements ResultListener {
    final GameTable controller;

    HideQuitDialogListener(GameTable controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result, int value) {
        controller.hideQuitDialog();
    }
}
