package talk.tasks;

import java.util.Vector;

import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.XmppClient;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Pings the server (urn:xmpp:ping) once a period has passed without a ping; a ping still
 * unanswered a period later is reported to the listeners, and the task ends. While paused, the
 * periods pass without pings.
 */
public class KeepAliveTask extends XmppTask
{
	/** The period, in seconds. */
	private static final int INTERVAL = 60;

	private static final QName PING = new QName(true, XmppConstants.NS_PING, "ping");
	/**
	 * A shared counter keeps ping ids distinct across tasks.
	 */
	private static int taskCounter = 0;

	private final Vector listeners = new Vector();
	private String pingId;
	private boolean paused;

	public KeepAliveTask(XmppClient client)
	{
		super(client, 2);
	}

	public void addListener(KeepAliveListener listener)
	{
		if (listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	/** Arms the period; it runs once the task is started. */
	public void schedule()
	{
		setTimeout(INTERVAL);
	}

	public void abort()
	{
		cancel(true);
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	/** A reply starts a new period. */
	@Override
	protected int processStart()
	{
		if (nextStanza() == null)
			return -1;
		// Clearing the id marks the ping answered, so the next timeout sends a new ping instead of
		// reporting.
		pingId = null;
		return 1;
	}

	@Override
	protected int onTimeout()
	{
		// A ping still pending a full period later means no reply arrived.
		if (pingId != null)
		{
			for (int i = 0; i < listeners.size(); i++)
				((KeepAliveListener) listeners.get(i)).onKeepAliveTimeout();
			return 2;
		}
		// While paused, no ping is sent and pingId stays null, so the next period also passes
		// silently.
		if (!paused)
		{
			pingId = "KeepAliveTask" + taskCounter++;
			Element iq = createIq("get", XmppConstants.SERVER_JID, pingId);
			iq.appendChild(new Element(PING, true));
			send(iq);
		}
		return 1;
	}

	@Override
	public boolean handleStanza(Element stanza)
	{
		// With no ping outstanding nothing is claimed, so stray ping replies go to other tasks.
		if (pingId == null || !matchesResponse(stanza, XmppConstants.SERVER_JID, pingId))
			return false;
		queueStanza(stanza);
		return true;
	}
}
