package com.alnolia.card;

/**
 * represents the rank of card
 * 
 */
public enum Rank
{
    Joker,
    Ace,    
    Two,
    Three,
    Four,
    Five,
    Six,
    Seven,
    Eight,
    Nine,
    Ten,    
    Jack,
    Queen,
    King,
    Unknown;
}
