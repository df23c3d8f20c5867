package talk.engine;

import talk.net.Runnable;
import talk.xmpp.Jid;

/**
 * The arguments of a public request, carried to the worker as a job payload.
 */
public class TaskArgs implements Runnable
{
	public String text;
	public String first;
	public String second;
	public String third;
	public String fourth;
	public String fifth;
	public Jid jid;
	public boolean flag;

	/**
	 * Nothing to release, so cancelling a job carrying these arguments does nothing.
	 */
	@Override
	public void run()
	{
	}
}
