package com.alnolia.hearts.gameview;

/*this enum consist all message type which use for view updation*/
public enum GameMessageType {

	/**
	 * Message kinds used to drive view updates; the order of constants fixes their ordinal values.
	 */
	MSG_SHOW_NOTIFICATION, MSG_ADD_PLAYER, MSG_REMOVE_PLAYER, MSG_DISTRIBUTE_CARD, MSG_REMOVE_CARD, MSG_SET_PLAYER_TURN, MSG_RESET_PLAYERS, MSG_PASS_CARDS,MSG_HIDE_PASS_CARDS, MSG_MOVE_CARD, MSG_TRICK_WON, MSG_GAME_RESULT, MSG_GAME_FINISHED,MSG_SHOW_PASSED_CARDS_RECEIVED_ANIMATION,MSG_REMOVE_PASSED_CARDS,MSG_HEART_BROKEN;

}
