/*
 * Handles the rating dialog's rate button. It marks the prompt as done, opens the store page from
 * GameConfig.STORE_URI, and closes the dialog.
 */
package com.alnolia.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.alnolia.hearts.GameConfig;

class RateNowListener implements View.OnClickListener
{
    private final SharedPreferences.Editor editor;
    private final Context context;
    private final Dialog dialog;

    RateNowListener(SharedPreferences.Editor editor, Context context, Dialog dialog)
    {
        this.editor = editor;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The flag is set before launching, so it is saved even if the store activity takes over.
        // It is cleared again below when no app can open the link, so the prompt can appear later.
        editor.putBoolean("dont_show_again", true);
        editor.commit();
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, GameConfig.STORE_URI);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            editor.putBoolean("dont_show_again", false);
            editor.commit();
            GameLog.logInfo("AppRater", "Device does not have Android Market");
        }
        dialog.dismiss();
    }
}
