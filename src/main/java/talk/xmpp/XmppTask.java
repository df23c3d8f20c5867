package talk.xmpp;

import java.util.LinkedList;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;

/**
 * A task that talks XMPP through the client it hangs off. The level orders the tasks that see an
 * incoming stanza (0 = none, 2 = replies to its own request, 4 = pushes by type); the first whose
 * stanza filter returns true claims it. Claimed stanzas wait in a queue that the hooks read.
 *
 * Subclasses name the same hooks in several ways; each name below calls the next, so whichever
 * one a subclass overrides is the one that runs:
 * start hook (Task.evaluate), response hook (Task.defaultState), timeout hook (Task.resultState)
 * and stanza filter (handleStanza).
 */
public class XmppTask extends Task
{
	protected final XmppClient client;
	private final LinkedList stanzas = new LinkedList();

	public XmppTask(Task parent, int level)
	{
		super(parent);
		// Takes the client from a parent task, or uses the parent itself as the client. Any other
		// parent throws ClassCastException.
		client = parent instanceof XmppTask ? ((XmppTask) parent).client : (XmppClient) parent;
		// Registered at construction, so the task can see stanzas before it starts. cleanUp
		// removes it.
		client.addTask(this, level);
	}

	// start hook: send, then 4 to wait for the reply (3 on error); handlers return 1 or -1
	@Override
	protected int evaluate()
	{
		return processStart();
	}

	protected int processStart()
	{
		return onStart();
	}

	protected int onStart()
	{
		return checkPending();
	}

	protected int checkPending()
	{
		return checkResponse();
	}

	protected int checkResponse()
	{
		return 2;
	}

	// response hook: -1 while nothing is queued, else 2
	@Override
	protected int defaultState()
	{
		return processResponse();
	}

	protected int processResponse()
	{
		return onResponse();
	}

	protected int onResponse()
	{
		return checkIdle();
	}

	protected int checkIdle()
	{
		return checkState();
	}

	protected int checkState()
	{
		return 2;
	}

	// timeout hook
	@Override
	protected int resultState()
	{
		return onTimeout();
	}

	protected int onTimeout()
	{
		return onFailure();
	}

	protected int onFailure()
	{
		return cancel();
	}

	protected int cancel()
	{
		return 2;
	}

	// stanza filter: true claims the stanza
	public boolean handleStanza(Element stanza)
	{
		return handleIq(stanza);
	}

	public boolean handleIq(Element stanza)
	{
		return handleResponse(stanza);
	}

	public boolean handleResponse(Element stanza)
	{
		return processPacket(stanza);
	}

	public boolean processPacket(Element stanza)
	{
		// The default claims nothing, so a task that overrides no filter name never queues a
		// stanza.
		return false;
	}

	// queue of claimed stanzas; queueing wakes the task
	public void queueStanza(Element stanza)
	{
		// Stanzas queue in arrival order, and release wakes the task to read them.
		stanzas.addLast(stanza);
		release();
	}

	public void enqueueStanza(Element stanza)
	{
		queueStanza(stanza);
	}

	public void acceptResponse(Element stanza)
	{
		queueStanza(stanza);
	}

	public void setPacket(Element stanza)
	{
		queueStanza(stanza);
	}

	public Element nextStanza()
	{
		// Returns null on an empty queue, never throws.
		return stanzas.isEmpty() ? null : (Element) stanzas.removeFirst();
	}

	public Element dequeueStanza()
	{
		return nextStanza();
	}

	public Element nextResponse()
	{
		return nextStanza();
	}

	public Element getPacket()
	{
		return nextStanza();
	}

	/** 0 when the stanza was written. */
	public int send(Element stanza)
	{
		return client.sendStanza(stanza);
	}

	public int sendStanza(Element stanza)
	{
		return send(stanza);
	}

	public Element createIq(String type, Jid to, String id)
	{
		Element iq = new Element(XmppConstants.IQ);
		iq.addAttribute(XmppConstants.TYPE, type);
		// A null or empty to leaves the attribute out, which addresses the server.
		if (to != null && !to.isEmpty())
			iq.addAttribute(XmppConstants.TO, to.asString());
		iq.addAttribute(XmppConstants.ID, id);
		return iq;
	}

