package com.alnolia.hearts.gameview;

/**
 * Pairs a message type with optional data; the one-argument form leaves data null.
 */
public class TrickCard {
    private GameMessageType card;
    private Object data;

    public TrickCard(GameMessageType card) {
        this(card, null);
    }

    public TrickCard(GameMessageType card, Object data) {
        this.card = card;
        this.data = data;
    }

    public GameMessageType getCard() {
        return card;
    }

    public Object getData() {
        return data;
    }
}
