package talk.net;

import java.util.Vector;

/**
 * Process-wide list of dispatchers that have posted jobs, for cancelling by handler.
 */
public class DispatcherRegistry
{
    public static DispatcherRegistry getInstance() 
    {
        // Creation is not synchronized.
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
     * Iterates without holding the lock.
     */
    public void cancelJob(JobHandler handler) 
    {
        for (Object dispatcher : dispatchers) 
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
