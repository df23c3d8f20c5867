package talk.net;

/**
 * Per-connection state; pending starts as an empty Job.
 */
public class ConnectionState
{
    Worker context;
    Holder holder;
    Job pending;
    
    public ConnectionState()
    {
        pending = new Job();
    }
}
