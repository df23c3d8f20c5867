/*
 * Orders Participants by ascending score for Ranking's sort, with null sorting before any
 * participant.
 */
package com.alnolia.hearts.a;

import java.util.Comparator;

public class RankComparator implements Comparator
{
    final Ranking ranking;
    
    @Override
    public int compare(Object a, Object b) {
        // Casts both arguments, so any non-Participant element throws ClassCastException.
        return compareParticipants((Participant)a, (Participant)b);
    }
    
    protected RankComparator (Ranking ranking) {
        this.ranking = ranking;
    }
    
    public int compareParticipants (Participant a, Participant b) {
        int rv = 0;
        // Two nulls, or two equal scores, compare as 0.
        if ((a != null) || (b != null)) {
            
            if ((a != null) && (b == null)) {
                // a is greater
                rv = 1;
            } else if ((a == null) && (b != null)) {
                // b is greater
                rv = -1;
            } else {             
                int aScore = a.getScore();
                int bScore = b.getScore();
                // Scores 10 and 15 give -1, so the lower score sorts first and gets rank 1 in
                // Ranking.assignRanks.
                if (aScore != bScore) {
                    // the higher the score, the lower the rank
                    rv = (aScore > bScore) ? 1 : -1;
                }
            }
        }
        return rv;
    }
    
}
