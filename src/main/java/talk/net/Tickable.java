package talk.net;

/**
 * Work run once per tick.
 */
public interface Tickable
{
    void tick();
}
