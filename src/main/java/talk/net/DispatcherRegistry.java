/*
 * Process-wide singleton listing live dispatchers, so one handler's jobs can be cancelled
 * everywhere at once. A dispatcher adds itself on its first post and leaves on close. cancelJob
 * passes code -1, which matches every code.
 */
package talk.net;

import java.util.Vector;

public class DispatcherRegistry
{
    /**
     * Created lazily, and the static synchronized method keeps racing callers from building two
     * instances.
     */
    public static synchronized DispatcherRegistry getInstance() 
    {
        if (instance == null) 
        {
            instance = new DispatcherRegistry();
        }
            
        return instance;
    }
    
    public void register(Dispatcher dispatcher) 
    {
        synchronized(lock)
        {
            dispatchers.add(dispatcher);
        }
    }
    
    public void unregister(Dispatcher dispatcher) 
    {
        synchronized(lock)
        {
            dispatchers.remove(dispatcher);
        }
    }
    
    /**
     * Iterates over a copy without holding the lock, so dispatchers may register or unregister
     * meanwhile.
     */
    public void cancelJob(JobHandler handler) 
    {
        for (Object dispatcher : dispatchers.toArray()) 
        {
            ((Dispatcher)dispatcher).cancelJobs(handler, -1);
        }
    }
    
    private DispatcherRegistry()
    {
    }
    
    private static DispatcherRegistry instance;
    
    private Vector dispatchers = new Vector();
    Object lock = new Object();
}
