/*
 * Closes the rating dialog without touching preferences, so the next maybeShowRater call shows it
 * again.
 */
package com.alnolia.util;

import android.app.Dialog;
import android.view.View;

class RemindLaterListener implements View.OnClickListener
{
    private final Dialog dialog;
    RemindLaterListener(Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
