package talk.tasks;

import talk.xml.Element;
import talk.xmpp.Jid;
import talk.xmpp.XmppClient;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Sends one chat message to a JID.
 */
public class JidMessageTask extends XmppTask
{
	private Jid to;
	private String text;

	public JidMessageTask(XmppClient client)
	{
		super(client, 0);
	}

	/**
	 * Must be called before the task starts; to must not be null, as processStart calls
	 * to.asString().
	 */
	public void setTarget(Jid to, String text)
	{
		this.to = to;
		this.text = text;
	}

	@Override
	protected int processStart()
	{
		Element message = new Element(XmppConstants.MESSAGE);
		message.addAttribute(XmppConstants.TYPE, "chat");
		message.addAttribute(XmppConstants.TO, to.asString());
		Element body = new Element(XmppConstants.BODY);
		body.setText(text);
		message.appendChild(body);
		return send(message) == 0 ? 2 : 3;
	}
}
