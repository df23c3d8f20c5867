/*
 * Answers whether to rejoin an active table. joinActiveTable builds an iq get carrying the
 * platform and a yes/no choice, and processStart sends it. handleIq both queues the matching
 * response and reports it to listeners at once through processResult, while processResponse only
 * drains the queue. A timeout reports a failure with an empty reason, and every callback carries
 * the target Jid and the choice.
 */
package talk.game;

import java.util.Enumeration;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class RejoinActiveTableTask extends IqTask
{
	protected static final QName queryTag;
	protected static final QName platformTag;
	protected static final QName choiceTag;
	protected static final QName errorTag;
	private static int taskCounter = 0;
	protected String taskId;
	protected Jid jid;
	protected Element request;
	protected Vector listeners;
	/**
	 * Holds the last choice passed to joinActiveTable; it is reported back with each outcome.
	 */
	public boolean accepted;

	static
	{
		queryTag = new QName(true, "game:iq:joinactivetable", "query");
		platformTag = new QName(true, "game:iq:joinactivetable", "platform");
		choiceTag = new QName(true, "game:iq:joinactivetable", "choice");
		errorTag = new QName(true, "game:iq:joinactivetable", "error");
	}

	public RejoinActiveTableTask(Task task)
	{
		super(task, 2);
		listeners = new Vector();
		setTimeout(30);
		accepted = false;
	}

	public void addListener(RejoinActiveTableListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public int joinActiveTable(Jid to, boolean accept, String platform)
	{
		// A null target or a state other than 0 returns 2 before any field changes.
		if (getState() != 0 || to == null)
			return 2;
		taskId = nextTaskId();
		jid = to;
		accepted = accept;
		Element iq = createIq("get", to, taskId);
		Element query = new Element(queryTag, true);
		iq.appendChild(query);
		Element plat = new Element(platformTag);
		plat.appendText(platform);
		query.appendChild(plat);
		Element choice = new Element(choiceTag);
		if (accepted == true)
			choice.appendText("yes");
		else
			choice.appendText("no");
		query.appendChild(choice);
		request = iq;
		return 0;
	}

	@Override
	public boolean handleIq(Element iq)
	{
		if (!isResponse(iq, XmppConstants.DEFAULT_JID, taskId))
		{
			return false;
		} else
		{
			enqueueStanza(iq);
			// The outcome is reported here, inside handleIq, rather than in processResponse.
			processResult(iq);
			return true;
		}
	}

	@Override
	public int onTimeout()
	{
		notifyFailure(jid, accepted, "");
		return super.onTimeout();
	}

	@Override
	protected int processStart()
	{
		return send(request) == 0 ? 4 : 3;
	}

	@Override
	protected int processResponse()
	{
		Element response = dequeueStanza();
		if (response == null)
			return -1;
		else
			return 2;
	}

	protected String nextTaskId()
	{
		return (new StringBuilder()).append("RejoinActiveTableTask").
		append(taskCounter++).toString();
	}

	protected void processResult(Element element)
	{
		if (element == null)
		{
			return;
		}
		String reasonCode = element.getAttribute(XmppConstants.TYPE);
		// Only a type of exactly "result" counts as success; a missing type or any other value,
		// such as "error", is a failure whose reason is the error child's text, or empty text if
		// there is none.
		if (reasonCode != null && reasonCode.length() >= 1 && reasonCode.equals("result"))
		{
			notifySuccess(jid, accepted);
		}
		else
		{
			Element err = element.getChildElement(errorTag);
			String reason = err != null ? err.getText2() : "";
			notifyFailure(jid, accepted, reason);
		}
	}

	protected void notifySuccess(Jid to, boolean answer)
	{
		Enumeration e = listeners.elements();
		// Loops until the enumeration is exhausted, calling each listener in registration order.
		do
		{
			if (!e.hasMoreElements())
				break;
			RejoinActiveTableListener l = (RejoinActiveTableListener)e.nextElement();
			l.onRejoined(to, answer);
		} while (true);
	}

	protected void notifyFailure(Jid to, boolean answer, String failureReason)
	{
		Enumeration e = listeners.elements();
		do
		{
			if (!e.hasMoreElements())
				break;
			RejoinActiveTableListener l = (RejoinActiveTableListener)e.nextElement();
			l.onJoinFailed(to, answer, failureReason);
		} while (true);
	}
}
