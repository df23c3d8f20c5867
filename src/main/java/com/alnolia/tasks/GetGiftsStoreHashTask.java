package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Constants;
import talk.xmpp.Jid;
import talk.xmpp.XmppTask;

public class GetGiftsStoreHashTask extends XmppTask {
	/**
	 * The reply carries the hash as text inside giftshash within query, all under this namespace.
	 */
	protected static final QName queryElement = new QName(true, "game:iq:giftshash", "query");
	protected static final QName giftsHashElement = new QName(true, "game:iq:giftshash", "giftshash");

	private static int taskCounter = 0;

	/** The unique task id */
	protected String taskId;

	/** The request element to send */
	protected Element request;

	/** List of all gift store hash listeners.*/
	protected Vector listeners = new Vector();

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            The parent Task.
	 */
	public GetGiftsStoreHashTask(Task parent)
	{
		super(parent, 2);
		setTimeoutSeconds(30);
	}

	/**
	 * Add a GiftsStoreHashListener to the collection of registered listeners.
	 * 
	 * @param listener
	 *            The GiftsStoreHashListener to add.
	 */
	public void addListener(GiftsStoreHashListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	/**
	 * Requests the gift store hash value from server
	 * 
	 */
	public int requestHash(Jid jid) {
		int errorCode = 0;
		// If we have already sent a request and still waiting
		// for the reply, just return this error
		
		if (getState() != 0)
		{
			errorCode = 2;
		} else {
			// A new id each time means a late reply to an earlier request no longer matches and is
			// left for other tasks.
			taskId = createTaskId();

			request = makeIq("get", jid, taskId);
			Element queryElement  = new Element(GetGiftsStoreHashTask.queryElement, true);
			request.appendChild(queryElement);
		}

		return errorCode;
	}

	/**
	 * Called by the Task framework with a stanza from the xmpp server. If this
	 * stanza was processed, return true to prevent other tasks from receiving
	 * the stanza.
	 * 
	 * @param response
	 *            The Element to process.
	 * @return true if the element was handles, otherwise false.
	 */
	@Override
	public boolean handleStanza(Element response)
	{
		boolean elementHandled = false;

		if (matchResponseIq(response, Constants.RESULT, taskId))
		{
			elementHandled = true;
			queueStanza(response);
			handleResult(response);
		}

		return elementHandled;
	}
	
	/**
	 * Called to notify this task that the timer has expired. Listeners are
	 * notified of the failure.
	 */
	@Override
	public int onTimeout()
	{
		// Listeners are told before the base class handles the timeout, so they hear about it
		// before the task is finished.
		notifyFailure();
		return super.onTimeout();
	}
	
	/**
	 * Sends the request stanza.
	 * 
	 * @return result code 4 if the stanza was sent, 3 if sending failed
	 */
	@Override
	protected int processStart()
	{
		int retVal = 3;

		if (sendStanza(request) == 0)
		{
			retVal = 4;
		}

		return retVal;
	}
	
	/**
	 * Called while the task waits for the response.
	 * 
	 * @return -1 while no stanza is queued, otherwise 2.
	 */
	@Override
	protected int processResponse()
	{
		return (nextStanza() == null) ? -1 : 2;
	}
	
	/**
	 * Produces a unique id used to match the response stanza with the request
	 * stanza.
	 * 
	 * @return A unique identifier as a string.
	 */
	protected String createTaskId()
	{
		return new StringBuilder().append("GetGiftsStoreHashTask").append(
				taskCounter++).toString();
	}
	
	/**
	 * Parses the xml stanza with the response returned by the xmpp server.
	 * 
	 * @param result
	 *            The elemet to handle.
	 */
	protected void handleResult(Element result)
	{
		if (result != null)
		{
			String type = result.getAttribute(Constants.QN_TYPE);

			// handleStanza only accepts result-type replies, so in practice this else branch is
			// reached only if matching changes.
			if (type != null && type.equals("result"))
			{
				Element queryElement = result.getChildElement(GetGiftsStoreHashTask.queryElement);
				if (queryElement != null) {

					Element hashEl = queryElement.getChildElement(giftsHashElement);
					String hash = "";

					if (hashEl != null) {
						hash = hashEl.getBodyText();
					}

					// An empty or missing hash, or a missing query, gives no callback at all;
					// listeners then hear nothing from this request, not even a failure.
					if(hash != null && hash.length() > 0) {
						notifyHashReceived(hash);
					}
				}
			} else {
				notifyFailure();
			}
		}
	}
	
	/**
	 * Notifies all listeners that the request was successful.
	 * 
	 * @param hash
	 *            the gifts store hash value.
	 */
	protected void notifyHashReceived(String hash)
	{
		Iterator iter = listeners.iterator();

		while (iter.hasNext())
		{
			GiftsStoreHashListener listener = (GiftsStoreHashListener) iter
					.next();
			listener.onHashReceived(hash);
		}
	}
	
	/**
	 * Notifies all listeners that the request is failed.
	 */
	protected void notifyFailure()
	{
		Iterator iter = listeners.iterator();

		while (iter.hasNext())
		{
			GiftsStoreHashListener listener = (GiftsStoreHashListener) iter
					.next();
			listener.onHashFailure();
		}
	}
}
