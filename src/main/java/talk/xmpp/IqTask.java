package talk.xmpp;

import talk.net.Task;

/**
 * The XMPP task base under the name some tasks extend.
 */
public class IqTask extends XmppTask
{
	public IqTask(Task parent, int level)
	{
		super(parent, level);
	}
}
