/*
 * Stand-in for the game server's Hearts rules (not the real server): one table's rounds for four
 * seats 0..3. It deals a shuffled deck, cycles the pass direction left, right, across, none,
 * exchanges passes, keeps the turn, refuses a card that breaks the rules (2 of clubs leads,
 * follow suit, no hearts led before broken, no points on the first trick), decides each trick
 * and scores the round (hearts 1, Q of spades 13, 26 shoots the moon). Cards use the client's
 * values: 1-13 clubs, 14-26 diamonds, 27-39 hearts, 40-52 spades, ace first in each suit.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class HeartsGame
{
	public static final int NONE = 0, LEFT = 1, RIGHT = 2, ACROSS = 3;
	public static final int TWO_OF_CLUBS = 2, QUEEN_OF_SPADES = 51, HEARTS = 3;
	private static final int[] DIRECTIONS = { LEFT, RIGHT, ACROSS, NONE };

	private final Random random;
	private final List[] hands = new List[4];
	private final int[][] passes = new int[4][];
	private final int[] trick = new int[4];
	private final int[] roundPoints = new int[4];
	private final int[] totalPoints = new int[4];
	private final int[] tricksTaken = new int[4];
	private int rounds;
	private int passDirection;
	private int leader;
	private int turn = -1;
	private int played;
	private int tricksPlayed;
	private boolean heartsBroken;

	public HeartsGame(Random random)
	{
		this.random = random;
	}

	public static int suit(int card)
	{
		return (card - 1) / 13 + 1;
	}

	/** 2..14, the ace highest. */
	public static int strength(int card)
	{
		int rank = (card - 1) % 13 + 1;
		return rank == 1 ? 14 : rank;
	}

	public static int points(int card)
	{
		return card == QUEEN_OF_SPADES ? 13 : suit(card) == HEARTS ? 1 : 0;
	}

	/** Deals a new round; the pass direction follows the round's place in the cycle. */
	public void deal()
	{
		List deck = new ArrayList();
		for (int card = 1; card <= 52; card++)
			deck.add(Integer.valueOf(card));
		Collections.shuffle(deck, random);
		for (int seat = 0; seat < 4; seat++)
		{
			hands[seat] = new ArrayList(deck.subList(seat * 13, seat * 13 + 13));
			Collections.sort(hands[seat]);
			passes[seat] = null;
			trick[seat] = 0;
			roundPoints[seat] = 0;
			tricksTaken[seat] = 0;
		}
		passDirection = DIRECTIONS[rounds % 4];
		rounds++;
		played = 0;
		tricksPlayed = 0;
		heartsBroken = false;
		turn = -1;
		if (passDirection == NONE)
			startPlay();
	}

	public int getPassDirection()
	{
		return passDirection;
	}

	public boolean isPassing()
	{
		return turn < 0 && passDirection != NONE;
	}

	/** The seat that receives seat's pass. */
	public int passTarget(int seat)
	{
		return (seat + (passDirection == LEFT ? 1 : passDirection == RIGHT ? 3 : 2)) % 4;
	}

	/** Takes 3 cards of seat's hand to pass; null when taken, else the reason it is refused. */
	public String pass(int seat, int[] cards)
	{
		if (!isPassing() || passes[seat] != null)
			return "Not passing now";
		if (cards.length != 3)
			return "Pass exactly 3 cards";
		for (int i = 0; i < cards.length; i++)
		{
			if (!hands[seat].contains(Integer.valueOf(cards[i])))
				return "Card " + cards[i] + " is not in your hand";
			for (int j = 0; j < i; j++)
				if (cards[j] == cards[i])
					return "Card " + cards[i] + " passed twice";
		}
		passes[seat] = cards;
		return null;
	}

	/** The 3 highest cards, the pass a robot makes. */
	public int[] robotPass(int seat)
	{
		List sorted = new ArrayList(hands[seat]);
		Collections.sort(sorted, (a, b) -> strength((Integer) b) - strength((Integer) a));
		return new int[] { (Integer) sorted.get(0), (Integer) sorted.get(1), (Integer) sorted.get(2) };
	}

	public boolean allPassed()
	{
		for (int seat = 0; seat < 4; seat++)
			if (passes[seat] == null)
				return false;
		return true;
	}

	/** The cards seat passed, for its target. */
	public int[] passedBy(int seat)
	{
		return passes[seat];
	}

	/** Moves every pass to its target and starts the play. */
	public void exchange()
	{
		for (int seat = 0; seat < 4; seat++)
			for (int i = 0; i < 3; i++)
				hands[seat].remove(Integer.valueOf(passes[seat][i]));
		for (int seat = 0; seat < 4; seat++)
		{
			for (int i = 0; i < 3; i++)
				hands[passTarget(seat)].add(Integer.valueOf(passes[seat][i]));
			Collections.sort(hands[passTarget(seat)]);
		}
		startPlay();
	}

	private void startPlay()
	{
		for (int seat = 0; seat < 4; seat++)
			if (hands[seat].contains(Integer.valueOf(TWO_OF_CLUBS)))
				leader = seat;
		turn = leader;
	}

	public List hand(int seat)
	{
		return hands[seat];
	}

	public int getTurn()
	{
		return turn;
	}

	public boolean isHeartsBroken()
	{
		return heartsBroken;
	}

	/** The suit led in the current trick, 0 when the turn leads. */
	public int leadSuit()
	{
		return played == 0 ? 0 : suit(trick[leader]);
	}

	public boolean isLegal(int seat, int card)
	{
		List hand = hands[seat];
		if (seat != turn || !hand.contains(Integer.valueOf(card)))
			return false;
		if (tricksPlayed == 0 && played == 0)
			return card == TWO_OF_CLUBS;
		int lead = leadSuit();
		if (lead != 0)
		{
			if (suit(card) != lead && has(hand, lead, false))
				return false;
			// No points on the first trick unless the hand holds nothing else
			return tricksPlayed > 0 || points(card) == 0 || !has(hand, 0, true);
		}
		return suit(card) != HEARTS || heartsBroken || !has(hand, -HEARTS, false);
	}

	/** suit > 0: a card of that suit; suit < 0: a card not of that suit; pointless: a card worth no points. */
	private static boolean has(List hand, int suit, boolean pointless)
	{
		for (int i = 0; i < hand.size(); i++)
		{
			int card = (Integer) hand.get(i);
			if (pointless ? points(card) == 0 : suit > 0 ? suit(card) == suit : suit(card) != -suit)
				return true;
		}
		return false;
	}

	/** The lowest legal card, the one a robot plays. */
	public int robotCard(int seat)
	{
		int best = 0;
		for (int i = 0; i < hands[seat].size(); i++)
		{
			int card = (Integer) hands[seat].get(i);
			if (isLegal(seat, card) && (best == 0 || strength(card) < strength(best)))
				best = card;
		}
		return best;
	}

	/**
	 * Plays seat's card; null when played, else the reason it is refused. After the fourth card
	 * the trick's winner leads the next one.
	 */
	public String play(int seat, int card)
	{
		if (seat != turn)
			return "Not your turn";
		if (!isLegal(seat, card))
			return "Illegal move";
		hands[seat].remove(Integer.valueOf(card));
		trick[seat] = card;
		if (suit(card) == HEARTS)
			heartsBroken = true;
		played++;
		turn = (seat + 1) % 4;
		return null;
	}

	public boolean isTrickComplete()
	{
		return played == 4;
	}

	/** Ends the full trick: returns its winner, who gets its point cards and leads next. */
	public int takeTrick(List pointCards)
	{
		int lead = suit(trick[leader]);
		int winner = leader;
		for (int seat = 0; seat < 4; seat++)
		{
			if (suit(trick[seat]) == lead && strength(trick[seat]) > strength(trick[winner]))
				winner = seat;
			if (points(trick[seat]) > 0)
				pointCards.add(Integer.valueOf(trick[seat]));
		}
		for (int i = 0; i < pointCards.size(); i++)
			roundPoints[winner] += points((Integer) pointCards.get(i));
		Arrays.fill(trick, 0);
		tricksTaken[winner]++;
		tricksPlayed++;
		played = 0;
		leader = winner;
		turn = tricksPlayed == 13 ? -1 : winner;
		return winner;
	}

	public boolean isRoundOver()
	{
		return tricksPlayed == 13;
	}

	/** The seat that took all 26 points, or -1. */
	public int moonShooter()
	{
		for (int seat = 0; seat < 4; seat++)
			if (roundPoints[seat] == 26)
				return seat;
		return -1;
	}

	/** Adds the round to the totals; a moon shot gives every other seat 26 instead. Returns the round's points. */
	public int[] scoreRound()
	{
		int moon = moonShooter();
		int[] score = new int[4];
		for (int seat = 0; seat < 4; seat++)
		{
			score[seat] = moon < 0 ? roundPoints[seat] : seat == moon ? 0 : 26;
			totalPoints[seat] += score[seat];
		}
		return score;
	}

	public int[] totals()
	{
		return totalPoints;
	}

	public int[] tricksTaken()
	{
		return tricksTaken;
	}

	public int[] roundPoints()
	{
		return roundPoints;
	}

	public boolean isMatchOver()
	{
		for (int seat = 0; seat < 4; seat++)
			if (totalPoints[seat] >= Integer.getInteger("hearts.matchpoints", 100))
				return true;
		return false;
	}

	/** 1 for the lowest total, ties sharing a rank. */
	public int rank(int seat)
	{
		int rank = 1;
		for (int other = 0; other < 4; other++)
			if (totalPoints[other] < totalPoints[seat])
				rank++;
		return rank;
	}

	/** The cards on the table in the current trick, by seat, 0 where none. */
	public int[] trick()
	{
		return trick.clone();
	}
}
