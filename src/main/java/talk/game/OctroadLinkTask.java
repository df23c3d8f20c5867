/*
 * Accepts IQ set stanzas in the octroad namespace that carry an ad link and a click link.
 * handleStanza claims each one, queues it and passes both links to listeners at once. onStart
 * later takes one queued stanza and answers it with a result built by createResult.
 */
package talk.game;

import java.util.Iterator;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;

public class OctroadLinkTask extends IqTask
{

	public OctroadLinkTask(Task task)
	{
		super(task, 4);
		listeners = new Vector();
	}

	public void addListener(OctroadLinkListener listener)
	{
		// A listener already present is not added again.
		if(listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	@Override
	public boolean handleStanza(Element element)
	{
		if(!matchesRequest(element, "set", queryElement))
		{
			return false;
		} else
		{
			queueStanza(element);
			handleLinkResponse(element);
			return true;
		}
	}

	@Override
	protected int onStart()
	{
		Element linkAndClickLink = nextStanza();
		// Returns -1 when nothing is queued; otherwise one stanza is answered and 1 is returned.
		if(linkAndClickLink == null)
		{
			return -1;
		} else
		{
			sendResponse(linkAndClickLink);
			return 1;
		}
	}

	protected void sendResponse(Element iq)
	{
		// A null iq sends nothing.
		if(iq == null)
			return;
		Element query = createResult(iq);
		send(query);
	}

	protected void handleLinkResponse(Element iq)
	{
		String link = null;
		String clickLink = null;
		if(iq != null)
		{
			Element query = iq.getChildElement(queryElement);
			// No query means no callback; a query missing link or clicklink still notifies, with
			// null for that value.
			if(query != null)
			{
				Element linkNode = query.getChildElement(linkElement);
				link = linkNode != null ? linkNode.getTextContent() : null;
				Element clicklinkElement = query.getChildElement(clickLinkElement);
				clickLink = clicklinkElement != null ? clicklinkElement.getTextContent() : null;
				notifyAdLink(link, clickLink);
			}
		}
	}

	protected void notifyAdLink(String link, String clickLink)
	{
		for(Iterator iterator = listeners.iterator(); iterator.hasNext(); ((OctroadLinkListener)iterator.next()).onAdLink(link, clickLink));
	}

	static final QName queryElement;
	static final QName linkElement;
	static final QName clickLinkElement;
	private Vector listeners;


	static 
	{
		queryElement = new QName(true, "game:iq:octroad", "query");
		linkElement = new QName(true, "game:iq:octroad", "link");
		clickLinkElement = new QName(true, "game:iq:octroad", "clicklink");
	}
}
