package talk.core;

/**
 * A job payload whose release hook is execute().
 */
public interface Action extends talk.net.Runnable
{
	public void execute();

	/**
	 * Running an Action as a job payload simply calls execute().
	 */
	public default void run()
	{
		execute();
	}
}
