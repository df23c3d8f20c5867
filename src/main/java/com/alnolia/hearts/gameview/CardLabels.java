package com.alnolia.hearts.gameview;

import com.alnolia.card.Card;
import com.alnolia.card.Rank;
import com.alnolia.card.Suit;

/**
 * Maps a card's rank and suit to one of the fixed CardStrings labels; every lookup falls back to
 * CardStrings.unknownCard.
 */
public class CardLabels {

    /**
     * Returns null for a null card; callers must handle that instead of an unknown-card label.
     */
    public static String describeCard(Card card) {
        String fullName;
        if (card == null) {
            fullName = null;
        } else {
            Rank rank = card.getRank();
            Suit suit = card.getSuit();

            // A selected card is labelled as unknown, so its real rank and suit are not described
            // while it is selected.
            if (card.isSelected()) {
                rank = Rank.Unknown;
                suit = Suit.EUnknown;
            }

            fullName = describeCardText(rank, suit);
        }

        return fullName;
    }

    /**
     * Suit picks the per-suit table; any suit outside the four named ones, such as EUnknown, gives
     * unknownCard without looking at the rank.
     */
    public static String describeCardText(Rank rank, Suit suit) {
        String fullName;

        switch (suit) {
            case EClubs:
                fullName = clubName(rank);
                break;
            case EDiamond:
                fullName = diamondName(rank);
                break;
            case EHeart:
                fullName = heartName(rank);
                break;
            case ESpade:
                fullName = spadeName(rank);
                break;
            default:
                fullName = CardStrings.unknownCard;
                break;
        }

        return fullName;
    }

    /**
     * Covers Ace through King; any other rank trips the assert when assertions are on and
     * otherwise falls back to unknownCard.
     */
    public static String spadeName(Rank rank) {
        String fullName;

        switch (rank) {
            case Ace:
                fullName = CardStrings.aceOfSpades;
                break;
            case Two:
                fullName = CardStrings.twoOfSpades;
                break;
            case Three:
                fullName = CardStrings.threeOfSpades;
                break;
            case Four:
                fullName = CardStrings.fourOfSpades;
                break;
            case Five:
                fullName = CardStrings.fiveOfSpades;
                break;
            case Six:
                fullName = CardStrings.sixOfSpades;
                break;
            case Seven:
                fullName = CardStrings.sevenOfSpades;
                break;
            case Eight:
                fullName = CardStrings.eightOfSpades;
                break;
            case Nine:
                fullName = CardStrings.nineOfSpades;
                break;
            case Ten:
                fullName = CardStrings.tenOfSpades;
                break;
            case Jack:
                fullName = CardStrings.jackOfSpades;
                break;
            case Queen:
                fullName = CardStrings.queenOfSpades;
                break;
            case King:
                fullName = CardStrings.kingOfSpades;
                break;
            // Reached for Rank.Unknown or any rank added later; with assertions off this still
            // returns a label, never null.
            default:
                assert false;
                fullName = CardStrings.unknownCard;
                break;
        }

        return fullName;
    }

    /**
     * Same Ace-to-King mapping as spadeName, using the heart labels.
     */
    public static String heartName(Rank rank) {
        String fullName;

        switch (rank) {
            case Ace:
                fullName = CardStrings.aceOfHearts;
                break;
            case Two:
                fullName = CardStrings.twoOfHearts;
                break;
            case Three:
                fullName = CardStrings.threeOfHearts;
                break;
            case Four:
                fullName = CardStrings.fourOfHearts;
                break;
            case Five:
                fullName = CardStrings.fiveOfHearts;
                break;
            case Six:
                fullName = CardStrings.sixOfHearts;
                break;
            case Seven:
                fullName = CardStrings.sevenOfHearts;
                break;
            case Eight:
                fullName = CardStrings.eightOfHearts;
                break;
            case Nine:
                fullName = CardStrings.nineOfHearts;
                break;
            case Ten:
                fullName = CardStrings.tenOfHearts;
                break;
            case Jack:
                fullName = CardStrings.jackOfHearts;
                break;
            case Queen:
                fullName = CardStrings.queenOfHearts;
                break;
            case King:
                fullName = CardStrings.kingOfHearts;
                break;
            default:
                assert false;
                fullName = CardStrings.unknownCard;
                break;
        }

        return fullName;
    }

    /**
     * Same Ace-to-King mapping as spadeName, using the club labels.
     */
    public static String clubName(Rank rank) {
        String fullName;

        switch (rank) {
            case Ace:
                fullName = CardStrings.aceOfClubs;
                break;
            case Two:
                fullName = CardStrings.twoOfClubs;
                break;
            case Three:
                fullName = CardStrings.threeOfClubs;
                break;
            case Four:
                fullName = CardStrings.fourOfClubs;
                break;
            case Five:
                fullName = CardStrings.fiveOfClubs;
                break;
            case Six:
                fullName = CardStrings.sixOfClubs;
                break;
            case Seven:
                fullName = CardStrings.sevenOfClubs;
                break;
            case Eight:
                fullName = CardStrings.eightOfClubs;
                break;
            case Nine:
                fullName = CardStrings.nineOfClubs;
                break;
            case Ten:
                fullName = CardStrings.tenOfClubs;
                break;
            case Jack:
                fullName = CardStrings.jackOfClubs;
                break;
            case Queen:
                fullName = CardStrings.queenOfClubs;
                break;
            case King:
                fullName = CardStrings.kingOfClubs;
                break;
            default:
                assert false;
                fullName = CardStrings.unknownCard;
                break;
        }

        return fullName;
    }

    /**
     * Same Ace-to-King mapping as spadeName, using the diamond labels.
     */
    public static String diamondName(Rank rank) {
        String fullName;

        switch (rank) {
            case Ace:
                fullName = CardStrings.aceOfDiamonds;
                break;
            case Two:
                fullName = CardStrings.twoOfDiamonds;
                break;
            case Three:
                fullName = CardStrings.threeOfDiamonds;
                break;
            case Four:
                fullName = CardStrings.fourOfDiamonds;
                break;
            case Five:
                fullName = CardStrings.fiveOfDiamonds;
                break;
            case Six:
                fullName = CardStrings.sixOfDiamonds;
                break;
            case Seven:
                fullName = CardStrings.sevenOfDiamonds;
                break;
            case Eight:
                fullName = CardStrings.eightOfDiamonds;
                break;
            case Nine:
                fullName = CardStrings.nineOfDiamonds;
                break;
            case Ten:
                fullName = CardStrings.tenOfDiamonds;
                break;
            case Jack:
                fullName = CardStrings.jackOfDiamonds;
                break;
            case Queen:
                fullName = CardStrings.queenOfDiamonds;
                break;
            case King:
                fullName = CardStrings.kingOfDiamonds;
                break;
            default:
                assert false;
                fullName = CardStrings.unknownCard;
                break;
        }

        return fullName;
    }
}
