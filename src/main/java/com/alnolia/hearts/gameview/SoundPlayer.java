/*
 * Wraps the cocos2d SoundEngine for the game's six effects. One instance is created at class load
 * and shared through getInstance, which also refreshes the static enabled flag from LoginSettings.
 * loadSounds preloads the effects once, and releaseSounds frees them and purges the shared engine,
 * so a later loadSounds preloads again. Each play method checks only the enabled flag.
 */
package com.alnolia.hearts.gameview;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

import com.alnolia.hearts.R;
import com.alnolia.hearts.LoginSettings;

public class SoundPlayer {
    /**
     * True from a loadSounds call until the next releaseSounds call. It stops the effects from
     * being preloaded or released twice.
     */
    private static boolean soundsLoaded;

    private static SoundPlayer instance;

    /**
     * Read by every play method. After class setup it changes only when getInstance runs, so play
     * calls follow the settings as they stood at the last getInstance call.
     */
    private static boolean soundEnabled;

    public static SoundPlayer getInstance() {
        soundEnabled = !LoginSettings.getInstance().isGameSound()
                && LoginSettings.getInstance().isGameEffectsSound();
        return instance;
    }

    static {
        soundsLoaded = false;
        soundEnabled = false;
        instance = new SoundPlayer();
    }

    SoundPlayer() {

    }

    public void loadSounds() {
        if (!soundsLoaded) {
            preloadSounds();
            soundsLoaded = true;
        }
    }

    public void releaseSounds() {
        if (soundsLoaded) {
            // The flag is cleared first, then sounds and effects are released and the shared
            // engine is purged.
            soundsLoaded = false;
            SoundEngine.sharedEngine().realesAllSounds();
            SoundEngine.sharedEngine().realesAllEffects();
            SoundEngine.purgeSharedEngine();
        }
    }

    /**
     * Loads each effect against the director's current activity, so that activity must already be
     * set. Call this through loadSounds so the loaded flag stays in step.
     */
    void preloadSounds() {
        SoundEngine.sharedEngine().preloadEffect(
                CCDirector.sharedDirector().getActivity(), R.raw.time_out);

        SoundEngine.sharedEngine().preloadEffect(
                CCDirector.sharedDirector().getActivity(), R.raw.turn_sound);

        SoundEngine.sharedEngine().preloadEffect(
                CCDirector.sharedDirector().getActivity(), R.raw.move);

        SoundEngine.sharedEngine().preloadEffect(
                CCDirector.sharedDirector().getActivity(), R.raw.trick);

        SoundEngine.sharedEngine().preloadEffect(
                CCDirector.sharedDirector().getActivity(), R.raw.card_flip);

        SoundEngine.sharedEngine().preloadEffect(
                CCDirector.sharedDirector().getActivity(), R.raw.heart_break_sound);
    }

    protected void playMoveSound() {
        if (soundEnabled) {
            SoundEngine.sharedEngine().playEffect(
                    CCDirector.sharedDirector().getActivity(), R.raw.move);
        }
    }

    protected void playTrickSound() {
        if (soundEnabled) {
            SoundEngine.sharedEngine().playEffect(
                    CCDirector.sharedDirector().getActivity(), R.raw.trick);
        }
    }

    protected void playTurnSound() {
        if (soundEnabled) {
            SoundEngine.sharedEngine().playEffect(
                    CCDirector.sharedDirector().getActivity(), R.raw.turn_sound);
        }
    }

    public void playTimeOutSound() {
        if (soundEnabled) {
            SoundEngine.sharedEngine().playEffect(
                    CCDirector.sharedDirector().getActivity(), R.raw.time_out);
        }
    }

    protected void playCardFlipSound() {
        if (soundEnabled) {
            SoundEngine.sharedEngine().playEffect(
                    CCDirector.sharedDirector().getActivity(), R.raw.card_flip);
        }
    }

    protected void playHeartBreakSound() {
        if (soundEnabled) {
            SoundEngine.sharedEngine().playEffect(
                    CCDirector.sharedDirector().getActivity(), R.raw.heart_break_sound);
        }
    }
}
