package com.alnolia.hearts.gameview;

/**
 * Pairs a message type with optional data; the one-argument form leaves data null.
 */
public class GameMessage {
    /**
     * Both fields are set only in the constructor and never change afterwards.
     */
    private GameMessageType type;
    private Object data;

    public GameMessage(GameMessageType type) {
        this(type, null);
    }

    public GameMessage(GameMessageType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public GameMessageType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
