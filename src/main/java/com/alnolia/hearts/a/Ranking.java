package com.alnolia.hearts.a;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import talk.xmpp.Jid;

/**
 * Ranking of a list of Participants
 */
public class Ranking
{
    private Jid owner;
    private Vector winners;
    private Vector entries;
    private RankComparator comparator;
    
    private int rank;
    
    public Ranking(Jid owner) {
        // Asserts run only when enabled, so a null owner may still be accepted.
        assert (owner != null);
        setRank(-1);
        this.owner = owner;
        winners = new Vector();
        entries = new Vector();
        comparator = new RankComparator(this);
    }
    
    public Jid getOwner() {
        return owner;
    }
    
    /**
     * Null and duplicate winners are refused.
     */
    public boolean addWinner(Jid winner) {
        return ((winner != null) && !winners.contains(winner)) 
            ? winners.add(winner)
            : false;                
    }
    
    public boolean addEntry(Participant entry) {
        return ((entry != null) && !entries.contains(entry))
            ? entries.add(entry)
            : false; 
    }
    
    public Iterator entryIterator() {
        return entries.iterator();
    }
    
    /**
     * Assign ranks by comparing the scores of the participants
     * 
     * Highest possible rank: 1
     * Lowest possible rank: > 1
     */
    public void assignRanks() {
        // 1st identify the winners
        Iterator winners = winningGroup();            
        // Every participant in the top score group is marked active.
        while (winners.hasNext()) {
            Participant winner = (Participant)winners.next();
            winner.setActive(true);
        }        
        
        // Runs after winningGroup has sorted the entries, so equal scores are adjacent; ties share
        // a rank. For scores 10, 10 and 15 the ranks are 1, 1 and 2.
        Iterator entries = entryIterator();
        int rank = 0;
        Participant current = null;
        while (entries.hasNext()) {
            Participant participant = (Participant)entries.next();
            if ((current == null) || (current.getScore() != participant.getScore())) {
                rank++;
            }
            participant.setRank(rank);
            current = participant;
        }
    }
    
    /**
     * Returns a group of participants of the same winning score. 
     * It's possible to have more than one winner so this returns
     * an Iterator object to iterate though the winners.
     */
    public Iterator winningGroup() {
        Vector sorted = sortedEntries();
        Vector winningGroup = new Vector();
        // Takes entries from the start of the sorted list while each score equals the next one.
        // For scores 5, 5 and 9 the group is both 5s.
        for (int i = 0; i < sorted.size(); i++) {
            Participant p = (Participant)sorted.get(i);
            winningGroup.add(p);
            // if more than one winner exists, do a lookahead to see if the next
            // entry has the same score as this one
            boolean moreEntries = sorted.size() > (i + 1); 
            // 101 ends the group at the last entry unless that entry scores 101 itself.
            int nextScore = moreEntries ? 
                    ((Participant)sorted.get(i+1)).getScore() : 101;
            int currentScore = ((Participant)sorted.get(i)).getScore();
            if (currentScore != nextScore) {
                break;
            }
        }             
        return winningGroup.iterator();                
    }
    
    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
    
    /**
     * @return an ordered result of players in the order of their
     * ranking
     */
    protected Vector sortedEntries() {
        // Sorts the stored list in place instead of a copy, so entry order changes for every
        // caller.
        Vector rv = this.entries;
        Collections.sort(rv, comparator);
        return rv;
    }
    
    /** 
     * A simple heuristic to check if we need to recompute the rank of
     * the users in a leaderboard.
     *
     * @return true if atleast 1 entry in the rankings has a rank
     * less than 0.
     */
    public boolean hasUnranked() {
    	boolean rv = false;
    	// Sorting is not needed to find a negative rank, but it still reorders the entries.
    	Vector sorted = sortedEntries();
    	for (int i = 0; !rv && (i < sorted.size()); i++) {
    		Participant entry = (Participant)sorted.get(i);
    		// if even one rank hasn't been set, we need to 
    		// calculate the ranks
    		if (entry.getRank() < 0) {
    			rv = true;
    			break;
    		}
    	}
    	return rv;
    }

    /** -1 when the match is over, else the seconds until the next round. */
    public void setRestart(int restart) {
        setRank(restart);
    }

    public boolean addParticipant(Participant entry) {
        return addEntry(entry);
    }

    public Iterator participantIterator() {
        return entryIterator();
    }

    public Iterator getEntries() {
        return entryIterator();
    }

    public boolean addMatchOverPlayer(Jid player) {
        return addWinner(player);
    }

    public boolean hasNoStats() {
        return entries.isEmpty();
    }
}
