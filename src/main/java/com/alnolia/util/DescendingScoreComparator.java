/*
 * Orders PlayerInfo objects from highest to lowest points, for sorting score lists.
 */
package com.alnolia.util;

import com.alnolia.hearts.game.PlayerInfo;

import java.util.Comparator;

/** Sort by points in descending order */
public class DescendingScoreComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs)
    {
        // This is a raw Comparator, so any element that is not a PlayerInfo makes this cast throw
        // ClassCastException.
        PlayerInfo lhs_playerInfo  = (PlayerInfo)lhs;
        PlayerInfo rhs_playerInfo  = (PlayerInfo)rhs;
        int rank = compareScores(lhs_playerInfo, rhs_playerInfo);
        return rank;
    }

    public int compareScores(final PlayerInfo lhs, final PlayerInfo rhs)
    {
        int rank = 0;
        final long lhs_score = lhs.getPoints();
        final long rhs_score = rhs.getPoints();

        // Example: 30 against 12 gives -1, so the 30-point player sorts first. Equal points give
        // 0.
        if (lhs_score > rhs_score)
        {
            rank = -1;
        }
        else if (lhs_score < rhs_score)
        {
            rank = 1;
        }

        return rank;
    }
}
