/*
 * Provides a shared helper that vibrates the device for a given number of milliseconds, or for a
 * default of 500.
 */
package com.alnolia.hearts.gameview;

import android.content.Context;
import android.os.Vibrator;

import org.cocos2d.nodes.CCDirector;

public class VibrationHelper {

    private Vibrator vibrator;
    private static long vibrateDuration = 500;

    /**
     * The instance is built during class initialization, and its constructor asks the director's
     * activity for the vibrator service. The class must therefore first be used only after the
     * director has an activity.
     */
    private static VibrationHelper instance = new VibrationHelper();

    public static VibrationHelper getInstance() {
        return instance;
    }

    VibrationHelper() {
        vibrator = (Vibrator) CCDirector.sharedDirector().getActivity()
                .getSystemService(Context.VIBRATOR_SERVICE);
    }

    protected void vibrate(long vibrateDuration) {
        if (vibrator != null) {
            vibrator.vibrate(vibrateDuration);
        }
    }

    protected void vibrateDefault() {
        vibrate(vibrateDuration);
    }
}
