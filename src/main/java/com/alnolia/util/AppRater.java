/*
 * Keeps a per-version game counter in shared preferences and shows a rating dialog once the
 * counter reaches the threshold, unless the "dont_show_again" flag is set. Callers call
 * incrementGameCount after each game and maybeShowRater where a prompt fits. The dialog hands one
 * preferences editor to its button listeners, which set or clear the flag.
 */
package com.alnolia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.hearts.MainApp;

/**
 * Presents the user with a "Rate Our App" dialog box. You can call this at any
 * place in your app where it makes sense to prompt the user for a rating.
 *
 * The dialog will not appear until 5 games have been played.
 */
public final class AppRater
{
    /**
     * The preference file name includes the app version, so each new version starts with a zero
     * count and a cleared flag. The version is read from MainApp.instance when the class is first
     * loaded.
     */
    private static final String PREFS_NAME = String.format("app_rater_version_%s", MainApp.instance.getAppVersion());
    private static final int DEFAULT_MIN_GAMES_UNTIL_PROMPT = 5;

    public static boolean hasEnoughGames(long gameCount)
    {
        // Example: a count of 5 returns true and 4 returns false.
        return gameCount >= DEFAULT_MIN_GAMES_UNTIL_PROMPT;
    }

    public static void maybeShowRater(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context cannot be null");
        }

        final SharedPreferences storedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final boolean shownDialog = storedPreferences.getBoolean("dont_show_again", false);
        final long gameCount = storedPreferences.getLong("game_count", 0);

        // Both keys default to false and 0 when absent, so on a fresh install nothing is shown
        // until five games are counted.
        if (!shownDialog && hasEnoughGames(gameCount))
        {
            showRateDialog(context, storedPreferences.edit());
        }
    }

    public static void incrementGameCount(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context cannot be null");
        }

        final SharedPreferences storedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long gameCount = storedPreferences.getLong("game_count", 0);
        ++gameCount;
        final SharedPreferences.Editor editor = storedPreferences.edit();
        editor.putLong("game_count", gameCount);
        // commit writes synchronously, so a later maybeShowRater call sees the new count.
        editor.commit();
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor)
    {
        if (context == null)
        {
            throw new NullPointerException("context cannot be null");
        }

        final Dialog dialog = new Dialog(context);
        dialog.setTitle(String.format("Rate %s", "Hearts"));

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView text = new TextView(context);
        text.setText("If you enjoy playing " + "Hearts" + ", please take a moment to rate it. Thanks for your support!");
        text.setPadding(4, 0, 4, 10);
        linearLayout.addView(text);

        final Button rateButton = new Button(context);
        rateButton.setText(String.format("Rate %s", "Hearts"));
        // The rate and no-thanks buttons share the editor passed in. Remind later only dismisses,
        // so the dialog returns on the next maybeShowRater call.
        rateButton.setOnClickListener(new RateNowListener(editor, context, dialog));
        linearLayout.addView(rateButton);

        final Button remindButton = new Button(context);
        remindButton.setText("Remind me later");
        remindButton.setOnClickListener(new RemindLaterListener(dialog));
        linearLayout.addView(remindButton);

        final Button noThanksButton = new Button(context);
        noThanksButton.setText("No, thanks");
        noThanksButton.setOnClickListener(new NoThanksListener(editor, dialog));
        linearLayout.addView(noThanksButton);

        // Touching outside does not close the dialog. The back key can still cancel it, which
        // leaves the flag unset just as Remind later does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(linearLayout);
        dialog.show();
    }
}
