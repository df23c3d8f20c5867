package com.alnolia.hearts.a;

/**
 * Session holding a timestamp and a token.
 */
public class Session
{
    /**
     * The token stays null until set.
     */
    private long timestamp;
    private String token;
    
    public Session(long timestamp) {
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
