package com.alnolia.hearts.a;

/**
 * The coin balance the server sent, with the message that goes with it.
 */
public class MoneyUpdate
{
    /**
     * The token stays null until set.
     */
    private long timestamp;
    private String token;
    
    public MoneyUpdate(long timestamp) {
        super();
        this.timestamp = timestamp;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public String getToken() {
        return token;
    }
    
    public void setToken(String token) {
        this.token = token;
    }
    
    
}
