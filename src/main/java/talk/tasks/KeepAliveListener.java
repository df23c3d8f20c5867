package talk.tasks;

/**
 * Hears that a keep-alive ping went unanswered.
 */
public interface KeepAliveListener
{
	/**
	 * Called at most once per task, because the task ends after reporting.
	 */
	public void onKeepAliveTimeout();
}
