package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.virtualGifts.GiftCatalog;
import com.alnolia.virtualGifts.GiftCategory;
import com.alnolia.virtualGifts.GiftItem;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Constants;
import talk.xmpp.Jid;
import talk.xmpp.XmppTask;

/**
 * Class for requesting gift items list from jabber server.
 */
public class GetGiftStoreItemsTask extends XmppTask
{
	/**
	 * All names share one namespace except ctype, an attribute with an empty namespace that is
	 * read from each category element.
	 */
	protected static final QName queryElement = new QName(true, 
			"game:iq:giftitems", "query");
	
	protected static final QName countElement = new QName(true, 
			"game:iq:giftitems", "count");
	
	protected static final QName urlElement = new QName(true, 
			"game:iq:giftitems", "url");
	
	protected static final QName categoryElement = new QName(true, 
			"game:iq:giftitems", "category");
	
	protected static final QName ctypeElement = new QName(true, 
			"", "ctype");
	
	protected static final QName giftItemElement = new QName(true, "game:iq:giftitems", "giftitem");
	
	protected static final QName nameElement = new QName(true, "game:iq:giftitems", "name");
	
	protected static final QName costElement = new QName(true, 
			"game:iq:giftitems", "cost");
	
	protected static final QName indexElement = new QName(true, 
			"game:iq:giftitems", "index");

	private static int taskCounter = 0;

	/** The unique task id */
	protected String taskId;

	/** The request element to send */
	protected Element request;

	/** List of all gift store items listeners.*/
	protected Vector listeners = new Vector();

	/** Name of the store */
	private String requestName;
	
	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            The parent Task.
	 */
	public GetGiftStoreItemsTask(Task parent)
	{
		super(parent, 2);
		setTimeoutSeconds(30);
	}
	
	/**
	 * Add a GiftStoreItemsListener to the collection of registered listeners.
	 * 
	 * @param listener
	 *            The GiftStoreItemsListener to add.
	 */
	public void addListener(GiftStoreItemsListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	/**
	 * Requests the giftitems from server
	 * 
	 * @param jid
	 *            The jid to send the request to.
	 * @param storeName
	 * 			  Name of the store, passed back to the listeners
	 */
	public int requestGiftStoreItems(Jid jid, String storeName)
	{
		int errorCode = 0;
		// If we have already sent a request and still waiting
		// for the reply, just return this error
		
		if (getState() != 0)
		{
			errorCode = 2;
		} else {
			taskId = createTaskId();
			// Kept so listeners can tell apart replies when several stores are requested through
			// separate tasks.
			requestName = storeName;

			Element queryElement = null;

			request = makeIq("get", jid, taskId);
			queryElement = new Element(GetGiftStoreItemsTask.queryElement, true);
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
		return new StringBuilder().append("GetGiftStoreItemsTask").append(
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

			if (type != null && type.equals("result"))
			{
				Element queryElement = result.getChildElement(GetGiftStoreItemsTask.queryElement);
				if (queryElement != null)
				{
					Element urlEl = queryElement.getChildElement(urlElement);
					String url = null;

					if (urlEl != null) {
						url = urlEl.getBodyText();
					}

					Element countEl = queryElement.getChildElement(countElement);
					int count = 0;
					if (countEl != null) {
						// parseInt throws NumberFormatException on empty or non-numeric text, and
						// that exception escapes from handleStanza.
						count = Integer.parseInt(countEl.getBodyText());
					}
					
					Element categoryEl = queryElement.getChildElement(categoryElement);
					
					GiftCatalog store = new GiftCatalog();

					// Sibling categories are walked with nextNamedElement, taking the next
					// matching element after the current one; a reply with no category yields an
					// empty catalog that is still delivered.
					while (categoryEl != null) {
						// A category without a ctype attribute is created with a null type.
						String ctype = (categoryEl.hasAttribute(ctypeElement)) ? categoryEl.getAttribute(ctypeElement) : null;

						GiftCategory category = new GiftCategory(ctype);

						Element giftItem = categoryEl.getChildElement(giftItemElement);

						while (giftItem != null) {
							Element nameEl = giftItem.getChildElement(nameElement);
							Element costEl = giftItem.getChildElement(costElement);
							Element indexEl = giftItem.getChildElement(indexElement);

							// An item without an index keeps -1, and a missing name or cost stays
							// null; items are kept in the order they appear.
							int index = -1;
							String name = null;
							String cost = null;

							if (nameEl != null) {
								name = nameEl.getBodyText();
							}

							if (costEl != null) {
								cost = costEl.getBodyText();
							}

							if (indexEl != null) {
								// Integer.valueOf throws on non-numeric text, which aborts the
								// whole catalog parse.
								index = Integer.valueOf(indexEl.getBodyText());
							}

							GiftItem item = new GiftItem(name, cost, index);
							category.addItem(item);

							giftItem = giftItem.nextNamedElement(giftItemElement);
						}

						store.addCategory(category);

						categoryEl = categoryEl.nextNamedElement(categoryElement);
					}

					// The count value is stored as the balance and the url as the title.
					store.setBalance(count);
					store.setTitle(url);
					// When the query element is missing, no listener is called at all, neither
					// success nor failure.
					notifyItemsReceived(store, requestName);
				}
			} else {
				notifyFailure();
			}
		}
	}
	
	/**
	 * Notifies all listeners that the request was successful.
	 * 
	 * @param storeItems
	 *            collection of gift store items.
	 * @param name 
	 * 			  name of the store
	 */
	protected void notifyItemsReceived(GiftCatalog storeItems, String name)
	{
		Iterator iter = listeners.iterator();

		while (iter.hasNext())
		{
			GiftStoreItemsListener listener = (GiftStoreItemsListener) iter
					.next();
			listener.onItemsReceived(storeItems, name);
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
			GiftStoreItemsListener listener = (GiftStoreItemsListener) iter
					.next();
			listener.onItemsFailure();
		}
	}
}
