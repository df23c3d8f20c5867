package talk.net;

import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * Job queue with immediate and timed jobs; one worker polls while others post under lock.
 */
public class Dispatcher
{
	public Dispatcher(Waiter scheduler)
	{
		this.scheduler = scheduler;
		this.ownsScheduler = false;
		this.stopped = false;
		this.processing = false;
		this.registered = false;
		this.timedJobs = new PriorityQueue(1, new DispatcherComparator(this));
		this.jobs = new LinkedList();
		this.lock = new Object();

		// Without a given waiter it makes its own and resets it on close.
		if(this.scheduler == null)
		{
			this.ownsScheduler = true;
			this.scheduler = new DefaultWaiter();
		}
	}

	public void close()
	{
		if(registered)
		{
			DispatcherRegistry.getInstance().unregister(this);
			// A null handler and code -1 cancel every job, running the callbacks.
			cancelJobs(null, -1);
		}
		
		if(ownsScheduler)
		{
			scheduler.reset();
		}	
	}

	public Waiter getScheduler()
	{
		return scheduler;
	}

	/**
	 * Wakes a waiting poll so it can see the stop.
	 */
	public void stop()
	{
		stopped = true;
		scheduler.signal();
	}

	/**
	 * Copies the next due job into job and returns true, or false on timeout or stop;
	 * Long.MAX_VALUE waits without a limit.
	 */
	public boolean pollJob(Job job, long timeout)
	{
		boolean found = false;

		// if we continue processing current job, return it
		if(!processing)
		{
			long start = Clock.now();
			long diff = 0;
			long now = start;

			do
			{
				onIdle();

				// try to get first job from queue, do not consider timed jobs until they are due
				long next = Long.MAX_VALUE;

				synchronized(lock)
				{
					while(timedJobs.size() != 0)
					{
						// Due jobs leave the timed queue in deadline order, behind the jobs
						// already queued.
						if(now < ((TimedJob)timedJobs.peek()).deadline)
						{
							next = ((TimedJob)timedJobs.peek()).deadline - now;
							break;
						}
						else
						{
							// due timed job moves to the regular queue
							jobs.add(((TimedJob)timedJobs.peek()).job);
							timedJobs.remove();
						}
					}
	
					// pop first job from queue
					if(jobs.size() != 0)
					{
						job.copyFrom((Job)jobs.peek());
						
						if(job.deadline != 0)
						{
							// time passed since the deadline, not used further
							long delay =  Clock.difference(now, job.deadline);
						}
						
						jobs.remove();
						found = true;
						break;
					}
				}

				if(stopped)
				{
				    break;
				}

				long timeout2 = 0;

				// With no timed job next stays Long.MAX_VALUE and the wait has no practical limit.
				if(timeout == Long.MAX_VALUE)
				{
					// no limit: wait until the next timed job is due or a signal comes
					timeout2 = next;
				}
				else
				{
					timeout2 = timeout - diff;

					// for polling, estimate can be negative => reset it to zero
					if(timeout2 < 0)
					{
						timeout2 = 0;
					}

					// Wakes early for a timed job due before the poll limit.
					if((next != Long.MAX_VALUE) && (next < timeout2))
					{
						timeout2 = next;
					}
				}

				// A poll (zero) does not wait, as the waiter takes zero for no limit.
				if(timeout2 != 0)
				{
					this.scheduler.await(timeout2, true);
				}

				// waiting has ended, compute now and diff now
				now = Clock.now();
				diff = now - start;
			} while((timeout == Long.MAX_VALUE) || (diff < timeout));
		}
		else
		{
			job.copyFrom(currentJob);
			found = true;
			processing = false;
		}

		return found;
	}

	/**
	 * withDeadline puts a deadline 150 ms ahead on the job, but it is still queued at once.
	 */
	public void postDelayedJob(JobHandler handler, int code, Runnable callback, boolean withDeadline)
	{
		if(!stopped)
		{
			synchronized(lock)
			{
				registerSelf();
				Job job = new Job();

				job.handler = handler;
				job.code = code;
				job.callback = callback;
				
				if(withDeadline)
				{
				    job.deadline = Clock.now() + 150;
				}
				
				jobs.addLast(job);
				scheduler.signal();
			}
		}
	}
	
