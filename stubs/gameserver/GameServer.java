/*
 * Stand-in for the game's XMPP server (xmpp.cardgame.example), which can't be had here. A plain
 * server on loopback: stream, SASL PLAIN, resource binding and session; chat routed between the
 * connected users (a message to another address, such as a table, goes to the message handler);
 * a newer login of the same account replaces the older one. Guests of
 * visitor.game.xmpp.cardgame.example log in with their own name as password; the other accounts,
 * their friends (pushed with the account's own entry when the user comes online) and vCard
 * photos come from a data file (users.txt beside this file). Iqs for the server are answered by
 * handlers chosen by the namespace of their first child; more can be added with addHandler. No
 * TLS is offered. Its web side (WebServer) answers the client's HTTP and HTTPS requests.
 */
package gameserver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GameServer
{
	/** Answers an iq for the server whose first child, query, is in the handler's namespace. */
	public interface IqHandler
	{
		void handle(Session session, Element iq, Element query) throws Exception;
	}

	/** Takes a message to an address that is no user's, such as a table. */
	public interface MessageHandler
	{
		void handle(Session session, Element message) throws Exception;
	}

	public static final String VISITOR_DOMAIN = "visitor.game.xmpp.cardgame.example";
	static final String NS_CLIENT = "jabber:client";
	static final String NS_STREAM = "http://etherx.jabber.org/streams";
	static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
	static final String NS_BIND = "urn:ietf:params:xml:ns:xmpp-bind";
	static final String NS_SESSION = "urn:ietf:params:xml:ns:xmpp-session";
	static final String NS_STREAMS = "urn:ietf:params:xml:ns:xmpp-streams";
	static final String NS_STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";

	private final Map<String, String> passwords = new HashMap<>();
	final Map<String, String[]> profiles = new HashMap<>();
	private final Map<String, List<String>> friends = new HashMap<>();
	/** Facebook friends without a game account: id and name. */
	private final Map<String, List<String[]>> facebookFriends = new HashMap<>();
	private final Map<String, String> photos = new HashMap<>();
	private final Map<String, List<String>> pushIds = new ConcurrentHashMap<>();
	private final Map<String, IqHandler> handlers = new HashMap<>();
	private MessageHandler serviceMessages;
	private final Map<String, String> purchases = new HashMap<>();
	private final Set<String> usedReceipts = new HashSet<>();
	private final Set<String> available = ConcurrentHashMap.newKeySet();
	/** Told of each user who comes online. */
	java.util.function.Consumer<String> onAvailable = user -> { };
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final XMLInputFactory xmlFactory = XMLInputFactory.newFactory();
	private ServerSocket listener;
	private int counter;
	private final ChipsStore chips;
	private final WebServer web;
	/** The promotion and referral services on the web side. */
	public final PromoHttpService promotions;

	public GameServer(String dataFile) throws IOException
	{
		try (BufferedReader in = new BufferedReader(new FileReader(dataFile, StandardCharsets.UTF_8)))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				String[] f = line.trim().split("\\s+");
				if (f[0].equals("user"))
				{
					passwords.put(f[1], f[2]);
					profiles.put(f[1], new String[] { f[3], f[4], f[5] });
				}
				else if (f[0].equals("friend"))
				{
					friends.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
					friends.computeIfAbsent(f[2], k -> new ArrayList<>()).add(f[1]);
				}
				else if (f[0].equals("fbfriend"))
				{
					facebookFriends.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] { f[2], f[3] });
				}
				else if (f[0].equals("photo"))
				{
					photos.put(f[1], f[2]);
				}
			}
		}
		xmlFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		addHandler("urn:xmpp:ping", (s, iq, q) -> s.reply(iq, "result", ""));
		addHandler("alnolia:iq:push", (s, iq, q) -> {
			pushIds.computeIfAbsent(s.user, u -> new CopyOnWriteArrayList<>()).add(text(child(q, "regid")));
			s.reply(iq, "result", "");
		});
		addHandler("game:iq:refreshfriends", (s, iq, q) -> {
			s.reply(iq, "result", "");
			pushContacts(s.user);
		});
		addHandler("alnolia:game:vcards", this::vCard);
		addHandler("alnolia:iq:payment", this::receipt);
		new HeartsService(this, new java.io.File(new java.io.File(dataFile).getParentFile(), "products.txt").getPath());
		chips = new ChipsStore(this, new java.io.File(new java.io.File(dataFile).getParentFile(), "products.txt").getPath());
		new GiftService(this, new java.io.File(new java.io.File(dataFile).getParentFile(), "gifts.txt").getPath());
		web = new WebServer(new java.io.File(new java.io.File(dataFile).getParentFile(), "www").getPath());
		promotions = new PromoHttpService(web, new java.io.File(new java.io.File(dataFile).getParentFile(), "promotions.txt").getPath());
	}

	/**
	 * Listens on loopback at port (0 picks a free one) and returns the port; the web side listens on
	 * free ports, and the JVM's HTTP and HTTPS proxy settings point the client's HTTP and HTTPS
	 * requests at it (after stop they stay, so that a late request is refused here rather than going
	 * out).
	 */
	public int start(int port) throws Exception
	{
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(web.start()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(web.startTls()));
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try
			{
				while (true)
					new Session(listener.accept()).start();
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}, "game server");
		accept.setDaemon(true);
		accept.start();
		return listener.getLocalPort();
	}

	public void stop() throws IOException
	{
		listener.close();
		for (Session s : sessions)
			s.close();
		web.stop();
	}

	public void addHandler(String namespace, IqHandler handler)
	{
		handlers.put(namespace, handler);
	}

	public void setMessageHandler(MessageHandler handler)
	{
		serviceMessages = handler;
	}

	/** Lets a receipt with this purchase token through once; nothing else does. */
	public synchronized void addPurchase(String token)
	{
		addPurchase(token, null);
	}

	/** The same for a purchase of the product sku, whose chips the buyer gets once the receipt is accepted. */
	public synchronized void addPurchase(String token, String sku)
	{
		purchases.put(token, sku);
	}

	public void pushAdminMessage(String bareJid, String message)
	{
		for (Session s : online(bareJid))
			s.push("alnolia:game:adminmessage", "<message>" + esc(message) + "</message>");
	}

	/**
	 * Sends an account's own entry (the client takes it for the user's name) and the user's friends,
	 * each with its profile and whether it is online; a Facebook friend without a game account has
	 * no jabber id.
	 */
	public void pushContacts(String bareJid)
	{
		StringBuilder friendsXml = new StringBuilder();
		List<String> entries = new ArrayList<>(friends.getOrDefault(bareJid, new ArrayList<>()));
		if (passwords.containsKey(bareJid))
			entries.add(0, bareJid);
		for (String friend : entries)
		{
			String[] p = profiles.get(friend);
			String fbId = friend.substring(0, friend.indexOf('@')).replaceFirst("^fb_", "");
			friendsXml.append("<friend><name>").append(esc(p[0])).append("</name><fb_id>").append(fbId).append("</fb_id><jabber_id>")
					.append(friend).append("</jabber_id><vcard>").append(hash(photos.get(fbId))).append("</vcard><gender>").append(p[1])
					.append("</gender><status>").append(available.contains(friend) ? "online" : "offline").append("</status><money>")
					.append(p[2]).append("</money></friend>");
		}
		for (String[] f : facebookFriends.getOrDefault(bareJid, new ArrayList<>()))
			friendsXml.append("<friend><name>").append(esc(f[1])).append("</name><fb_id>").append(f[0]).append("</fb_id><jabber_id></jabber_id></friend>");
		for (Session s : online(bareJid))
			s.push("alnolia:game:contacts", friendsXml + "<end/>");
	}

	/** Whether the user's latest presence said it is available. */
	public boolean isAvailable(String bareJid)
	{
		return available.contains(bareJid);
	}

	/** The hash of the user's vCard photo, empty without one. */
	String photoHash(String bareJid)
	{
		return hash(photos.get(bareJid.substring(0, Math.max(0, bareJid.indexOf('@'))).replaceFirst("^fb_", "")));
	}

	/** The push ids the user has registered, in order; an empty one unregisters. */
	public List<String> getPushIds(String bareJid)
	{
		return pushIds.getOrDefault(bareJid, new ArrayList<>());
	}

	List<Session> online(String jid)
	{
		List<Session> found = new ArrayList<>();
		for (Session s : sessions)
		{
			if (s.jid != null && (jid.equals(s.jid) || jid.equals(s.user)))
				found.add(s);
		}
		return found;
	}

	private boolean checkPassword(String bareJid, String password)
	{
		if (bareJid.endsWith("@" + VISITOR_DOMAIN))
			return bareJid.length() > VISITOR_DOMAIN.length() + 1 && bareJid.startsWith(password + "@");
		return password.equals(passwords.get(bareJid));
	}

	private void vCard(Session s, Element iq, Element q)
	{
		String fbId = text(child(q, "fb_id"));
		Element vcard = child(q, "vcard");
		if (iq.getAttribute("type").equals("set") && vcard != null)
		{
			String photo = text(child(child(vcard, "PHOTO"), "BINVAL"));
			photos.put(fbId, photo);
			s.reply(iq, "result", "<query xmlns='alnolia:game:vcards'><vcard><PHOTO><BINVAL>" + photo + "</BINVAL></PHOTO></vcard></query>");
			return;
		}
		String photo = photos.get(fbId);
		String[] p = profiles.get("fb_" + fbId + "@game.xmpp.cardgame.example");
		if (photo == null)
			s.reply(iq, "error", "<error type='cancel'><item-not-found xmlns='" + NS_STANZAS + "'/></error>");
		else
			s.reply(iq, "result", "<query xmlns='alnolia:game:vcards'><vcard>" + photo + "</vcard><fb_id>" + esc(fbId) + "</fb_id><NICKNAME>"
					+ (p == null ? "" : esc(p[0])) + "</NICKNAME></query>");
	}

	private synchronized void receipt(Session s, Element iq, Element q) throws IOException
	{
		String token = text(child(q, "token"));
		if (usedReceipts.contains(token))
		{
			s.reply(iq, "error", "<error code='409' type='cancel'>Receipt already processed</error>");
		}
		else if (!purchases.containsKey(token))
		{
			s.reply(iq, "error", "<error code='402' type='auth'>Unknown purchase</error>");
		}
		else
		{
			usedReceipts.add(token);
			s.reply(iq, "result", "<query xmlns='alnolia:iq:payment'/>");
			chips.grant(s, purchases.get(token));
		}
	}

	static Element child(Element parent, String localName)
	{
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && n.getLocalName().equals(localName))
				return (Element) n;
		}
		return null;
	}

	static String text(Element e)
	{
		return e == null ? "" : e.getTextContent().trim();
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	private static String hash(String photo) throws RuntimeException
	{
		if (photo == null)
			return "";
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(photo.getBytes(StandardCharsets.US_ASCII)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** One client connection, on its own thread. */
	public class Session extends Thread
	{
		private final Socket socket;
		private final Document doc;
		String domain;
		String user;
		String jid;

		Session(Socket socket) throws IOException
		{
			this.socket = socket;
			try
			{
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			}
			catch (Exception e)
			{
				throw new IOException(e);
			}
			sessions.add(this);
			setDaemon(true);
		}

		@Override
		public void run()
		{
			try
			{
				InputStream in = socket.getInputStream();
				boolean restart = true;
				while (restart)
				{
					// A new stream starts after the header, and again after SASL success.
					XMLStreamReader r = xmlFactory.createXMLStreamReader(in);
					while (r.next() != XMLStreamConstants.START_ELEMENT)
						;
					domain = r.getAttributeValue(null, "to");
					send("<?xml version='1.0'?><stream:stream xmlns='" + NS_CLIENT + "' xmlns:stream='" + NS_STREAM + "' id='s" + counter++
							+ "' from='" + esc(domain) + "' version='1.0'><stream:features>"
							+ (user == null ? "<mechanisms xmlns='" + NS_SASL + "'><mechanism>PLAIN</mechanism></mechanisms>"
									: "<bind xmlns='" + NS_BIND + "'/><session xmlns='" + NS_SESSION + "'/>")
							+ "</stream:features>");
					restart = false;
					for (Element e; !restart && (e = read(r)) != null;)
						restart = handle(e);
				}
				send("</stream:stream>");
			}
			catch (Exception e)
			{
				// the connection ended
			}
			finally
			{
				close();
			}
		}

		/** The next element at stanza level, or null at the end of the stream. */
		private Element read(XMLStreamReader r) throws Exception
		{
			while (r.hasNext())
			{
				int event = r.next();
				if (event == XMLStreamConstants.START_ELEMENT)
					return build(r);
				if (event == XMLStreamConstants.END_ELEMENT)
					return null;
			}
			return null;
		}

		private Element build(XMLStreamReader r) throws Exception
		{
			String ns = r.getNamespaceURI();
			Element e = doc.createElementNS(ns == null || ns.isEmpty() ? null : ns, r.getLocalName());
			for (int i = 0; i < r.getAttributeCount(); i++)
			{
				String ans = r.getAttributeNamespace(i);
				e.setAttributeNS(ans == null || ans.isEmpty() ? null : ans, r.getAttributeLocalName(i), r.getAttributeValue(i));
			}
			while (true)
			{
				int event = r.next();
				if (event == XMLStreamConstants.START_ELEMENT)
					e.appendChild(build(r));
				else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA)
					e.appendChild(doc.createTextNode(r.getText()));
				else if (event == XMLStreamConstants.END_ELEMENT)
					return e;
			}
		}

		/** Returns true when a new stream must start. */
		private boolean handle(Element e) throws Exception
		{
			String name = e.getLocalName();
			if (user == null)
			{
				String[] plain = name.equals("auth") && "PLAIN".equals(e.getAttribute("mechanism"))
						? new String(Base64.getDecoder().decode(text(e)), StandardCharsets.UTF_8).split("\0", -1) : new String[0];
				if (plain.length == 3 && checkPassword(plain[1] + "@" + domain, plain[2]))
				{
					user = plain[1] + "@" + domain;
					send("<success xmlns='" + NS_SASL + "'/>");
					return true;
				}
				send("<failure xmlns='" + NS_SASL + "'><not-authorized/></failure>");
				return false;
			}
			Element query = null;
			for (Node n = e.getFirstChild(); n != null && query == null; n = n.getNextSibling())
				query = n instanceof Element ? (Element) n : null;
			String to = e.getAttribute("to");
			if (name.equals("iq") && query != null && NS_BIND.equals(query.getNamespaceURI()))
			{
				String resource = text(child(query, "resource"));
				for (Session other : online(user))
					other.replaced();
				jid = user + "/" + (resource.isEmpty() ? "r" + counter++ : resource);
				reply(e, "result", "<bind xmlns='" + NS_BIND + "'><jid>" + esc(jid) + "</jid></bind>");
			}
			else if (name.equals("iq") && query != null && NS_SESSION.equals(query.getNamespaceURI()))
			{
				reply(e, "result", "");
			}
			else if (name.equals("presence"))
			{
				if (e.getAttribute("type").equals("unavailable"))
					available.remove(user);
				else if (available.add(user))
				{
					if (passwords.containsKey(user))
						pushContacts(user);
					onAvailable.accept(user);
				}
			}
			else if (jid == null)
			{
				// nothing to route before binding
			}
			else if (name.equals("message") && !to.contains("@") && serviceMessages != null)
			{
				serviceMessages.handle(this, e);
			}
			else if ((to.contains("@") && !(name.equals("iq") && to.equals(user))) || name.equals("message"))
			{
				// to another user: forwarded to each of its connections, from this one; an iq to the
				// user's own bare JID is the server's to answer
				e.setAttribute("from", jid);
				for (Session s : online(to))
					s.send(serialize(e));
			}
			else if (name.equals("iq") && (e.getAttribute("type").equals("get") || e.getAttribute("type").equals("set")))
			{
				IqHandler handler = query == null ? null : handlers.get(query.getNamespaceURI());
				if (handler != null)
					handler.handle(this, e, query);
				else
					reply(e, "error", "<error type='cancel'><service-unavailable xmlns='" + NS_STANZAS + "'/></error>");
			}
			return false;
		}

		public String getUser()
		{
			return user;
		}

		/** Answers iq, from the address it was sent to. */
		public void reply(Element iq, String type, String inner)
		{
			String from = iq.getAttribute("to");
			send("<iq type='" + type + "' id='" + esc(iq.getAttribute("id")) + "'" + (from.isEmpty() ? "" : " from='" + esc(from) + "'")
					+ (jid == null ? "" : " to='" + esc(jid) + "'") + ">" + inner + "</iq>");
		}

		/** Sends a set iq carrying a query in namespace; the client acknowledges it. */
		public void push(String namespace, String inner)
		{
			send("<iq type='set' id='push" + counter++ + "' to='" + esc(jid) + "'><query xmlns='" + namespace + "'>" + inner + "</query></iq>");
		}

		void replaced()
		{
			send("<stream:error><conflict xmlns='" + NS_STREAMS + "'/><text xmlns='" + NS_STREAMS
					+ "'>Replaced by new connection</text></stream:error></stream:stream>");
			close();
		}

		synchronized void send(String xml)
		{
			try
			{
				OutputStream out = socket.getOutputStream();
				out.write(xml.getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
			catch (IOException e)
			{
				close();
			}
		}

		void close()
		{
			sessions.remove(this);
			if (user != null && online(user).isEmpty())
				available.remove(user);
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// already closed
			}
		}

		private String serialize(Element e) throws Exception
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(e), new StreamResult(out));
			return out.toString();
		}
	}
}
