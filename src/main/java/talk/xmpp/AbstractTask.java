package talk.xmpp;

import talk.net.Task;

/**
 * The XMPP task base under the name some tasks extend.
 */
public class AbstractTask extends XmppTask
{
	public AbstractTask(Task parent, int level)
	{
		super(parent, level);
	}
}