	public void postJobWithCallback(JobHandler handler, int code, Runnable callback)
	{
		if(!stopped)
		{
			synchronized(lock)
			{
			    registerSelf();
				Job job = new Job();

				job.handler = handler;
				job.code = code;
				job.callback = callback;

				jobs.addLast(job);
				scheduler.signal();
			}
		}
	}
	
	public void postJob(JobHandler handler, int code)
	{
		if(!stopped)
		{
			synchronized(lock)
			{
				registerSelf();
				Job job = new Job();

				job.handler = handler;
				job.code = code;
				job.callback = null;

				jobs.addLast(job);
				scheduler.signal();
			}
		}
	}

	public void postTimedJob(long delay, JobHandler handler, int code, Runnable callback)
	{
		if(!stopped)
		{
			// A negative delay becomes 100 ms.
			if(delay < 0)
			{
				delay = 100;
				System.out.println("HERERERERERERER");
			}

			synchronized(lock)
			{
			    registerSelf();
				Job job = new Job();

				job.handler = handler;
				job.code = code;
				job.callback = callback;

				timedJobs.add(new TimedJob(delay, job));
				// wake the waiting worker
				scheduler.signal();
			}
		}
	}

	public void onIdle()
	{
	}
	
	/**
	 * Matching jobs are removed and their callbacks run; the others keep their order.
	 */
	public void cancelJobs(JobHandler handler, int code)
	{
		synchronized(lock)
		{
			// check whether current processed job should be cancelled
			if(processing)
			{
				if(((handler == null) || (currentJob.handler == handler)) && ((code == -1) || (currentJob.code == code)))
				{
					// Callbacks run while the lock is held.
					currentJob.callback.run();
					currentJob.callback = null;
					processing = false;
				}
			}
	
			int size = jobs.size();
	
			// now cancel all regular and timed jobs
			while(size != 0)
			{
				Job job = (Job)jobs.remove();
	
				// null handler and code -1 match any job
				if((handler == null) || (job.handler == handler))
				{
				    if((code == -1) || (job.code == code))
				    {
				        if(job.callback != null)
				        {
				            job.callback.run();
				            job.callback = null;
				        }
				    }
				    else
				    {
				        jobs.add(job);
				    }
				}
				else
				{
				    jobs.add(job);
				}
				
				size--;
			}
	
			size = timedJobs.size();
	
			if(size != 0)
			{
				// matching timed jobs are cancelled, the others are put back afterwards
				Queue deferred = new LinkedList();
	
				do
				{
					TimedJob timedJob = (TimedJob)timedJobs.remove();
	
					// null handler matches any job
					if((handler != null) && (timedJob.job.handler != handler))
					{
						// other handler, keep the job
					    deferred.add(timedJob);
						size -= 1;
						continue;
					}
	
					if((code != -1) && (timedJob.job.code != code))
					{
						// other code, keep the job
						deferred.add(timedJob);
						size -= 1;
						continue;
					}
	
					// job matches, run its cancel callback
					if(timedJob.job.callback != null)
					{
						timedJob.job.callback.run();
						timedJob.job.callback = null;
					}
	
					size -= 1;
				} while(size != 0);
	
				// put the kept jobs back
				while(deferred.size() != 0)
				{
	                timedJobs.add((TimedJob)deferred.remove());
				}
			}
		}
	}

	public void runJob(Job job)
	{
		job.handler.handle(job);
	}

	protected void registerSelf()
	{
	    synchronized(lock)
	    {
	        if(!registered)
	        {
				registered = true;
				DispatcherRegistry.getInstance().register(this);
			}
	    }
	}
	
	protected Job currentJob;
	protected Waiter scheduler;
	protected boolean ownsScheduler;
	protected boolean stopped;
	protected boolean processing;
	protected boolean registered;
	PriorityQueue timedJobs;
	LinkedList jobs;
	Object lock;
}
