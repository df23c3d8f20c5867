package com.alnolia.hearts.a;

/**
 * The coin balance the server sent, with the message that goes with it.
 */
public class MoneyUpdate
{
    /**
     * The message stays null until set.
     */
    private long money;
    private String message;
    
    /**
     * The balance is fixed at construction; only the message can change later.
     */
    public MoneyUpdate(long money) {
        super();
        this.money = money;
    }
    
    public long getMoney() {
        return money;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    
}
