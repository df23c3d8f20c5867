/*
 * Requests a refresh of the friend list. start builds an iq get with an empty query and a unique
 * id, and processStart sends it. handleIq queues only the matching response, which processResponse
 * then finishes without reading.
 */
package talk.game;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class FriendListTask extends IqTask
{
	private static int taskCounter = 0;
	private String taskId = null;

	public FriendListTask(Task task)
	{
		super(task, 0);
	}

	@Override
	public int onTimeout()
	{
		reset();
		return 2;
	}

	private void reset()
	{
	}

	public int start(Jid jid)
	{
		assert (jid != null);

		// Only a task in state 0 can be started; otherwise 2 is returned and the earlier request
		// is kept.
		if (getState() != 0)
			return 2;
		else
		{
			taskId = nextTaskId();
			Element iq = createIq("get", jid, taskId);

			iq.appendChild(new Element(queryTag, true));
			request = iq;
			return 0;
		}
	}

	public String nextTaskId()
	{
		// Ids come from a static counter shared by all instances, for example GetFriendListTask0
		// and then GetFriendListTask1.
		return new StringBuffer("GetFriendListTask").append(taskCounter++).toString();
	}

	@Override
	public int processStart()
	{
		return send(request) == 0 ? 4 : 3;
	}

	@Override
	public int processResponse()
	{
		return 2;
	}

	@Override
	public boolean handleIq(Element iq)
	{
		if (!isResponse(iq, XmppConstants.DEFAULT_JID, taskId))
			return false;
		else
		{
			enqueueStanza(iq);
			return true;
		}
	}

	String namespace = "game:iq:refreshfriends";
	private QName queryTag = new QName(true, namespace, "query");
	private Element request;

}
