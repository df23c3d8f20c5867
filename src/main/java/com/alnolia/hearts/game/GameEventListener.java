/*
 * Empty interface with no methods to implement.
 */
package com.alnolia.hearts.game;

public interface GameEventListener {
}
