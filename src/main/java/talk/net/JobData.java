package talk.net;

/**
 * A job payload whose release hook is dispose().
 */
public interface JobData extends Runnable
{
	public void dispose();

	/**
	 * Running a JobData payload only disposes it.
	 */
	public default void run()
	{
		dispose();
	}
}
