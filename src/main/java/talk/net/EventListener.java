package talk.net;

/**
 * Callbacks for a readable connection, a closed one with its error code, and an opened one.
 */
public interface EventListener
{	
	 public void onReadable(Event event);
	 public void onClosed(Event event, int code);
	 public void onOpened(Event event);	 
}
