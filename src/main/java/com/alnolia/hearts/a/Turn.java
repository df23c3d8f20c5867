package com.alnolia.hearts.a;

import com.alnolia.card.Suit;
import talk.xmpp.Jid;

/**
 * Turn is whose turn it is at a table, with the turn's timeout and trick state 
 */
public class Turn
{
    /**
     * Round and score start at 0, and finished starts false.
     */
    private Jid host;
    private Jid guest;
    private int round;
    private int score;
    private boolean finished;
    private Suit result;
    
    public Turn(Jid host, Jid guest) {
        super();
        assert (host != null);
        assert (guest != null);
        this.host = host;
        this.guest = guest;
        // The result starts as unknown until it is set.
        setResult(Suit.EUnknown);
    }
    
    public Jid getGuest() {
        return guest;
    }
    
    public Jid getHost() {
        return host;
    }
    
    public void setRound(int round) {
        this.round = round;
    }
    public int getRound() {
        return round;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
    public boolean isFinished() {
        return finished;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public int getScore() {
        return score;
    }

    public void setResult(Suit result) {
        this.result = result;
    }

    public Suit getResult() {
        return result;
    }
    
    

    /** The seat whose turn it is. */
    public void setIndex(int index) {
        setRound(index);
    }
    /** The turn timeout in seconds. */
    public void setTimeout(int timeout) {
        setScore(timeout);
    }
    public void setHeartsBroken(boolean heartsBroken) {
        setFinished(heartsBroken);
    }
    /** The suit led in the current trick. */
    public void setSuit(Suit suit) {
        setResult(suit);
    }
}
