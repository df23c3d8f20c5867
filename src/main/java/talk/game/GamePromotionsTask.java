/*
 * Requests the promoted apps for a platform with an IQ get and hands the parsed entries to
 * listeners. requestPromotions builds and stores the request, and onStart sends it. handleStanza
 * claims the reply whose id matches, queues it for onResponse and parses it at once. readResponse
 * turns each app child into a PromotionEntry.
 */
package talk.game;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class GamePromotionsTask extends IqTask
{
	protected String taskId;
	protected Element pendingRequest;
	protected Vector listeners;
	/**
	 * Shared by all instances, so ids run GamePromotionsTask0, GamePromotionsTask1 and so on.
	 */
	private static int taskCounter = 0;

	static
	{
		queryElement = new QName(true, "game:iq:promotions", "query");
		platformElement = new QName(true, "game:iq:promotions", "platform");
		appElement = new QName(true, "game:iq:promotions", "app");
		nameElement = new QName(true, "game:iq:promotions", "name");
		imageUrlElement = new QName(true, "game:iq:promotions", "imageurl");
		appLinkElement = new QName(true, "game:iq:promotions", "applink");
	}

	public GamePromotionsTask(Task task)
	{
		super(task, 2);
		listeners = new Vector();
		super.setTimeout(30);
	}

	public void addListener(GamePromotionsListener listener)
	{
		if(listener == null)
			return;
		if(listeners.contains(listener) == false)
		{
			listeners.add(listener);
		}
	}

	public int requestPromotions(Jid to, String gameType)
	{
		// Returns 2 with nothing changed when state is not 0 or to is null; otherwise returns 0.
		if(getState() != 0 || to == null)
			return 2;
		taskId = nextTaskId();
		Element requestIq = createIq("get", to, taskId);
		Element query = new Element(queryElement, true);
		requestIq.appendChild(query);
		Element platform = new Element(platformElement);
		// gameType is sent as the text of the platform element.
		platform.appendText(gameType);
		query.appendChild(platform);
		pendingRequest = requestIq;
		return 0;
	}

	@Override
	public boolean handleStanza(Element element)
	{
		// Replies to other ids are left unclaimed by returning false.
		if(matchesResponse(element, XmppConstants.IQ_REPLY, taskId) == false)
		{
			return false;
		} else
		{
			queueStanza(element);
			readResponse(element);
			return true;
		}
	}

	@Override
	public int onTimeout()
	{
		// A timeout passes an empty string, while the failures in readResponse pass null.
		notifyError("");
		return super.onTimeout();
	}

	@Override
	protected int onStart()
	{
		if(send(pendingRequest) != 0)
		{
			return 3;
		} else
		{
			return 4;
		}
	}

	@Override
	protected int onResponse()
	{
		// Returns -1 while nothing is queued and 2 once the reply is taken.
		if(nextStanza() == null)
		{
			return -1;
		} else
		{
			return 2;
		}
	}

	protected String nextTaskId()
	{
		return (new StringBuffer("GamePromotionsTask")).append(taskCounter++).toString();
	}

	protected void readResponse(Element response)
	{
		if(response == null)
		{
			return;
		}
		String type = response.getAttribute(XmppConstants.ATTR_TYPE);
		// A missing type counts as an error, as does a result without a query below.
		if(type == null || type.equals("result") == false)
		{
			notifyError((String) null);
			return;
		}
		Element query = response.getChildElement(queryElement);
		if(query == null)
		{
			notifyError((String) null);
			return;
		}
		List applications = new ArrayList();
		for(Element app = query.getChildElement(appElement); app != null; app = app.nextNamedElement(appElement))
		{
			// A missing name, imageurl or applink child gives a null field; the entry is still
			// added.
			Element nameNode = app.getChildElement(nameElement);
			String name = nameNode == null ? null : nameNode.getTextContent();
			Element imageElement = app.getChildElement(imageUrlElement);
			String imageUrl = imageElement == null ? null : imageElement.getTextContent();
			Element appLinkNode = app.getChildElement(appLinkElement);
			String appLink = appLinkNode == null ? null : appLinkNode.getTextContent();
			applications.add(new PromotionEntry(name, imageUrl, appLink));
		}

		// A query with no app children still calls onPromotionsReceived, with an empty list.
		notifyPromotions(applications);
	}

	protected void notifyError(String error)
	{
		for(Iterator i = listeners.iterator(); i.hasNext(); ((GamePromotionsListener)i.next()).onPromotionsError(error));
	}

	protected void notifyPromotions(List applications)
	{
		for(Iterator i = listeners.iterator(); i.hasNext(); ((GamePromotionsListener)i.next()).onPromotionsReceived(applications));
	}

	/**
	 * These are assigned in the static block above, which Java allows for a final field declared
	 * later in the class.
	 */
	static final QName queryElement;
	static final QName platformElement;
	static final QName appElement;
	static final QName nameElement;
	static final QName imageUrlElement;
	static final QName appLinkElement;

}
