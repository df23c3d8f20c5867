/*
 * Holds one chat line: its sender, its text, and a clock-time label fixed at construction. The
 * label starts with "Sent at" or "Received at", chosen by the sent flag.
 */
package com.alnolia.hearts.game;

import java.util.Date;

import com.alnolia.card.Contact;

public class ChatMessage {
	
	private Contact sender;
	private String text;
	private String timestamp;
	private boolean silent;
	private boolean sent;
	
	public ChatMessage(Contact sender, String text, boolean silent, boolean sent) {
		this.sender = sender;
		// Null text becomes empty, so getText and equals never meet null.
		this.text = (text != null ? text : "");
		this.silent = silent;
		this.sent = sent;
		
		stampNow(sent);
	}
	
	/**
	 * Uses local-time Date getters with no zero padding. For example, 9:05:03 for a sent message
	 * becomes "Sent at 9:5:3".
	 */
	private void stampNow(boolean sent) {		
		Date now = new Date();
		int hours = now.getHours();
		int minutes = now.getMinutes();
		int seconds = now.getSeconds();
		
		if (sent)
			timestamp = "Sent at " + hours + ":" + minutes + ":" + seconds;
		else
			timestamp = "Received at " + hours + ":" + minutes + ":" + seconds;
	}
	
	public String getText() {
		return text;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public Contact getSender() {
		return sender;
	}
    
    @Override
    public boolean equals(Object object) {
        boolean equals = false;
        
        // Requires the exact ChatMessage class, the same sender instance by reference, and equal
        // text. Timestamp, silent and sent are ignored.
        if ((object != null) && object.getClass().equals(ChatMessage.class)) {
        	ChatMessage message = (ChatMessage) object;
        	equals = ((sender == message.sender) && text.equals(message.text));
        }
        
        return equals;
    }
    
    public boolean isSent() {
    	return sent;
    }
}
