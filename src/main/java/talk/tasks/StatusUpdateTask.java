package talk.tasks;

import talk.engine.Status;
import talk.xml.Element;
import talk.xmpp.XmppClient;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

/**
 * Sends the user's presence from a Status: unavailable, or available with its show (away or dnd)
 * and its text.
 */
public class StatusUpdateTask extends XmppTask
{
	private Status status;

	public StatusUpdateTask(XmppClient client)
	{
		super(client, 0);
	}

	/**
	 * Must be set before the task starts; status must not be null.
	 */
	public void setStatus(Status status)
	{
		this.status = status;
	}

	@Override
	protected int processStart()
	{
		Element presence = new Element(XmppConstants.PRESENCE);
		// An unavailable presence gets no show, even if away or dnd is set.
		if (!status.isAvailable())
			presence.addAttribute(XmppConstants.TYPE, "unavailable");
		else if (status.isAway() || status.isDnd())
			addChild(presence, XmppConstants.SHOW, status.isDnd() ? "dnd" : "away");
		// The text is sent with an unavailable presence too; getText must not return null.
		if (status.getText().length() > 0)
			addChild(presence, XmppConstants.STATUS, status.getText());
		return send(presence) == 0 ? 2 : 3;
	}

	private static void addChild(Element parent, talk.xml.QName name, String text)
	{
		Element child = new Element(name);
		child.setText(text);
		parent.appendChild(child);
	}
}
