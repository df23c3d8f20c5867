package talk.net;

/**
 * Per-connection state; pending starts as an empty Event2.
 */
public class ConnectionState
{
    Worker context;
    Holder holder;
    Event2 pending;
    
    public ConnectionState()
    {
        pending = new Event2();
    }
}