	public Element makeIq(String type, Jid to, String id)
	{
		return createIq(type, to, id);
	}

	public Element createResult(Element request)
	{
		Element iq = new Element(XmppConstants.IQ);
		iq.addAttribute(XmppConstants.TYPE, "result");
		// A request without from gets a result without to. The id is copied as it stands.
		if (request.hasAttribute(XmppConstants.FROM))
			iq.addAttribute(XmppConstants.TO, request.getAttribute(XmppConstants.FROM));
		iq.addAttribute(XmppConstants.ID, request.getAttribute(XmppConstants.ID));
		return iq;
	}

	public Element makeIqResult(Element request)
	{
		return createResult(request);
	}

	/** A result or error iq with this id; an empty from matches any sender. */
	public boolean matchesResponse(Element stanza, Jid from, String id)
	{
		if (!isIqReply(stanza, id))
			return false;
		// A null from also matches any sender. Otherwise Jid.matches decides.
		return from == null || from.isEmpty() || from.matches(new Jid(stanza.getAttribute(XmppConstants.FROM)));
	}

	public boolean isResponse(Element stanza, Jid from, String id)
	{
		return matchesResponse(stanza, from, id);
	}

	public boolean matchResponseIq(Element stanza, Jid from, String id)
	{
		return matchesResponse(stanza, from, id);
	}

	public boolean isReply(Element stanza, Jid from, String id)
	{
		return matchesResponse(stanza, from, id);
	}

	/** An iq of the given type (such as XmppConstants.RESULT) with this id. */
	public boolean matchResponseIq(Element stanza, String type, String id)
	{
		// Unlike matchesResponse, the type must match exactly and the sender is not checked. For
		// "result", an error reply with this id gives false.
		return isIqReply(stanza, id) && type.equals(stanza.getAttribute(XmppConstants.TYPE));
	}

	/** A result or error reply named name with this id. */
	public boolean matchResponse(Element stanza, QName name, String id)
	{
		// isIqReply also requires the iq name, so only an iq can match.
		return stanza != null && stanza.getName().sameAs(name) && isIqReply(stanza, id);
	}

	private boolean isIqReply(Element stanza, String id)
	{
		// A null id never matches, so no reply is claimed without a known request id.
		if (stanza == null || id == null || !stanza.getName().sameAs(XmppConstants.IQ))
			return false;
		String type = stanza.getAttribute(XmppConstants.TYPE);
		// Only result and error count as replies. A get or set with the same id is a request.
		return ("result".equals(type) || "error".equals(type)) && id.equals(stanza.getAttribute(XmppConstants.ID));
	}

	/** An iq of this type that carries a child named child. */
	public boolean matchesRequest(Element stanza, String type, QName child)
	{
		// A null stanza gives false, but a null type throws, because type.equals is called on it.
		return stanza != null && stanza.getName().sameAs(XmppConstants.IQ) && type.equals(stanza.getAttribute(XmppConstants.TYPE))
				&& stanza.getChildElement(child) != null;
	}

	public boolean isRequest(Element stanza, String type, QName child)
	{
		return matchesRequest(stanza, type, child);
	}

	public boolean matchRequestIq(Element stanza, String type, QName child)
	{
		return matchesRequest(stanza, type, child);
	}

	public boolean matchesIq(Element stanza, String type, QName child)
	{
		return matchesRequest(stanza, type, child);
	}

	public void setTimeoutSeconds(int seconds)
	{
		// Both names set the same single timeout.
		setTimeout(seconds);
	}

	public void setWarnTime(int seconds)
	{
		setTimeout(seconds);
	}

	/** Runs when the finished task leaves the pump: it stops seeing stanzas. */
	@Override
	protected void onRelease()
	{
		// Leaving the client here stops stanzas from being offered to a finished task.
		cleanUp();
	}

	public void cleanUp()
	{
		client.removeTask(this);
	}

	public void clearListeners()
	{
	}
}
