/*
 * Tracks registered Worker threads and each thread's current Worker. The constructor stores itself
 * in Worker's static threadManager field, creates a main Worker and binds it to the constructing
 * thread. Other threads read null until setCurrent is called on them.
 */
package talk.net;

import java.util.Vector;

public class ThreadManager
{
	public ThreadManager()
	{
		listeners = new Vector();
		lock = new Object();
		Worker.threadManager = this;
		mainThread = new Worker(null, "thmgr-mainthread");
		setCurrent(mainThread);
	}

	public static Worker getCurrent()
	{
		return (Worker)current.get();
	}

	public static void setCurrent(Worker worker)
	{
		current.set(worker);
	}

	public void addThread(Worker worker)
	{
		synchronized(lock)
		{
			listeners.add(worker);
		}
	}

	public void removeThread(Worker worker)
	{
		synchronized(lock)
		{
			listeners.remove(worker);
		}
	}

	private static ThreadLocal current;
	private Vector listeners = new Vector();
	private Object lock;
	private Worker mainThread;

	static 
	{
		current = new ThreadContextInitializer();
	}
}
