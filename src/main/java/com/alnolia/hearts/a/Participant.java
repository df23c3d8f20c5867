/*
 * Per-player entry in a ranking: a JID fixed at construction plus rank, score, nickname, avatar,
 * level, tier, ready and active flags, and round results. Ranking sorts participants by score and
 * writes their rank and active flag back. Several accessors are aliases over the same fields, so
 * setOverallPoints feeds getScore and setCoins feeds both getPrize and getFinalScore.
 */
package com.alnolia.hearts.a;

import android.graphics.Bitmap;

import talk.xmpp.Jid;

/**
 * Participant represents a user entered in a ranking.
 */
public class Participant
{
    private Jid jid;
    private int rank;
    private int score;
    private String nickname;
    private String avatarUrl;
    private Bitmap avatar;
    private boolean active;
    private int level;
    private int tier;
    private boolean ready;
    
    public Participant(Jid jid) {
        // The check runs only when Java assertions are enabled, so a null JID is otherwise
        // accepted.
        assert (jid != null); 
        this.jid = jid;
        // Starts inactive, not ready, with rank, score and tier 0; because rank 0 is not negative,
        // Ranking.hasUnranked does not count a new participant as unranked.
        setActive(false);
        ready = false;
        rank = 0;
        score = 0;
        tier = 0;
    }
    
    public Jid getJid() {
        return jid;
    }
    
    public void setReady(boolean ready) {
    	this.ready = ready;
    }
    
    public boolean isReady() {
    	return ready;
    }
    
    public void setRank(int rank) {
        this.rank = rank;
    }
    public int getRank() {
        return rank;
    }
    
    public void setScore(int score) {
        this.score = score;
    }
    public int getScore() {
        return score;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getNickname() {
        return nickname;
    }
    
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    public boolean isActive() {
        return active;
    }
    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }


	public void setLevel(int level) {
		this.level = level;
	}


	public int getLevel() {
		return level;
	}
	
	public void setTier(int tier) {
		this.tier = tier;
	}
	
	public int getTier() {
		return tier;
	}
	

    private boolean shootTheMoon;
    private int coins;
    private int points;

    /** The points of the round just played, which the score panel shows. */
    public void setCurrentPoints(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Overall points are stored as the score, which is what RankComparator sorts by.
     */
    public void setOverallPoints(int points) {
        setScore(points);
    }

    public void setShootTheMoon(boolean shootTheMoon) {
        this.shootTheMoon = shootTheMoon;
    }

    /**
     * The bonus is the shoot-the-moon flag; no other field affects it.
     */
    public boolean hasBonus() {
        return shootTheMoon;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getPrize() {
        return coins;
    }

    public int getFinalScore() {
        return coins;
    }
}
