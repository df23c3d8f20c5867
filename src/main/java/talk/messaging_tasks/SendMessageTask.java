package talk.messaging_tasks;

import java.util.Vector;

import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.XmppClient;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Registers the device's push id with the server (alnolia:iq:push): the id (none to unregister),
 * the store and whether it is an Android build. The listeners hear the server's answer.
 */
public class SendMessageTask extends XmppTask
{
	private static final String NS = "alnolia:iq:push";
	/**
	 * Shared by all instances so request ids stay distinct, e.g. SendMessageTask0, then
	 * SendMessageTask1.
	 */
	private static int taskCounter = 0;

	private final Vector listeners = new Vector();
	private String taskId;
	private String regId;
	private Element request;

	public SendMessageTask(XmppClient client)
	{
		super(client, 2);
		// Thirty seconds without a reply makes onTimeout report failure.
		setTimeout(30);
	}

	public void addListener(SendMessageListener listener)
	{
		// Adding a listener twice has no effect, so each hears one answer.
		if (listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	/**
	 * Must be called before the task starts, because processStart sends the request built here.
	 */
	public void send(String regId, String store, boolean android)
	{
		this.regId = regId;
		taskId = "SendMessageTask" + taskCounter++;
		request = createIq("set", XmppConstants.SERVER_JID, taskId);
		Element query = new Element(new QName(true, NS, "query"), true);
		// A null id is sent as an empty regid, which asks to unregister.
		add(query, "regid", regId == null ? "" : regId);
		add(query, "store", store);
		add(query, "android", String.valueOf(android));
		request.appendChild(query);
	}

	private static void add(Element parent, String name, String text)
	{
		Element child = new Element(new QName(true, NS, name));
		child.setText(text);
		parent.appendChild(child);
	}

	@Override
	protected int processStart()
	{
		return send(request) == 0 ? 4 : 3;
	}

	@Override
	public boolean handleStanza(Element stanza)
	{
		// Only the server's reply to this request's id is claimed; other stanzas go on to other
		// tasks.
		if (!matchesResponse(stanza, XmppConstants.SERVER_JID, taskId))
			return false;
		queueStanza(stanza);
		return true;
	}

	@Override
	protected int processResponse()
	{
		Element reply = nextStanza();
		if (reply == null)
			return -1;
		// Any type other than result, such as error, counts as failure.
		if (reply.getAttribute(XmppConstants.TYPE).equals("result"))
			notifySignIn(true);
		else
			notifySignIn(false);
		return 2;
	}

	@Override
	protected int onTimeout()
	{
		notifySignIn(false);
		return 2;
	}

	private void notifySignIn(boolean ok)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			if (ok)
				((SendMessageListener) listeners.get(i)).onRegistered(regId);
			else
				((SendMessageListener) listeners.get(i)).onRegistrationFailed();
		}
	}
}
