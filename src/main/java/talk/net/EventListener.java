package talk.net;

/**
 * Callbacks for events, for events with an int code, and for an opened connection.
 */
public interface EventListener
{	
	 public void onEvent(Event event);
	 public void onEventWithCode(Event event, int code);
	 public void onOpened(Event event);	 
}
