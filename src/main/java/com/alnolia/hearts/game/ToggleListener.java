/*
 * Single callback reporting the boolean state after a toggle.
 */
package com.alnolia.hearts.game;

public abstract interface ToggleListener {

    public abstract void onToggled(boolean state);
}
