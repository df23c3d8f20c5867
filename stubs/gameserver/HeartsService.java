/*
 * Stand-in for the game server's Hearts service hearts.game.example (not the real service), hooked
 * into GameServer by namespace. Plain: a public table seats the user with the robots
 * robot1..3@robots.cardgame.example; a private table waits for the friends its creator invites.
 * HeartsGame deals (the system property hearts.seed makes the deals repeatable), exchanges
 * passes, refuses an illegal card and scores; robots pass their highest cards and play their
 * lowest legal one. A match ends at 100 points; coins go by rank. It keeps a leaderboard of the
 * server's users by money and the invitations of its users (an answered invitation, or one whose
 * inviter leaves the table, is withdrawn from its invitee), passes a table's chat on to the other
 * users seated there, and answers the product list from its data file (products.txt beside
 * users.txt). Tables are named tableN.hearts.game.example.
 */
package gameserver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HeartsService
{
	public static final String SERVICE = "hearts.game.example";
	static final String[] ROBOTS = { "robot1@robots.cardgame.example", "robot2@robots.cardgame.example", "robot3@robots.cardgame.example" };
	static final int[] PRIZES = { 100, 50, 20, 0 };
	static final int TIMEOUT = 30;

	/** One table: four seats (a user, a robot or null) and the game once all are taken. */
	class Table
	{
		final String jid = "table" + ++tableCount + "." + SERVICE;
		String name;
		String password = "";
		final String[] seats = new String[4];
		final boolean[] robot = new boolean[4];
		HeartsGame game;

		int seatOf(String user)
		{
			for (int i = 0; i < 4; i++)
				if (user.equals(seats[i]))
					return i;
			return -1;
		}
	}

	private final GameServer server;
	private final String productsFile;
	private final Map<String, Table> tables = new HashMap<>();
	private final Map<String, Table> seated = new HashMap<>();
	private final Map<String, List<String[]>> invitations = new HashMap<>();
	private final Timer timer = new Timer("hearts", true);
	private int tableCount;
	private int pushCount;

	public HeartsService(GameServer server, String productsFile)
	{
		this.server = server;
		this.productsFile = productsFile;
		String[] namespaces = { "hearts:iq:jointable", "hearts:iq:createtable", "hearts:iq:leaderboard", "hearts:iq:invitations",
				"game:iq:activetable", "game:iq:joinactivetable", "hearts:iq:invitefriend", "hearts:iq:invitereply", "hearts:iq:chooseindex",
				"hearts:iq:pass", "hearts:iq:move", "hearts:iq:leavetable", "hearts:response:leave", "hearts:iq:productlist" };
		for (String ns : namespaces)
			server.addHandler(ns, this::handle);
		server.setMessageHandler(this::chat);
		server.onAvailable = this::pushMoney;
	}

	/** A user's balance reaches the client only by the money push: it hears it on coming online. */
	private synchronized void pushMoney(String user)
	{
		push(user, SERVICE, "hearts:iq:updatemoney", "<money>" + profile(user)[2] + "</money>");
	}

	private synchronized void handle(GameServer.Session s, Element iq, Element q) throws IOException
	{
		String ns = q.getNamespaceURI();
		String user = s.getUser();
		Table t = tables.get(iq.getAttribute("to"));
		String what = ns.substring(ns.lastIndexOf(':') + 1);
		if (ns.startsWith("hearts:iq:") && !iq.getAttribute("to").equals(SERVICE) && t == null)
		{
			s.reply(iq, "error", "<error xmlns='" + ns + "'>No such table</error>");
			return;
		}
		switch (what)
		{
		case "jointable":
			if (seated.containsKey(user))
			{
				s.reply(iq, "error", "<error xmlns='" + ns + "'>You are already playing at another table</error>");
				return;
			}
			t = newTable("Public table", user);
			for (int i = 1; i < 4; i++)
			{
				t.seats[i] = ROBOTS[i - 1];
				t.robot[i] = true;
			}
			s.reply(iq, "result", "<query xmlns='" + ns + "'><tableid>" + t.jid + "</tableid></query>");
			// Dealt before the snapshot: the game screen opens after the hand's push and takes
			// its cards from the snapshot.
			deal(t);
			pushTableInfo(t);
			break;
		case "createtable":
			if (seated.containsKey(user))
			{
				s.reply(iq, "error", "<error xmlns='" + ns + "'>You are already playing at another table</error>");
				return;
			}
			t = newTable(GameServer.text(GameServer.child(q, "name")), user);
			t.password = GameServer.text(GameServer.child(q, "password"));
			s.reply(iq, "result", "<query xmlns='" + ns + "'><name>" + GameServer.esc(t.name) + "</name><tableid>" + t.jid + "</tableid><password>"
					+ GameServer.esc(t.password) + "</password><timeout>" + TIMEOUT + "</timeout><index>1</index><numplayers>4</numplayers></query>");
			pushTableInfo(t);
			break;
		case "leaderboard":
			s.reply(iq, "result", "<query xmlns='" + ns + "'>" + leaderboard() + "</query>");
			break;
		case "invitations":
			StringBuilder list = new StringBuilder();
			for (String[] inv : invitations.getOrDefault(user, new ArrayList<>()))
				list.append("<invitation><tableid>").append(inv[0]).append("</tableid><sender>").append(inv[1]).append("</sender><name>")
						.append(GameServer.esc(profile(inv[1])[0])).append("</name><time>").append(inv[2]).append("</time></invitation>");
			s.reply(iq, "result", "<query xmlns='" + ns + "'>" + list + "</query>");
			break;
		case "activetable":
			t = seated.get(user);
			s.reply(iq, "result", "<query xmlns='" + ns + "'><table>" + (t == null ? "" : t.jid) + "</table></query>");
			break;
		case "joinactivetable":
			t = seated.get(user);
			if (t == null)
			{
				s.reply(iq, "error", "<error xmlns='" + ns + "'>No active table</error>");
			}
			else if (GameServer.text(GameServer.child(q, "choice")).equals("yes"))
			{
				s.reply(iq, "result", "");
				pushTableInfo(t);
			}
			else
			{
				leave(t, user);
				s.reply(iq, "result", "");
			}
			break;
		case "invitefriend":
			for (Element f = first(q, "friend"); f != null; f = next(f, "friend"))
			{
				String friend = GameServer.text(f);
				invitations.computeIfAbsent(friend, k -> new ArrayList<>())
						.add(new String[] { t.jid, user, String.valueOf(System.currentTimeMillis() / 1000) });
				push(friend, t.jid, "hearts:iq:invitation",
						"<sender>" + user + "</sender><name>" + GameServer.esc(t.name) + "</name><numplayers>4</numplayers>");
			}
			s.reply(iq, "result", "");
			break;
		case "invitereply":
			String inviter = takeInvitation(user, t.jid);
			boolean accept = GameServer.child(q, "accept") != null;
			int free = -1;
			for (int i = 3; i >= 0 && t.game == null; i--)
				free = t.seats[i] == null ? i : free;
			if (accept && (free < 0 || seated.containsKey(user)))
			{
				s.reply(iq, "error", "<error xmlns='" + ns + "'>" + (free < 0 ? "The table is full" : "You are already playing at another table") + "</error>");
				return;
			}
			if (accept)
			{
				t.seats[free] = user;
				seated.put(user, t);
			}
			s.reply(iq, "result", "<query xmlns='" + ns + "'>" + (accept ? "<accept/>" : "") + "</query>");
			if (inviter != null)
			{
				withdrawn(user, t, inviter);
				push(inviter, t.jid, "hearts:iq:invitationreply", "<friend>" + user + "</friend>" + (accept ? "<accepted/>" : ""));
			}
			if (accept)
			{
				pushSeat(t, free, "join", user);
				pushTableInfo(t);
				if (full(t))
					deal(t);
			}
			break;
		case "chooseindex":
			// A user watching this table (the client shows it "Sit Here") takes an empty seat; a seated user is refused.
			int index = parse(GameServer.text(GameServer.child(q, "index")));
			if (index < 1 || index > 4 || t.seats[index - 1] != null || t.game != null || t.seatOf(user) >= 0 || seated.get(user) != t)
			{
				s.reply(iq, "error", "<query xmlns='" + ns + "'><index>" + index + "</index></query><error xmlns='" + ns + "'>Seat " + index
						+ " can not be taken</error>");
				return;
			}
			t.seats[index - 1] = user;
			s.reply(iq, "result", "<query xmlns='" + ns + "'><index>" + index + "</index></query>");
			pushSeat(t, index - 1, "join", user);
			if (full(t))
				deal(t);
			break;
		case "pass":
			List<Integer> cards = new ArrayList<>();
			for (Element c = first(GameServer.child(q, "cards"), "card"); c != null; c = next(c, "card"))
				cards.add(parse(GameServer.text(c)));
			String error = t.game == null || t.seatOf(user) < 0 ? "Not playing" : t.game.pass(t.seatOf(user), toArray(cards));
			if (error != null)
			{
				s.reply(iq, "error", "<error xmlns='" + ns + "'>" + error + "</error>");
				return;
			}
			s.reply(iq, "result", "<query xmlns='" + ns + "'><cards>" + cardsXml(toArray(cards), null) + "</cards></query>");
			if (t.game.allPassed())
				exchange(t);
			break;
		case "move":
			int card = parse(GameServer.text(GameServer.child(q, "card")));
			error = t.game == null || t.seatOf(user) < 0 ? "Not playing" : t.game.play(t.seatOf(user), card);
			if (error != null)
			{
				s.reply(iq, "error", "<error xmlns='" + ns + "'>" + error + "</error>");
				return;
			}
			s.reply(iq, "result", "<query xmlns='" + ns + "'><card>" + card + "</card></query>");
			pushCardPlayed(t, user, card);
			advance(t);
			break;
		case "leavetable":
			if (seated.get(user) != t)
			{
				s.reply(iq, "error", "<error xmlns='" + ns + "'>Not at this table</error>");
				return;
			}
			s.reply(iq, "result", "");
			leave(t, user);
			break;
		case "productlist":
			s.reply(iq, "result", "<query xmlns='" + ns + "'>" + products(GameServer.text(GameServer.child(q, "platform"))) + "</query>");
			break;
		default:
			// hearts:response:leave: nothing to decide, as no one asks to leave
			s.reply(iq, "result", "");
		}
	}

	private Table newTable(String name, String user)
	{
		Table t = new Table();
		t.name = name;
		t.seats[0] = user;
		tables.put(t.jid, t);
		seated.put(user, t);
		return t;
	}

	private static boolean full(Table t)
	{
		for (String seat : t.seats)
			if (seat == null)
				return false;
		return true;
	}

	/** Deals a round: every user gets its hand; robots pass at once. */
	private void deal(Table t)
	{
		if (t.game == null)
		{
			Long seed = Long.getLong("hearts.seed");
			t.game = new HeartsGame(seed == null ? new Random() : new Random(seed));
		}
		HeartsGame g = t.game;
		g.deal();
		for (int seat = 0; seat < 4; seat++)
		{
			if (t.robot[seat])
			{
				if (g.isPassing())
					g.pass(seat, g.robotPass(seat));
				continue;
			}
			push(t.seats[seat], t.jid, "hearts:iq:handcards", "<cards>" + cardsXml(null, g.hand(seat)) + "</cards>"
					+ (g.isPassing() ? "<pass><value>" + g.getPassDirection() + "</value><timeout>" + TIMEOUT + "</timeout><numcards>3</numcards></pass>" : ""));
		}
		if (!g.isPassing())
			advance(t);
	}

	/** Each user hears what it got and from whom; then the play starts. */
	private void exchange(Table t)
	{
		HeartsGame g = t.game;
		for (int from = 0; from < 4; from++)
		{
			int to = g.passTarget(from);
			if (!t.robot[to])
				push(t.seats[to], t.jid, "hearts:iq:passed", "<sender>" + t.seats[from] + "</sender><cards>" + cardsXml(g.passedBy(from), null)
						+ "</cards><pass_value>" + g.getPassDirection() + "</pass_value>");
		}
		g.exchange();
		advance(t);
	}

	/** Turns until a user must play: robots play their lowest legal card; full tricks and rounds end. */
	private void advance(Table t)
	{
		HeartsGame g = t.game;
		while (true)
		{
			if (g.isTrickComplete())
			{
				List pointCards = new ArrayList();
				int winner = g.takeTrick(pointCards);
				int points = 0;
				int[] cards = new int[pointCards.size()];
				for (int i = 0; i < cards.length; i++)
					points += HeartsGame.points(cards[i] = (Integer) pointCards.get(i));
				pushAll(t, "hearts:iq:trickwinner", "<player>" + t.seats[winner] + "</player><points>" + points + "</points><pointcards>"
						+ cardsXml(cards, null) + "</pointcards>");
				if (g.isRoundOver())
				{
					endRound(t);
					return;
				}
			}
			int seat = g.getTurn();
			pushAll(t, "hearts:iq:turn", "<player>" + t.seats[seat] + "</player><index>" + (seat + 1) + "</index><timeout>" + TIMEOUT + "</timeout>"
					+ (g.isHeartsBroken() ? "<heartsbroken/>" : "") + "<suit>" + g.leadSuit() + "</suit>");
			if (!t.robot[seat])
				return;
			int card = g.robotCard(seat);
			g.play(seat, card);
			pushCardPlayed(t, t.seats[seat], card);
		}
	}

	/**
	 * Scores the round; at 100 (hearts.matchpoints) the match ends: the users get coins by rank and
	 * stand up to watch (a "watch" seat event) until they sit again or leave. Else a new round follows.
	 */
	private void endRound(Table t)
	{
		HeartsGame g = t.game;
		int moon = g.moonShooter();
		int[] score = g.scoreRound();
		boolean over = g.isMatchOver();
		int restart = Integer.getInteger("hearts.restart", 5);
		StringBuilder result = new StringBuilder("<restart>" + (over ? -1 : restart) + "</restart>");
		for (int seat = 0; seat < 4; seat++)
			result.append("<player id='").append(t.seats[seat]).append("'><currentpoints").append(seat == moon ? " shoot_the_moon='true'" : "").append('>')
					.append(score[seat]).append("</currentpoints><overallpoints>").append(g.totals()[seat]).append("</overallpoints></player>");
		if (over)
		{
			result.append("<matchover>");
			for (int seat = 0; seat < 4; seat++)
				result.append("<player coins='").append(PRIZES[g.rank(seat) - 1]).append("'>").append(t.seats[seat]).append("</player>");
			result.append("</matchover>");
		}
		pushAll(t, "hearts:iq:result", result.toString());
		if (!over)
		{
			if (restart <= 0)
				deal(t);
			else
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						synchronized (HeartsService.this)
						{
							if (tables.get(t.jid) == t)
								deal(t);
						}
					}
				}, restart * 1000L);
			return;
		}
		for (int seat = 0; seat < 4; seat++)
		{
			if (t.robot[seat])
				continue;
			String[] p = profile(t.seats[seat]);
			int prize = PRIZES[g.rank(seat) - 1];
			p[2] = String.valueOf(parse(p[2]) + prize);
			push(t.seats[seat], SERVICE, "hearts:iq:updatemoney", "<money>" + p[2] + "</money><message>You finished #" + g.rank(seat) + " and won " + prize
					+ " coins</message>");
			pushSeat(t, seat, "watch", t.seats[seat]);
			t.seats[seat] = null;
		}
		t.game = null;
	}

	/** A robot takes the seat of a user who leaves a game; the table closes when no user is left. */
	private void leave(Table t, String user)
	{
		for (Map.Entry<String, List<String[]>> invited : invitations.entrySet())
			for (Iterator<String[]> it = invited.getValue().iterator(); it.hasNext();)
			{
				String[] inv = it.next();
				if (inv[0].equals(t.jid) && inv[1].equals(user))
				{
					it.remove();
					withdrawn(invited.getKey(), t, user);
				}
			}
		int seat = t.seatOf(user);
		seated.remove(user);
		if (seat >= 0 && t.game == null)
		{
			t.seats[seat] = null;
			pushSeat(t, seat, "leave", user);
		}
		else if (seat >= 0)
		{
			for (int r = 2; r >= 0; r--)
				t.seats[seat] = t.seatOf(ROBOTS[r]) < 0 ? ROBOTS[r] : t.seats[seat];
			t.robot[seat] = true;
			pushSeat(t, seat, "player_changed", t.seats[seat]);
		}
		if (!seated.containsValue(t))
		{
			tables.remove(t.jid);
			return;
		}
		if (seat < 0)
			return;
		if (t.game != null && !t.game.isPassing() && t.game.getTurn() == seat)
			advance(t);
		else if (t.game != null && t.game.isPassing())
		{
			t.game.pass(seat, t.game.robotPass(seat));
			if (t.game.allPassed())
				exchange(t);
		}
	}

	private String takeInvitation(String user, String table)
	{
		for (Iterator<String[]> it = invitations.getOrDefault(user, new ArrayList<>()).iterator(); it.hasNext();)
		{
			String[] inv = it.next();
			if (inv[0].equals(table))
			{
				it.remove();
				return inv[1];
			}
		}
		return null;
	}

	/** Tells the invitee that the invitation to t from inviter is withdrawn. */
	private void withdrawn(String invitee, Table t, String inviter)
	{
		push(invitee, t.jid, "hearts:iq:invitation", "<sender>" + inviter + "</sender><name>" + GameServer.esc(t.name)
				+ "</name><numplayers>4</numplayers><destroy/>");
	}

	/**
	 * A message to a table goes to each other user seated there, from the table with the sender's
	 * address as resource; robots take none.
	 */
	private synchronized void chat(GameServer.Session s, Element message)
	{
		Table t = tables.get(message.getAttribute("to"));
		if (t == null || t.seatOf(s.getUser()) < 0)
			return;
		String body = GameServer.esc(GameServer.text(GameServer.child(message, "body")));
		for (int seat = 0; seat < 4; seat++)
			if (!t.robot[seat] && t.seats[seat] != null && !t.seats[seat].equals(s.getUser()))
				for (GameServer.Session to : server.online(t.seats[seat]))
					to.send("<message type='chat' from='" + t.jid + "/" + s.getUser() + "' to='" + to.jid + "'><body>" + body + "</body></message>");
	}

	/** The server's profile (name, gender, money) of a user; a guest gets one when first seen. */
	private String[] profile(String user)
	{
		return server.profiles.computeIfAbsent(user, u -> new String[] { u.substring(0, Math.max(0, u.indexOf('@'))), "male", "1000" });
	}

	private String leaderboard()
	{
		List<String> users = new ArrayList<>(server.profiles.keySet());
		users.sort((a, b) -> parse(profile(b)[2]) - parse(profile(a)[2]));
		StringBuilder xml = new StringBuilder();
		for (int i = 0; i < users.size(); i++)
		{
			String[] p = profile(users.get(i));
			xml.append("<leader rank='").append(i + 1).append("'><user>").append(users.get(i)).append("</user><name>").append(GameServer.esc(p[0]))
					.append("</name><money>").append(p[2]).append("</money><gender>").append(p[1]).append("</gender><hash>")
					.append(server.photoHash(users.get(i))).append("</hash></leader>");
		}
		return xml.toString();
	}

	/** Lines of the data file: platform sku icon-url title. */
	private String products(String platform) throws IOException
	{
		StringBuilder xml = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new FileReader(productsFile, StandardCharsets.UTF_8)))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				String[] f = line.trim().split("\\s+", 4);
				if (f.length == 4 && f[0].equals(platform))
					xml.append("<productid name='").append(GameServer.esc(f[3])).append("' url='").append(GameServer.esc(f[2])).append("'>")
							.append(GameServer.esc(f[1])).append("</productid>");
			}
		}
		return xml.toString();
	}

	/** The snapshot of the table as each user sees it: its own cards only. */
	private void pushTableInfo(Table t)
	{
		HeartsGame g = t.game;
		for (int me = 0; me < 4; me++)
		{
			if (t.seats[me] == null || t.robot[me])
				continue;
			StringBuilder xml = new StringBuilder("<name>" + GameServer.esc(t.name) + "</name><numplayers>4</numplayers><timeout>" + TIMEOUT
					+ "</timeout><gamestate>");
			if (g != null)
			{
				xml.append(g.isHeartsBroken() ? "<heartsbroken/>" : "");
				if (g.isPassing())
					xml.append("<pass count='3'>").append(g.getPassDirection()).append("</pass>");
			}
			xml.append("</gamestate>");
			if (g != null && g.getTurn() >= 0)
				xml.append("<current index='").append(g.getTurn() + 1).append("'><current_timeout>").append(TIMEOUT).append("</current_timeout></current>");
			for (int seat = 0; seat < 4; seat++)
			{
				xml.append("<seat index='").append(seat + 1).append("'>");
				if (t.seats[seat] != null)
				{
					String[] p = t.robot[seat] ? new String[] { t.seats[seat].substring(0, t.seats[seat].indexOf('@')), "", "0" } : profile(t.seats[seat]);
					xml.append("<player>").append(t.seats[seat]).append("</player><name>").append(GameServer.esc(p[0])).append("</name><vcard>")
							.append(server.photoHash(t.seats[seat])).append("</vcard>");
					if (g != null)
						xml.append("<hearts>").append(g.roundPoints()[seat]).append("</hearts><tricks>").append(g.tricksTaken()[seat]).append("</tricks>");
					xml.append("<money>").append(p[2]).append("</money><cards count='").append(g == null ? 0 : g.hand(seat).size()).append("'>")
							.append(g != null && seat == me ? cardsXml(null, g.hand(seat)) : "").append("</cards>");
				}
				xml.append("</seat>");
			}
			xml.append("<floor>");
			for (int seat = 0; g != null && seat < 4; seat++)
				if (g.trick()[seat] != 0)
					xml.append("<card index='").append(seat + 1).append("'>").append(g.trick()[seat]).append("</card>");
			xml.append("</floor>");
			push(t.seats[me], t.jid, "hearts:iq:tableinfo", xml.toString());
		}
	}

	private void pushSeat(Table t, int seat, String event, String player)
	{
		String[] p = t.robot[seat] ? new String[] { player.substring(0, player.indexOf('@')), "", "0" } : profile(player);
		pushAll(t, "hearts:iq:updateseat", "<seat index='" + (seat + 1) + "' event='" + event + "'><player>" + player + "</player><name>"
				+ GameServer.esc(p[0]) + "</name><hash>" + server.photoHash(player) + "</hash><money>" + p[2] + "</money></seat>");
	}

	private void pushCardPlayed(Table t, String player, int card)
	{
		for (int seat = 0; seat < 4; seat++)
			if (!t.robot[seat] && t.seats[seat] != null && !t.seats[seat].equals(player))
				push(t.seats[seat], t.jid, "hearts:iq:cardplayed", "<player>" + player + "</player><card>" + card + "</card>");
	}

	/** To the table's users, seated or watching. */
	private void pushAll(Table t, String namespace, String inner)
	{
		for (Map.Entry<String, Table> user : seated.entrySet())
			if (user.getValue() == t)
				push(user.getKey(), t.jid, namespace, inner);
	}

	/** A set iq from the table or the service to each connection of the user. */
	private void push(String user, String from, String namespace, String inner)
	{
		for (GameServer.Session s : server.online(user))
			s.send("<iq type='set' id='hearts" + pushCount++ + "' from='" + from + "' to='" + s.jid + "'><query xmlns='" + namespace + "'>" + inner
					+ "</query></iq>");
	}

	private static String cardsXml(int[] cards, List hand)
	{
		StringBuilder xml = new StringBuilder();
		for (int i = 0; i < (cards != null ? cards.length : hand.size()); i++)
			xml.append("<card>").append(cards != null ? cards[i] : hand.get(i)).append("</card>");
		return xml.toString();
	}

	private static int[] toArray(List<Integer> list)
	{
		int[] a = new int[list.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = list.get(i);
		return a;
	}

	private static int parse(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private static Element first(Element parent, String name)
	{
		return GameServer.child(parent, name);
	}

	private static Element next(Element e, String name)
	{
		for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getLocalName().equals(name))
				return (Element) n;
		return null;
	}
}
