package com.alnolia.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnolia.android.billing.InAppProduct;
import com.alnolia.card.Card;
import com.alnolia.events.*;
import com.alnolia.hearts.a.ContactInfo;
import com.alnolia.hearts.a.Hand;
import com.alnolia.hearts.a.Match;
import com.alnolia.hearts.a.Participant;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.hearts.a.Player;
import com.alnolia.hearts.a.Ranking;
import com.alnolia.hearts.a.Session;
import com.alnolia.hearts.a.Table;
import com.alnolia.tasks.HeartsSession;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import talk.engine.EngineController;
import talk.xmpp.ConnectionSettings;
import talk.xmpp.Jid;
import talk.xmpp.XmppSocket;

/**
 * The Hearts jobs from MainApp's entries through HeartsSession to the stand-in Hearts service and
 * back. The events HeartsSession posts for the UI thread are recorded, not run, as the screens
 * they would reach are not open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class HeartsProtocolTest
{
	private static final String ALICE = "fb_1001@game.xmpp.cardgame.example";
	private static final String BOB = "fb_1002@game.xmpp.cardgame.example";

	/** Keeps what the session posts to the UI thread. */
	static class Recorder extends Handler
	{
		final List<Object> posted = new CopyOnWriteArrayList<>();

		Recorder()
		{
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis)
		{
			posted.add(msg.getCallback());
			return true;
		}
	}

	private final Recorder ui = new Recorder();
	private GameServer server;
	private MainApp app;
	private HeartsSession bob;

	@Before
	public void start() throws Exception
	{
		System.setProperty("hearts.seed", "7");
		System.setProperty("hearts.restart", "0");
		server = new GameServer("stubs/gameserver/users.txt");
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
		app = (MainApp) RuntimeEnvironment.getApplication();
		record();
		app.login("1001", "token-1001");
		online(app.sessionManager);
	}

	@After
	public void stop() throws Exception
	{
		app.sessionManager.shutdown(false);
		if (bob != null)
			bob.shutdown(false);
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
		for (int i = 0; i < 250 && session.getState() != 5; i++)
			Thread.sleep(20);
		assertEquals(5, session.getState());
	}

	private HeartsSession loginBob() throws Exception
	{
		ConnectionSettings settings = new ConnectionSettings();
		settings.setServer("xmpp.cardgame.example", 5222);
		settings.setUsername("fb_1002");
		settings.setPassword("token-1002");
		settings.setDomain("game.xmpp.cardgame.example");
		bob = new HeartsSession(settings, app);
		record();
		bob.connect(false);
		online(bob);
		return bob;
	}

	/** The first recorded event of one of these types, taken off the record. */
	private Object next(Class<?>... types) throws InterruptedException
	{
		for (int i = 0; i < 500; i++)
		{
			for (Object event : ui.posted)
			{
				for (Class<?> type : types)
				{
					if (type.isInstance(event))
					{
						ui.posted.remove(event);
						return event;
					}
				}
			}
			Thread.sleep(20);
		}
		fail("no " + Arrays.toString(types) + " in " + ui.posted);
		return null;
	}

	/** The next seat event of this type. */
	private Object seatEvent(Type type) throws Exception
	{
		Object event = next(PlayerSessionEvent.class);
		while (get(event, "type") != type)
			event = next(PlayerSessionEvent.class);
		return event;
	}

	private static Object get(Object event, String field) throws Exception
	{
		Field f = event.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(event);
	}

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
	 * Plays a dealt round: the pass (none in every fourth round), then on each turn the lowest card
	 * the service takes. The first round also tries a card that breaks the first trick's rules.
	 */
	private Ranking playRound(Jid table, boolean first) throws Exception
	{
		Hand hand = (Hand) get(next(HandCardsEvent.class), "hand");
		List<Integer> mine = values(hand.cardIterator());
		assertEquals(13, mine.size());
		if (hand.getDirection() != PassDirection.NONE)
		{
			assertEquals(3, hand.getPassCount());
			if (first)
			{
				app.sendTableUpdates(table, cards(mine.subList(0, 2)));
				assertNull(get(next(CardsReceivedEvent.class), "cards"));
			}
			List<Integer> passed = new ArrayList<>(mine.subList(10, 13));
			app.sendTableUpdates(table, cards(passed));
			assertEquals(passed, values((Iterator) get(next(CardsReceivedEvent.class), "cards")));
			Object received = next(PassedCardsEvent.class);
			assertEquals(hand.getDirection(), get(received, "direction"));
			mine.removeAll(passed);
			mine.addAll(values((Iterator) get(received, "cards")));
		}
		int tricks = 0;
		boolean refused = !first;
		while (true)
		{
			Object event = next(TurnUpdateEvent.class, TrickWinnerEvent.class, MatchResultEvent.class);
			if (event instanceof TrickWinnerEvent)
			{
				tricks++;
			}
			else if (event instanceof MatchResultEvent)
			{
				assertEquals(13, tricks);
				assertTrue(mine.isEmpty());
				return (Ranking) get(event, "ranking");
			}
			else if (((Match) get(event, "match")).getGuest().asString().equals(ALICE))
			{
				if (!refused)
				{
					// The first trick: 2 of clubs leads, clubs follow, no points when there is a choice
					boolean clubs = mine.stream().anyMatch(v -> v <= 13);
					int illegal = mine.stream().filter(v -> mine.contains(2) ? v != 2 : clubs ? v > 13 : v == 51 || v > 26 && v < 40)
							.findFirst().get();
					app.sendGameData(table, new Card(illegal));
					assertFalse((Boolean) get(next(MoveResultEvent.class), "accepted"));
					refused = true;
				}
				for (int card : new ArrayList<>(mine))
				{
					app.sendGameData(table, new Card(card));
					Object move = next(MoveResultEvent.class);
					if ((Boolean) get(move, "accepted"))
					{
						assertEquals(card, ((Card) get(move, "card")).getValue());
						mine.remove(Integer.valueOf(card));
						break;
					}
				}
			}
		}
	}

	@Test
	public void publicTableIsPlayedToTheMatchResultAndCoins() throws Exception
	{
		app.joinPublicTable();
		Jid table = (Jid) get(next(JoinTableSessionEvent.class), "table");
		Table info = (Table) get(next(TableInfoEvent.class), "table");
		assertEquals(table, info.getJid());
		assertEquals(4, info.getSeatCount());
		assertEquals(ALICE, info.getSeat(0).getJid().asString());
		assertEquals("robot1@robots.cardgame.example", info.getSeat(1).getJid().asString());
		app.joinPublicTable();
		assertEquals("You are already playing at another table", get(next(JoinTableSessionEvent.class), "error"));

		Ranking result = playRound(table, true);
		int points = 0;
		for (Iterator it = result.participantIterator(); it.hasNext();)
			points += ((Participant) it.next()).getPoints();
		assertTrue(points == 26 || points == 78);
		assertEquals(table, result.getOwner());
		int robotCards = 0;
		for (Object event : ui.posted)
			robotCards += event instanceof CardPlayedEvent ? 1 : 0;
		assertEquals(39, robotCards);

		while (result.getRank() != -1)
			result = playRound(table, false);
		Participant alice = null;
		for (Iterator it = result.participantIterator(); it.hasNext();)
		{
			Participant p = (Participant) it.next();
			alice = p.getJid().asString().equals(ALICE) ? p : alice;
			assertTrue(p.getScore() >= 0);
		}
		next(UpdateMoneyEvent.class); // the balance told on coming online
		Session money = (Session) get(next(UpdateMoneyEvent.class), "session");
		assertEquals(5000 + alice.getPrize(), money.getTimestamp());
		assertTrue(money.getToken().contains(alice.getPrize() + " coins"));
	}

	@Test
	public void privateTableSeatsAnInvitedFriend() throws Exception
	{
		app.createPrivateTable(new Player(null, "", "", 4));
		Object created = next(CreateTableSessionEvent.class);
		assertTrue((Boolean) get(created, "created"));
		assertEquals(1, get(created, "index"));
		Jid table = ((Player) get(created, "table")).getJid();

		loginBob();
		app.sessionManager.sendPlayerList(table, Arrays.asList(new Jid(BOB)));
		assertTrue((Boolean) get(next(InvitationResponseSessionEvent.class), "accepted"));
		Object invitation = next(TableChangedSessionEvent.class);
		assertEquals(table, get(invitation, "table"));
		assertEquals(ALICE, ((Jid) get(invitation, "sender")).asString());
		bob.sendLeaveTable();
		List invitations = (List) get(next(InvitationsReceivedSessionEvent.class), "invitations");
		assertEquals(1, invitations.size());

		bob.sendPlayerFlag(table, Boolean.TRUE);
		Object answer = next(GameResponseEvent.class);
		assertNull(get(answer, "error"));
		assertTrue((Boolean) get(answer, "accepted"));
		Object reply = next(InvitationReplySessionEvent.class);
		assertEquals(BOB, ((Jid) get(reply, "friend")).asString());
		assertEquals(table, get(reply, "table"));
		Object joined = seatEvent(Type.JOINED);
		while (!((Jid) get(joined, "player")).asString().equals(BOB))
			joined = seatEvent(Type.JOINED);
		assertEquals(2, get(joined, "number"));
		assertEquals(BOB, ((Jid) get(joined, "player")).asString());

		// A second seat for Bob, and Bob's seat for Alice, are refused
		bob.sendPlayerFlag(table, Boolean.TRUE);
		assertEquals("You are already playing at another table", get(next(GameResponseEvent.class), "error"));
		app.setPlayerPosition(table, 2);
		assertNotNull(get(next(IndexChosenSessionEvent.class), "error"));

		bob.sendKick(table);
		assertTrue((Boolean) get(next(LeaveResultEvent.class), "left"));
		assertEquals(2, get(seatEvent(Type.LEFT), "number"));
	}

	@Test
	public void lobbyJobs() throws Exception
	{
		app.refreshRoster();
		Iterator leaders = (Iterator) get(next(LeaderBoardSessionEvent.class), "leaders");
		ContactInfo first = (ContactInfo) leaders.next();
		assertEquals(ALICE, first.getJid().asString());
		assertEquals("5000", first.getGroup());

		app.requestInAppProducts();
		Vector products = (Vector) get(next(GetInAppProductListEvent.class), "products");
		assertEquals("chips_5000", ((InAppProduct) products.get(0)).getProductId());

		// No table yet; then the one just joined, which can be rejoined
		app.goOnline();
		assertNull(get(next(TaskSessionEvent.class), "table"));
		app.joinPublicTable();
		Jid table = (Jid) get(next(JoinTableSessionEvent.class), "table");
		app.goOnline();
		assertEquals(table, get(next(TaskSessionEvent.class), "table"));
		app.markFriendOnline(table);
		assertTrue((Boolean) get(next(RejoinSessionEvent.class), "done"));

		app.sendTableInvite(table, new Jid(ALICE), true);
		assertTrue((Boolean) get(next(ResponseEvent.class), "done"));
		app.removeFriend(table);
		assertTrue((Boolean) get(next(LeaveResultEvent.class), "left"));
		app.goOnline();
		assertNull(get(next(TaskSessionEvent.class), "table"));
	}
}
