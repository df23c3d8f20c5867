package talk.net;

/**
 * Hears that a task it listens to has timed out.
 */
public interface Tickable
{
    void onTimeout();
}
