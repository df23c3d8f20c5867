package talk.xmpp;

import talk.net.Clock;
import talk.net.Job;
import talk.net.JobHandler;
import talk.net.RootTask;
import talk.net.Worker;

/**
 * The root of the XMPP tasks: it owns the client and runs the tasks on the worker thread that
 * started the login.
 */
public class XmppPump extends RootTask implements JobHandler
{
	private final XmppClient client;
	private Worker worker;
	private boolean scheduled;

	/** notify, when given, hears the client's state changes. */
	public XmppPump(XmppStateListener notify)
	{
		client = new XmppClient(this);
		if (notify != null)
			client.addListener(notify);
	}

	public XmppClient getClient()
	{
		return client;
	}

	/** Runs on the worker thread; auth is unused, as SASL PLAIN is the only mechanism. */
	public XmppLoginTask doLogin(XmppSettings settings, XmppSocket socket, Object auth, boolean waitForCredentials)
	{
		// Remembered so that schedule posts to the thread that ran the login. Until then, schedule
		// does nothing.
		worker = Worker.current();
		return client.connect(settings, socket, waitForCredentials);
	}

	public void disconnect()
	{
		client.disconnect();
	}

	public void dispose()
	{
		client.close();
		cancelChildren();
	}

	/** Wakes tasks whose time is up; called every few seconds. */
	public void tick()
	{
		checkTimeout();
	}

	@Override
	public void schedule()
	{
		// The scheduled flag keeps at most one job posted. handle clears it before execute, so a
		// task woken during a run posts the next one.
		if (worker != null && !scheduled)
		{
			scheduled = true;
			worker.postJob(this, 0);
		}
	}

	@Override
	public long currentTime()
	{
		return Clock.now();
	}

	@Override
	public void handle(Job job)
	{
		scheduled = false;
		execute();
	}
}
