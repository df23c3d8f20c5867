/*
 * Handles the rating dialog's decline button. It stores the flag that stops maybeShowRater from
 * showing the dialog again, then closes the dialog.
 */
package com.alnolia.util;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class NoThanksListener implements View.OnClickListener
{
    private final SharedPreferences.Editor editor;
    private final Dialog dialog;
    NoThanksListener(SharedPreferences.Editor editor, Dialog dialog)
    {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (editor != null)
        {
            editor.putBoolean("dont_show_again", true);
            // commit writes before the dismissal, so the choice is saved right away.
            editor.commit();
        }
        dialog.dismiss();
    }
}
