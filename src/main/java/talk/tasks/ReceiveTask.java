package talk.tasks;

import java.util.Vector;

import talk.xml.Element;
import talk.xmpp.Jid;
import talk.xmpp.XmppClient;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Takes every incoming message that has a body and tells the listeners who sent what.
 */
public class ReceiveTask extends XmppTask
{
	private final Vector listeners = new Vector();

	public ReceiveTask(XmppClient client)
	{
		// Level 4 is searched after levels 1 to 3, so tasks at those levels can claim messages
		// first.
		super(client, 4);
	}

	public void addListener(ReceiveListener listener)
	{
		if (listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	@Override
	public boolean handleStanza(Element stanza)
	{
		// Messages without a body are left to other tasks.
		if (!stanza.getName().sameAs(XmppConstants.MESSAGE) || stanza.getChildElement(XmppConstants.BODY) == null)
			return false;
		Jid from = new Jid(stanza.getAttribute(XmppConstants.FROM));
		String body = stanza.getChildText(XmppConstants.BODY);
		for (int i = 0; i < listeners.size(); i++)
			((ReceiveListener) listeners.get(i)).onChatMessage(from, body, 0, false);
		return true;
	}

	/** Nothing to send: the task waits for messages as long as the client lives. */
	@Override
	protected int processStart()
	{
		return -1;
	}
}
