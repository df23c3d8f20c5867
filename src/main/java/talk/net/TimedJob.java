/*
 * Holds a new Job filled from the given one, due at now plus delay, and orders entries earliest
 * deadline first.
 */
package talk.net;

public class TimedJob
{
	public TimedJob(long delay, Job job)
	{
		this.delay = delay;
		this.deadline = Clock.now() + delay;
		this.job = new Job();
		this.job.copyFrom(job);
	}

	public int compareDeadline(TimedJob value)
	{
		int ret = (value.deadline == this.deadline) ? 0 : ((value.deadline > this.deadline) ? -1 : 1);
		return ret;
	}

	long delay;
	long deadline;
	Job job;
}
