package com.alnolia.hearts;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnolia.card.Card;
import com.alnolia.events.*;
import com.alnolia.hearts.a.Hand;
import com.alnolia.hearts.a.Turn;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.hearts.a.TableSettings;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import talk.engine.EngineController;
import talk.xmpp.Jid;
import talk.xmpp.XmppSocket;

/**
 * The Hearts service's refusals, from MainApp's entries through HeartsSession to the stand-in
 * Hearts service and back. The events HeartsSession posts for the UI thread are recorded, not run, as the screens
 * they would reach are not open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class HeartsProtocolTest
{
	/**
	 * The JID of the user logged in as "1001" in start(); the turn loop below waits for this
	 * player.
	 */
	private static final String ALICE = "fb_1001@game.xmpp.cardgame.example";

	/** Keeps what the session posts to the UI thread. */
	static class Recorder extends Handler
	{
		/**
		 * Written by the session's threads while the test thread iterates and removes. A
		 * copy-on-write list iterates over a snapshot and never throws
		 * ConcurrentModificationException.
		 */
		final List<Object> posted = new CopyOnWriteArrayList<>();

		Recorder()
		{
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis)
		{
			posted.add(msg.getCallback());
			// Reports the message as queued, so the poster goes on as if it will run.
			return true;
		}
	}

	private final Recorder ui = new Recorder();
	private GameServer server;
	private MainApp app;

	@Before
	public void start() throws Exception
	{
		System.setProperty("hearts.seed", "7");
		System.setProperty("hearts.restart", "0");
		server = new GameServer("stubs/gameserver/users.txt");
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
		app = (MainApp) RuntimeEnvironment.getApplication();
		// Must come before login, or the session's first posts reach the real main looper and are
		// not recorded.
		record();
		app.login("1001", "token-1001");
		online(app.sessionManager);
	}

	@After
	public void stop() throws Exception
	{
		app.sessionManager.shutdown(false);
		server.stop();
	}

	private void record() throws Exception
	{
		Field handler = EngineController.class.getDeclaredField("handler");
		handler.setAccessible(true);
		handler.set(null, ui);
	}

	private static void online(EngineController session) throws InterruptedException
	{
		// Blocks until the session reports state 5, the state these tests take as logged in.
		waitFor(() -> session.getState() == 5);
	}

	/** The first recorded event of one of these types, taken off the record. */
	private Object next(Class<?>... types) throws InterruptedException
	{
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Object event : ui.posted)
				for (Class<?> type : types)
					if (type.isInstance(event))
					{
						found[0] = event;
						// Taking the event off the record lets a second call for the same type
						// return the next one. remove's true ends the wait.
						return ui.posted.remove(event);
					}
			return false;
		});
		return found[0];
	}

	private static Object get(Object event, String field) throws Exception
	{
		Field f = event.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(event);
	}

	/**
	 * Sorted, so comparisons do not depend on the order the cards arrive in.
	 */
	private static List<Integer> values(Iterator cards)
	{
		List<Integer> values = new ArrayList<>();
		while (cards.hasNext())
			values.add(((Card) cards.next()).getValue());
		Collections.sort(values);
		return values;
	}

	private static Iterator cards(List<Integer> values)
	{
		List<Card> cards = new ArrayList<>();
		for (int v : values)
			cards.add(new Card(v));
		return cards.iterator();
	}

	/**
	 * What the service refuses reaches the client: a second table while seated, a pass of two cards
	 * where three are asked, and a card that breaks the first trick's rules (2 of clubs leads,
	 * clubs follow, no points when there is a choice).
	 */
	@Test
	public void refusalsReachTheClient() throws Exception
	{
		app.joinPublicTable();
		Jid table = (Jid) get(next(JoinTableSessionEvent.class), "table");
		app.joinPublicTable();
		assertEquals("You are already playing at another table", get(next(JoinTableSessionEvent.class), "error"));

		Hand hand = (Hand) get(next(HandCardsEvent.class), "hand");
		assertEquals(PassDirection.LEFT, hand.getDirection());
		List<Integer> mine = values(hand.cardIterator());
		// Two cards where three are asked. The refusal comes back as a CardsReceivedEvent with
		// null cards.
		app.passCards(table, cards(mine.subList(0, 2)));
		assertNull(get(next(CardsReceivedEvent.class), "cards"));
		// Copied, because subList is a view of mine, and mine.removeAll below would invalidate it.
		List<Integer> passed = new ArrayList<>(mine.subList(10, 13));
		app.passCards(table, cards(passed));
		assertEquals(passed, values((Iterator) get(next(CardsReceivedEvent.class), "cards")));
		mine.removeAll(passed);
		// The hand now holds the three cards received in place of the three passed.
		mine.addAll(values((Iterator) get(next(PassedCardsEvent.class), "cards")));

		Turn turn = (Turn) get(next(TurnUpdateEvent.class), "match");
		while (!turn.getPlayer().asString().equals(ALICE))
			turn = (Turn) get(next(TurnUpdateEvent.class), "match");
		// Picks a card the first trick's rules forbid. If value 2 is held, any other card. Else,
		// if any value of 13 or less is held, one above 13. Else 51 or 27 to 39. get() throws if
		// nothing in the hand matches.
		boolean clubs = mine.stream().anyMatch(v -> v <= 13);
		int illegal = mine.stream().filter(v -> mine.contains(2) ? v != 2 : clubs ? v > 13 : v == 51 || v > 26 && v < 40)
				.findFirst().get();
		app.makeMove(table, new Card(illegal));
		assertFalse((Boolean) get(next(MoveResultEvent.class), "accepted"));
	}

	/**
	 * Answers without the parts the client can do without reach it: a created table without its
	 * timeout and index, a snapshot before any card is on the floor (no floor), a table closed
	 * without a seat index, a seat refused without an index.
	 */
	@Test
	public void answersWithoutOptionalPartsReachTheClient() throws Exception
	{
		// Registered before the request, so this answer replaces the usual one. It lacks the
		// timeout and index, and the seat push lacks an index.
		server.addHandler("hearts:iq:createtable", (s, iq, q) -> {
			s.reply(iq, "result", "<query xmlns='hearts:iq:createtable'><tableid>table9.hearts.game.example</tableid></query>");
			s.push("hearts:iq:tableinfo", "<name>Mine</name><numplayers>4</numplayers>");
			s.push("hearts:iq:updateseat", "<seat event='kill'/>");
		});
		server.addHandler("hearts:iq:chooseindex", (s, iq, q) -> s.reply(iq, "error",
				"<query xmlns='hearts:iq:chooseindex'/><error xmlns='hearts:iq:chooseindex'>Seat taken</error>"));
		app.createPrivateTable(new TableSettings(null, "Mine", "", 4));
		assertEquals(true, get(next(CreateTableSessionEvent.class), "created"));
		assertNotNull(get(next(TableInfoEvent.class), "table"));
		assertEquals(Type.TABLE_KILL, get(next(PlayerSessionEvent.class), "type"));
		app.setPlayerPosition(new Jid("table9.hearts.game.example"), 2);
		assertEquals("Seat taken", get(next(IndexChosenSessionEvent.class), "error"));
	}
}
