/*
 * Game phases: none, passing cards, waiting for a turn, making a turn, and ended.
 */
package com.alnolia.hearts.game;

public enum GameState {
	STATE_NONE,
	STATE_PASS_CARDS,
	STATE_WAIT_FOR_TURN,
	STATE_MAKE_TURN,
	STATE_ENDED,
}
