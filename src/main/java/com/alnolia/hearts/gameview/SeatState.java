/*
 * Holds a player's Ranking together with whether that seat is selected; both are fixed at
 * construction and only read afterwards.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.hearts.a.Ranking;

public class SeatState {
    private Ranking player;
    private boolean selected;

    public SeatState(Ranking playerRanking, boolean selected) {
        this.player = playerRanking;
        this.selected = selected;
    }

    public Ranking getPlayer() {
        return player;
    }

    public boolean isSelected() {
        return selected;
    }

}
