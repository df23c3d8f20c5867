package talk.xmpp;

import android.os.Parcel;

import java.io.UnsupportedEncodingException;

import talk.net.Base64;
import talk.xml.Element;
import talk.xml.QName;

/**
 * The login steps of one connection: open the stream, SASL PLAIN, restart the stream, bind a
 * resource and start the session. With waitForCredentials it stops before authenticating until
 * submitCredentials gives them.
 */
public class XmppLoginTask
{
	private static final QName MECHANISMS = new QName(true, XmppConstants.NS_SASL, "mechanisms");
	private static final QName AUTH = new QName(true, XmppConstants.NS_SASL, "auth");
	private static final QName SUCCESS = new QName(true, XmppConstants.NS_SASL, "success");
	private static final QName BIND = new QName(true, XmppConstants.NS_BIND, "bind");
	private static final QName RESOURCE = new QName(true, XmppConstants.NS_BIND, "resource");
	private static final QName JID = new QName(true, XmppConstants.NS_BIND, "jid");
	private static final QName SESSION = new QName(true, XmppConstants.NS_SESSION, "session");
	private static final QName MECHANISM_ATTR = new QName(true, "", "mechanism");

	private XmppClient client;
	private String domain;
	private String user;
	private String password;
	private String resource;
	private boolean waiting;
	private boolean needSession;
	private Element features;
	private Jid jid;
	// 1 opened, 2 authenticating, 3 restarted, 4 binding, 5 starting the session
	private int step;

	/**
	 * Credentials come from the settings. With waitForCredentials, case 1 keeps the features and
	 * leaves authentication to submitCredentials.
	 */
	XmppLoginTask(XmppClient client, XmppSettings settings, boolean waitForCredentials)
	{
		this.client = client;
		domain = settings.getDomain();
		user = settings.getUsername();
		password = settings.getPassword();
		waiting = waitForCredentials;
	}

	/** Credentials kept in a Parcel, in the order submitCredentials takes them. */
	public XmppLoginTask(Parcel in)
	{
		// All three fields are strings, so reading them in another order swaps them without any
		// error.
		user = in.readString();
		password = in.readString();
		resource = in.readString();
	}

	public void begin()
	{
		// Step 1 waits for the stream features that follow the stream header.
		step = 1;
		client.openStream(domain);
	}

	public void submitCredentials(String user, String password, String resource)
	{
		this.user = user;
		this.password = password;
		this.resource = resource;
		waiting = false;
		// Authenticates here only if the features have already arrived and step 1 is still
		// current. Otherwise case 1 authenticates when they come.
		if (step == 1 && features != null)
			authenticate();
	}

	void handle(Element stanza)
	{
		String type = stanza.getAttribute(XmppConstants.TYPE);
		switch (step)
		{
		case 1:
			// PLAIN is the only mechanism ever sent, so a server without it ends the login.
			if (!hasPlain(stanza.getChildElement(MECHANISMS)))
			{
				client.onClosed(XmppClient.ERROR_AUTH);
				return;
			}
			// Kept so that submitCredentials can tell the features have already arrived.
			features = stanza;
			if (!waiting)
				authenticate();
			break;
		case 2:
			if (stanza.getName().sameAs(SUCCESS))
			{
				// The step moves before the restart, so the new stream's features are read by case
				// 3.
				step = 3;
				client.restartStream(domain);
			}
			else
			{
				// Any SASL reply other than success ends the login. A not-authorized child gives
				// ERROR_UNAUTHORIZED, and anything else gives ERROR_AUTH.
				client.onClosed(stanza.getChildElement(new QName(true, XmppConstants.NS_SASL, "not-authorized")) != null
						? XmppClient.ERROR_UNAUTHORIZED : XmppClient.ERROR_AUTH);
			}
			break;
		case 3:
			if (stanza.getChildElement(BIND) == null)
			{
				client.onClosed(XmppClient.ERROR_BIND);
				return;
			}
			// The session step runs only if the bind features also announce a session.
			needSession = stanza.getChildElement(SESSION) != null;
			Element bind = new Element(BIND, true);
			// With no resource, the bind is sent empty and the server picks the resource.
			if (resource != null && resource.length() > 0)
			{
				Element res = new Element(RESOURCE);
				res.setText(resource);
				bind.appendChild(res);
			}
			// Set before sending, so the reply is handled as step 4.
			step = 4;
			sendIq("bind_1", bind);
			break;
		case 4:
			if (!"result".equals(type) || stanza.getChildElement(BIND) == null)
			{
				client.onClosed(XmppClient.ERROR_BIND);
				return;
			}
			// The JID the server bound, which can carry a resource other than the one asked for.
			jid = new Jid(stanza.getChildElement(BIND).getChildText(JID));
			if (!needSession)
			{
				client.onLoggedIn(jid);
				return;
			}
			step = 5;
			sendIq("session_1", new Element(SESSION, true));
			break;
		case 5:
			if ("result".equals(type))
				client.onLoggedIn(jid);
			else
				client.onClosed(XmppClient.ERROR_BIND);
			break;
		default:
			break;
		}
	}

	private boolean hasPlain(Element mechanisms)
	{
		for (Element m = mechanisms == null ? null : mechanisms.getFirstChildElement(); m != null; m = m.nextNamedElement(m.getName()))
		{
			if (m.getTextContent().equals("PLAIN"))
				return true;
		}
		return false;
	}

	private void authenticate()
	{
		step = 2;
		Element auth = new Element(AUTH, true);
		auth.addAttribute(MECHANISM_ATTR, "PLAIN");
		try
		{
			// The PLAIN message is an empty authzid, NUL, user, NUL, password, encoded as UTF-8
			// and then Base64. For user a and password b the bytes are 00 61 00 62, which gives
			// AGEAYg==.
			auth.setText(Base64.encodeToString(("\0" + user + "\0" + password).getBytes("UTF-8"), false));
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always there
		}
		client.sendStanza(auth);
	}

	private void sendIq(String id, Element child)
	{
		Element iq = new Element(XmppConstants.IQ);
		iq.addAttribute(XmppConstants.TYPE, "set");
		iq.addAttribute(XmppConstants.ID, id);
		iq.appendChild(child);
		client.sendStanza(iq);
	}
}
