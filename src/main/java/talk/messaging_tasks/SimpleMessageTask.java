package talk.messaging_tasks;

import talk.xml.Element;
import talk.xmpp.XmppClient;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Sends one message with a text body to the server.
 */
public class SimpleMessageTask extends XmppTask
{
	private String text;

	public SimpleMessageTask(XmppClient client)
	{
		super(client, 0);
	}

	/**
	 * Must be set before the task starts, because processStart reads it.
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	protected int processStart()
	{
		Element message = new Element(XmppConstants.MESSAGE);
		Element body = new Element(XmppConstants.BODY);
		body.setText(text);
		message.appendChild(body);
		return send(message) == 0 ? 2 : 3;
	}
}
