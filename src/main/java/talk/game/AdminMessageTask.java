/*
 * Receives iq set stanzas carrying an admin message query. handleIq queues the stanza and passes
 * the message text to each registered listener straight away. processStart later dequeues the
 * stanza and replies with a result iq, so listeners see the message before the acknowledgement
 * goes out.
 */
package talk.game;

import java.util.Enumeration;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.XmppConstants;

public class AdminMessageTask extends IqTask
{

	public AdminMessageTask(Task task)
	{
		super(task, 4);
	}

	@Override
	public boolean handleIq(Element iq)
	{
		// Anything other than a set request holding this query is left for other handlers by
		// returning false.
		if (!isRequest(iq, "set", queryTag))
			return false;
		enqueueStanza(iq);
		Element query = iq.getChildElement(queryTag);
		if (query != null)
		{
			Element adminMessage = query.getChildElement(messageTag);
			if (adminMessage != null)
			{
				String message = adminMessage.getText2();
				notifyListeners(message);
			}
		}
		return true;
	}

	@Override
	protected int processStart()
	{
		Element iq = dequeueStanza();
		if (iq == null)
			return -1;
		// The acknowledgement is addressed to the request's FROM and reuses its id so the sender
		// can pair the reply with its request.
		if (iq.getChildElement(queryTag) != null)
			sendAck(iq);
		return 1;
	}

	public void sendAck(Element element)
	{
		Element iq = new Element(XmppConstants.IQ);
		iq.addAttribute(XmppConstants.TYPE, "result");
		iq.addAttribute(XmppConstants.TO, element.getAttribute(XmppConstants.FROM));
		iq.addAttribute(XmppConstants.ID, element.getAttribute(XmppConstants.ID));
		send(iq);
	}

	private void notifyListeners(String message)
	{
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
		{
			AdminMessageListener l = (AdminMessageListener)e.nextElement();
			l.onMessage(message);
		}
	}

	public void addListener(AdminMessageListener listener)
	{
		// Registering the same listener twice has no effect, so it is notified once per message.
		if (listeners.indexOf(listener) == -1)
		{
			listeners.add(listener);
			return;
		} else
		{
			return;
		}
	}

	private String namespace;
	private QName queryTag;
	private QName messageTag;
	private Vector listeners;

	{
		namespace = "alnolia:game:adminmessage";
		queryTag = new QName(true, namespace, "query");
		messageTag = new QName(true, namespace, "message");
		listeners = new Vector();
	}
}
