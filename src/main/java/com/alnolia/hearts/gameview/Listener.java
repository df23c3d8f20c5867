/*
 * Callback without arguments that signals an operation has completed.
 */
package com.alnolia.hearts.gameview;

public interface Listener
{
    void onComplete();
}
