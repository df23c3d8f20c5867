/*
 * Package-local no-argument callback, separate from java.lang.Runnable, which dispatchers run when
 * cancelling jobs.
 */
package talk.net;

public interface Runnable
{
    public void run();
}
