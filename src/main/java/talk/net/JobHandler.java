/*
 * Callback that Dispatcher.runJob invokes to execute a dequeued job.
 */
package talk.net;

public interface JobHandler
{
	public void handle(Job job);
}
