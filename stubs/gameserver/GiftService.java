/*
 * Stand-in for the game server's virtual gift store (not the real service), hooked into GameServer
 * by namespace; the client sends its gift iqs to the user's own JID. The catalogue comes from a data
 * file (gifts.txt beside users.txt): the store's hash, the gift sheet's url and column count, and
 * each gift's category, tile index, cost and name. A purchase is priced from the catalogue against the buyer's coins: with
 * too few, buygiftRes carries the cost negated; else the coins go down, buygiftRes carries the cost,
 * the buyer and the receiver get recvgift, and the buyer a money update. The sheet image is a file
 * of the game server's web side (WebServer), where the code's download of the sheet's url comes.
 */
package gameserver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class GiftService
{
	private final GameServer server;
	private final Map<String, StringBuilder> categories = new LinkedHashMap<>();
	private final Map<String, Integer> costs = new HashMap<>();
	private String hash = "";
	private String url = "";
	private String columns = "0";

	public GiftService(GameServer server, String dataFile) throws IOException
	{
		this.server = server;
		try (BufferedReader in = new BufferedReader(new FileReader(dataFile, StandardCharsets.UTF_8)))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				String[] f = line.trim().split("\\s+", 5);
				if (f[0].equals("hash"))
					hash = f[1];
				else if (f[0].equals("sheet"))
				{
					url = f[1];
					columns = f[2];
				}
				else if (f[0].equals("gift"))
				{
					costs.put(f[2], Integer.parseInt(f[3]));
					categories.computeIfAbsent(f[1], k -> new StringBuilder()).append("<giftitem><name>").append(GameServer.esc(f[4]))
							.append("</name><cost>").append(f[3]).append("</cost><index>").append(f[2]).append("</index></giftitem>");
				}
			}
		}
		server.addHandler("game:iq:giftshash", (s, iq, q) -> s.reply(iq, "result", "<query xmlns='game:iq:giftshash'><giftshash>" + hash + "</giftshash></query>"));
		server.addHandler("game:iq:giftitems", (s, iq, q) -> s.reply(iq, "result", "<query xmlns='game:iq:giftitems'>" + items() + "</query>"));
		server.addHandler("game:iq:giftbuy", this::buy);
	}

	private String items()
	{
		StringBuilder xml = new StringBuilder("<url>" + GameServer.esc(url) + "</url><count>" + columns + "</count>");
		for (Map.Entry<String, StringBuilder> c : categories.entrySet())
			xml.append("<category ctype='").append(GameServer.esc(c.getKey())).append("'>").append(c.getValue()).append("</category>");
		return xml.toString();
	}

	/** The profile (name, gender, money) the Hearts service keeps; a guest gets one when first seen. */
	private String[] coins(String user)
	{
		return server.profiles.computeIfAbsent(user, u -> new String[] { u.substring(0, Math.max(0, u.indexOf('@'))), "male", "1000" });
	}

	private synchronized void buy(GameServer.Session s, Element iq, Element q)
	{
		String user = s.getUser();
		String friend = GameServer.text(GameServer.child(q, "friend_id"));
		String index = GameServer.text(GameServer.child(q, "index"));
		Integer cost = costs.get(index);
		if (cost == null)
		{
			s.reply(iq, "error", "<error type='cancel'><item-not-found xmlns='" + GameServer.NS_STANZAS + "'/></error>");
			return;
		}
		s.reply(iq, "result", "");
		String[] p = coins(user);
		int money = Integer.parseInt(p[2]);
		if (money < cost)
		{
			s.push("game:iq:buygiftRes", "<cost>" + -cost + "</cost>");
			return;
		}
		p[2] = String.valueOf(money - cost);
		s.push("game:iq:buygiftRes", "<cost>" + cost + "</cost>");
		Set<GameServer.Session> to = new LinkedHashSet<>(server.online(user));
		to.addAll(server.online(friend));
		for (GameServer.Session t : to)
			t.push("game:iq:recvgift", "<from_id>" + user + "</from_id><to_id>" + GameServer.esc(friend) + "</to_id><index>" + index + "</index>");
		s.push("hearts:iq:updatemoney", "<money>" + p[2] + "</money><message></message>");
	}
}
