package com.alnolia.card;

/**
 * represents the suit of card
 * 
 */
public enum Suit
{
    EUnknown,
    EClubs,
    EDiamond,
    EHeart,
    ESpade;
}
