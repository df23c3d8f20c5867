package talk.xmpp;

import talk.xml.QName;

/**
 * The XMPP names the tasks and the engine share. Every Jid constant is the empty Jid: as the
 * address of a request it means the server, and as the expected sender of a reply it matches any.
 */
public class XmppConstants
{
	/**
	 * Namespace URIs are matched against parsed names character for character, so any change stops
	 * those elements from matching.
	 */
	public static final String NS_CLIENT = "jabber:client";
	public static final String NS_STREAM = "http://etherx.jabber.org/streams";
	public static final String NS_STREAMS_ERROR = "urn:ietf:params:xml:ns:xmpp-streams";
	public static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
	public static final String NS_BIND = "urn:ietf:params:xml:ns:xmpp-bind";
	public static final String NS_SESSION = "urn:ietf:params:xml:ns:xmpp-session";
	public static final String NS_PING = "urn:xmpp:ping";

	/**
	 * Attribute names have the empty namespace, so they match unprefixed attributes. The aliases
	 * below are the same objects, so changing one changes all of them.
	 */
	public static final QName TYPE = new QName(true, "", "type");
	public static final QName ATTR_TYPE = TYPE;
	public static final QName QN_TYPE = TYPE;
	public static final QName FROM = new QName(true, "", "from");
	public static final QName ATTR_FROM = FROM;
	public static final QName QN_FROM = FROM;
	public static final QName ID = new QName(true, "", "id");
	public static final QName ATTR_ID = ID;
	public static final QName TO = new QName(true, "", "to");

	/**
	 * Stanza names use the client namespace, which the stream declares as its default.
	 * STREAM_ERROR uses the stream namespace instead.
	 */
	public static final QName IQ = new QName(true, NS_CLIENT, "iq");
	public static final QName QN_IQ = IQ;
	public static final QName MESSAGE = new QName(true, NS_CLIENT, "message");
	public static final QName PRESENCE = new QName(true, NS_CLIENT, "presence");
	public static final QName BODY = new QName(true, NS_CLIENT, "body");
	public static final QName STATUS = new QName(true, NS_CLIENT, "status");
	public static final QName SHOW = new QName(true, NS_CLIENT, "show");
	public static final QName ERROR = new QName(true, NS_CLIENT, "error");
	public static final QName STREAM_ERROR = new QName(true, NS_STREAM, "error");
	public static final QName ERROR_TEXT = new QName(true, NS_STREAMS_ERROR, "text");

	/**
	 * All five Jid names are one object, so they can't be told apart by identity.
	 */
	public static final Jid DEFAULT_JID = new Jid("");
	public static final Jid JID_EMPTY = DEFAULT_JID;
	public static final Jid EMPTY_JID = DEFAULT_JID;
	public static final Jid IQ_REPLY = DEFAULT_JID;
	public static final Jid SERVER_JID = DEFAULT_JID;

	/** The iq type a reply must have, for matchResponseIq(Element, String, String). */
	public static final String RESULT = "result";
}
