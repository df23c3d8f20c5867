package talk.xmpp;

import java.util.Vector;

import talk.net.Holder;
import talk.xml.Element;

/**
 * The stream engine, and the parent of every XMPP task. It logs in through an XmppLoginTask,
 * then hands each incoming stanza to its tasks by level and writes the stanzas they send. Its
 * state goes 1 (connecting), 2 (logging in), 5 (online) and 6 (closed); the error of a close is
 * one of the codes below.
 */
public class XmppClient extends talk.net.Task
{
	public static final int ERROR_NONE = 0;
	public static final int ERROR_XML = 1;
	public static final int ERROR_STREAM = 2;
	public static final int ERROR_VERSION = 3;
	public static final int ERROR_UNAUTHORIZED = 4;
	public static final int ERROR_AUTH = 6;
	public static final int ERROR_BIND = 7;
	public static final int ERROR_DOCUMENT_CLOSED = 9;
	public static final int ERROR_SOCKET = 10;

	private final Vector listeners = new Vector();
	/**
	 * Indexed by level, so levels above 5 fall outside the array. Slot 0 stays empty, and dispatch
	 * starts at 1.
	 */
	private final Vector[] handlers = new Vector[6];
	private XmppSocket socket;
	private XmppLoginTask loginTask;
	private Jid jid;
	private Element streamError;
	private int error;
	private int state;

	public XmppClient(XmppPump pump)
	{
		super(pump);
		for (int i = 0; i < handlers.length; i++)
			handlers[i] = new Vector();
	}

	/** The client is never stepped: tasks hang off it, and the pump runs them. */
	@Override
	protected int evaluate()
	{
		return -1;
	}

	public void addListener(XmppStateListener listener)
	{
		if (listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	public Jid getJid()
	{
		return jid;
	}

	public Element getStreamError()
	{
		return streamError;
	}

	/** The error of the last close; no error carries a sub-code, so subcode keeps its value. */
	public int getError(Holder subcode)
	{
		return error;
	}

	void addTask(XmppTask task, int level)
	{
		// Level 0 tasks are not registered, so dispatch never offers them stanzas.
		if (level > 0)
			handlers[level].add(task);
	}

	void removeTask(XmppTask task)
	{
		// Every level is searched, so the caller need not know the task's level.
		for (int i = 0; i < handlers.length; i++)
			handlers[i].remove(task);
	}

	/** Starts a login over a new socket; the credentials come from settings unless waitForCredentials. */
	XmppLoginTask connect(XmppSettings settings, XmppSocket socket, boolean waitForCredentials)
	{
		this.socket = socket;
		loginTask = new XmppLoginTask(this, settings, waitForCredentials);
		// Clears the previous session, so the getters never report a former connection.
		jid = null;
		streamError = null;
		error = ERROR_NONE;
		// State 1 is set before open, so it is never reported after an onConnected that open
		// triggers.
		setState(1);
		socket.open(this);
		return loginTask;
	}

	void onConnected()
	{
		setState(2);
		loginTask.begin();
	}

	void openStream(String domain)
	{
		socket.write("<stream:stream to='" + domain + "' xmlns='" + XmppConstants.NS_CLIENT + "' xmlns:stream='" + XmppConstants.NS_STREAM
				+ "' version='1.0'>");
	}

	/** After SASL success both sides start a new stream. */
	void restartStream(String domain)
	{
		socket.restart();
		openStream(domain);
	}

	void onLoggedIn(Jid jid)
	{
		this.jid = jid;
		setState(5);
	}

	void onStanza(Element stanza)
	{
		// A stream error closes the connection whatever the state.
		if (stanza.getName().sameAs(XmppConstants.STREAM_ERROR))
		{
			streamError = stanza;
			onClosed(ERROR_STREAM);
		}
		else if (state == 2)
		{
			// In any state other than 2 and 5, stanzas are dropped.
			loginTask.handle(stanza);
		}
		else if (state == 5)
		{
			dispatch(stanza);
		}
	}

	/** Levels in order; the first task that claims the stanza ends the search. */
	private void dispatch(Element stanza)
	{
		for (int level = 1; level < handlers.length; level++)
		{
			// A copy, so a task may remove itself or others while handling a stanza.
			Object[] tasks = handlers[level].toArray();
			for (int i = 0; i < tasks.length; i++)
			{
				if (((XmppTask) tasks[i]).handleStanza(stanza))
					return;
			}
		}
		// A get or set that no task takes is answered with an error, as the server waits for a reply.
		String type = stanza.getAttribute(XmppConstants.TYPE);
		// Only unclaimed get and set iqs are answered; unclaimed results, errors, messages and
		// presence are dropped.
		if (stanza.getName().sameAs(XmppConstants.IQ) && (type.equals("get") || type.equals("set")))
		{
			Element reply = new Element(XmppConstants.IQ);
			reply.addAttribute(XmppConstants.TYPE, "error");
			// The reply goes back to the sender under the same id, so the sender can match it.
			reply.addAttribute(XmppConstants.TO, stanza.getAttribute(XmppConstants.FROM));
			reply.addAttribute(XmppConstants.ID, stanza.getAttribute(XmppConstants.ID));
			sendStanza(reply);
		}
	}

	/** 0 when written; 1 when not connected. */
	public int sendStanza(Element stanza)
	{
		// In states 0, 1 and 6 nothing is written.
		if (state != 2 && state != 5)
			return 1;
		return socket.send(stanza);
	}

	/** Ends the stream and reports state 6 with no error. */
	public void disconnect()
	{
		// The closing tag is written only while a stream is open.
		if (state == 2 || state == 5)
			socket.write("</stream:stream>");
		onClosed(ERROR_NONE);
	}

	/** Closes the socket with the given error, once, and reports state 6. */
	void onClosed(int error)
	{
		// State 0 means connect never ran and there is no socket. A second close, e.g. a socket
		// error after a stream error, keeps the first error.
		if (state == 0 || state == 6)
			return;
		this.error = error;
		socket.close();
		setState(6);
	}

	/** Closes without telling the listeners, for a controller that is shutting down. */
	public void close()
	{
		listeners.clear();
		if (socket != null && state != 6)
		{
			// The state is set directly, and the listeners are already cleared, so no one hears
			// this close.
			state = 6;
			socket.close();
		}
	}

	private void setState(int state)
	{
		this.state = state;
		// Iterating a copy lets a listener add or remove listeners from its callback.
		Object[] copy = listeners.toArray();
		for (int i = 0; i < copy.length; i++)
			((XmppStateListener) copy[i]).onStateChanged(state);
	}
}
