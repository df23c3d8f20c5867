/*
 * Monitor-based waiter in which signal sets a flag and wakes one waiting thread. Await consumes a
 * pending flag at once, or blocks for up to timeout milliseconds.
 */
package talk.net;

public class DefaultWaiter implements Waiter
{
	public DefaultWaiter()
	{
		signaled = false;
	}

	public void reset()
	{
	}
	
	public boolean await(long timeout, boolean accountTime)
	{
		boolean ret = true;
		long start = Clock.now();
		
		try
		{
			synchronized(this)
			{
				if(signaled)
				{
					signaled = false;
				}	
				else
				{
					// Object.wait treats zero as no limit, so await(0, ...) blocks until signal or
					// interrupt.
					this.wait(timeout);
				}
			}
		}
		catch(InterruptedException e)
		{
			signaled = false;
			ret = false;
		}

		return ret;
	}

	public void signal()
	{
		synchronized(this)
		{
			signaled = true;
			notify();
		}
	}

	public Event createEvent(int kind)
	{
		return new TcpSocket();
	}

	private boolean signaled;
}
