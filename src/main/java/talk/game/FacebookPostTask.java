/*
 * Answers IQ set stanzas in the fbpost namespace that arrive from the server. handleStanza claims
 * each one, queues it and passes its post id to listeners; onStart later takes one queued stanza
 * and replies with a result. The task sends no request of its own.
 */
package talk.game;

import java.util.Iterator;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.XmppConstants;

public class FacebookPostTask extends IqTask
{

	public FacebookPostTask(Task task)
	{
		super(task, 4);
		listeners = new Vector();
	}

	@Override
	public boolean handleStanza(Element element)
	{
		if(!matchesRequest(element, "set", queryElement))
			return false;
		queueStanza(element);
		// Listeners are called only when query and post are both present; the stanza is
		// acknowledged either way.
		Element query = element.getChildElement(queryElement);
		if(query != null)
		{
			Element post = query.getChildElement(postElement);
			if(post != null)
				notifyPosted(post.getTextContent());
		}
		return true;
	}

	@Override
	protected int onStart()
	{
		Element posted = nextStanza();
		// Returns -1 when nothing is queued; otherwise one stanza is answered and 1 is returned.
		if(posted == null)
		{
			return -1;
		} else
		{
			processPost(posted);
			return 1;
		}
	}

	public void processPost(Element facebookPost)
	{
		Element record = createResult(facebookPost);
		// The result carries the incoming stanza's id, so it answers that exact request.
		record.setAttribute(XmppConstants.ATTR_ID, facebookPost.getAttribute(XmppConstants.ATTR_ID));
		send(record);
	}

	private void notifyPosted(String post_id)
	{
		// Post ids reach listeners through onFacebookPost.
		for(Iterator iterator = listeners.iterator(); iterator.hasNext(); ((FacebookPostListener)iterator.next()).onFacebookPost(post_id));
	}

	public void addListener(FacebookPostListener listener)
	{
		if(listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	private static String namespace = "game:iq:fbpost";
	private static QName queryElement;
	private static QName postElement;
	private Vector listeners;

	static 
	{
		queryElement = new QName(true, namespace, "query");
		postElement = new QName(true, namespace, "post");
	}
}
