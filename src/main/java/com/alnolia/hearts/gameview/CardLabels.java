/*
 * Turns a card into one of the fixed GameImages label strings. describeCard handles null and
 * selected cards, then hands the rank and suit to describeCardText, which picks one of four
 * per-suit methods. Each per-suit method maps Ace through King to its string. A suit outside the
 * four named ones yields GameImages.unknownCard, and a rank outside the thirteen trips an
 * assertion before falling back to the same string.
 */
package com.alnolia.hearts.gameview;

import com.alnolia.card.Card;
import com.alnolia.card.Rank;
import com.alnolia.card.Suit;

/**
 * Maps a card's rank and suit to one of the fixed CardStrings labels; every lookup falls back to
 * GameImages.unknownCard.
 */
public class CardLabels {

    /**
     * Returns null for a null card, otherwise the label for the card's rank and suit. A selected
     * card is reported with the unknown rank and suit, so it resolves to GameImages.unknownCard
     * through the default branch of describeCardText.
     */
    public static String describeCard(Card card) {
        String fullName;
        if (card == null) {
            fullName = null;
        } else {
            Rank rank = card.getRank();
            Suit suit = card.getSuit();

            // Example: a selected Queen of Spades becomes Rank.Unknown and Suit.EUnknown here, so
            // the caller gets the unknown-card string instead of GameImages.queenOfSpades.
            if (card.isSelected()) {
                rank = Rank.Unknown;
                suit = Suit.EUnknown;
            }

            fullName = describeCardText(rank, suit);
        }

        return fullName;
    }

    /**
     * Dispatches on suit only, and the chosen suit method then checks the rank. For example, Ten
     * with EHeart goes to heartName and returns GameImages.tenOfHearts.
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
            // A suit outside the four named ones, such as EUnknown, returns the unknown-card
            // string without looking at the rank. This is why the selected-card case in
            // describeCard never reaches the rank switches.
            default:
                fullName = GameImages.unknownCard;
                break;
        }

        return fullName;
    }

    /**
     * Maps a rank to its spade string, covering Ace through King.
     */
    public static String spadeName(Rank rank) {
        String fullName;

        switch (rank) {
            case Ace:
                fullName = GameImages.aceOfSpades;
                break;
            case Two:
                fullName = GameImages.twoOfSpades;
                break;
            case Three:
                fullName = GameImages.threeOfSpades;
                break;
            case Four:
                fullName = GameImages.fourOfSpades;
                break;
            case Five:
                fullName = GameImages.fiveOfSpades;
                break;
            case Six:
                fullName = GameImages.sixOfSpades;
                break;
            case Seven:
                fullName = GameImages.sevenOfSpades;
                break;
            case Eight:
                fullName = GameImages.eightOfSpades;
                break;
            case Nine:
                fullName = GameImages.nineOfSpades;
                break;
            case Ten:
                fullName = GameImages.tenOfSpades;
                break;
            case Jack:
                fullName = GameImages.jackOfSpades;
                break;
            case Queen:
                fullName = GameImages.queenOfSpades;
                break;
            case King:
                fullName = GameImages.kingOfSpades;
                break;
            // Any other rank, such as Rank.Unknown, fails the assertion when assertions are
            // enabled. Otherwise it returns GameImages.unknownCard.
            default:
                assert false;
                fullName = GameImages.unknownCard;
                break;
        }

        return fullName;
    }

    /**
     * Same mapping as spadeName, but to the heart strings.
     */
    public static String heartName(Rank rank) {
        String fullName;

        switch (rank) {
            case Ace:
                fullName = GameImages.aceOfHearts;
                break;
            case Two:
                fullName = GameImages.twoOfHearts;
                break;
            case Three:
                fullName = GameImages.threeOfHearts;
                break;
            case Four:
                fullName = GameImages.fourOfHearts;
                break;
            case Five:
                fullName = GameImages.fiveOfHearts;
                break;
            case Six:
                fullName = GameImages.sixOfHearts;
                break;
            case Seven:
                fullName = GameImages.sevenOfHearts;
                break;
            case Eight:
                fullName = GameImages.eightOfHearts;
                break;
            case Nine:
                fullName = GameImages.nineOfHearts;
                break;
            case Ten:
                fullName = GameImages.tenOfHearts;
                break;
            case Jack:
                fullName = GameImages.jackOfHearts;
                break;
            case Queen:
                fullName = GameImages.queenOfHearts;
                break;
            case King:
                fullName = GameImages.kingOfHearts;
                break;
            // Same fallback as in spadeName: the assertion, then the unknown-card string.
            default:
                assert false;
                fullName = GameImages.unknownCard;
                break;
        }

        return fullName;
    }

    /**
     * Same mapping as spadeName, but to the club strings.
     */
    public static String clubName(Rank rank) {
        String fullName;

        switch (rank) {
            case Ace:
                fullName = GameImages.aceOfClubs;
                break;
            case Two:
                fullName = GameImages.twoOfClubs;
                break;
            case Three:
                fullName = GameImages.threeOfClubs;
                break;
            case Four:
                fullName = GameImages.fourOfClubs;
                break;
            case Five:
                fullName = GameImages.fiveOfClubs;
                break;
            case Six:
                fullName = GameImages.sixOfClubs;
                break;
            case Seven:
                fullName = GameImages.sevenOfClubs;
                break;
            case Eight:
                fullName = GameImages.eightOfClubs;
                break;
            case Nine:
                fullName = GameImages.nineOfClubs;
                break;
            case Ten:
                fullName = GameImages.tenOfClubs;
                break;
            case Jack:
                fullName = GameImages.jackOfClubs;
                break;
            case Queen:
                fullName = GameImages.queenOfClubs;
                break;
            case King:
                fullName = GameImages.kingOfClubs;
                break;
            // Same fallback as in spadeName: the assertion, then the unknown-card string.
            default:
                assert false;
                fullName = GameImages.unknownCard;
                break;
        }

        return fullName;
    }

    /**
     * Same mapping as spadeName, but to the diamond strings.
     */
    public static String diamondName(Rank rank) {
        String fullName;

        switch (rank) {
            case Ace:
                fullName = GameImages.aceOfDiamonds;
                break;
            case Two:
                fullName = GameImages.twoOfDiamonds;
                break;
            case Three:
                fullName = GameImages.threeOfDiamonds;
                break;
            case Four:
                fullName = GameImages.fourOfDiamonds;
                break;
            case Five:
                fullName = GameImages.fiveOfDiamonds;
                break;
            case Six:
                fullName = GameImages.sixOfDiamonds;
                break;
            case Seven:
                fullName = GameImages.sevenOfDiamonds;
                break;
            case Eight:
                fullName = GameImages.eightOfDiamonds;
                break;
            case Nine:
                fullName = GameImages.nineOfDiamonds;
                break;
            case Ten:
                fullName = GameImages.tenOfDiamonds;
                break;
            case Jack:
                fullName = GameImages.jackOfDiamonds;
                break;
            case Queen:
                fullName = GameImages.queenOfDiamonds;
                break;
            case King:
                fullName = GameImages.kingOfDiamonds;
                break;
            // Same fallback as in spadeName: the assertion, then the unknown-card string.
            default:
                assert false;
                fullName = GameImages.unknownCard;
                break;
        }

        return fullName;
    }
}
