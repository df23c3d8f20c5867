package talk.net;

/**
 * One queued job: the handler that runs it, its code, its payload and, for timed jobs, its due
 * time. The payload's run() is its release hook, called when the job is cancelled.
 */
public class Job
{
	public JobHandler handler;
	public int code;
	public Runnable callback;
	public long deadline;

	/**
	 * Copies fields only; both jobs then share the same handler and payload.
	 */
	public void copyFrom(Job job)
	{
		handler = job.handler;
		code = job.code;
		callback = job.callback;
		deadline = job.deadline;
	}
}
