package com.alnolia.tasks;

import java.util.Iterator;
import java.util.Vector;

import com.alnolia.android.billing.InAppProduct;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xml.XmlConstants;
import talk.xmpp.Constants;
import talk.xmpp.Jid;
import talk.xmpp.XmppTask;

public class GetInAppProductListTask extends XmppTask
{
	private static int taskCounter = 0;

	/** The unique task id */
	private String taskId;

	/** The xml element request to send */
	private Element request;

	/** The xml namespace for the product list */
	protected final String namespace = "hearts:iq:productlist";

	/** The query element of the request and response. */
	protected final QName queryElement = new QName(true, namespace, "query");

	/** The platform element of the request. */
	protected final QName platformElement = new QName(true, namespace, "platform");

	/** The product id element of the response. */
	protected final QName productIdElement = new QName(true, namespace, "productid");

	/** The name attribute of a product. */
	protected final QName nameElement = new QName(true, XmlConstants.EMPTY,	"name");

	/** The url attribute of a product. */
	protected final QName urlElement = new QName(true, XmlConstants.EMPTY, "url");

	/** Collection of listeners. */
	private Vector listeners;

	public GetInAppProductListTask(Task parent)
	{
		super(parent, 2);

		setTimeoutSeconds(30);

		listeners = new Vector();
	}

	public void addListener(InAppProductListListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public int requestProductList(Jid toId, String platformVal)
	{
		int retVal = 0;

		// If we have already sent a request and still waiting
		// for the reply, or there is no recipient, just return this error
		if ((getState() != 0) || (toId == null))
		{
			retVal = 2;
		}
		else
		{
			taskId = createTaskId();
			request = makeIq("get", toId, taskId);

			// Create the query information request.
			Element queryElement = new Element(GetInAppProductListTask.this.queryElement, true);
			Element platformElement = new Element(GetInAppProductListTask.this.platformElement);
			// The platform value is sent as the element's text; the request always carries exactly
			// one platform element.
			platformElement.appendText(platformVal);

			// Append the platform element as child of the query.
			queryElement.appendChild(platformElement);

			request.appendChild(queryElement);
		}

		return retVal;
	}

	/**
	 * Matches the response to this request and handles it.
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
	 * Parses the product list from the response and notifies the listeners.
	 * 
	 * @param result
	 */
	protected void handleResult(Element result)
	{
		if (result != null)
		{
			String type = result.getAttribute(Constants.QN_TYPE);

			if (type != null && type.equals("result"))
			{
				String url = null;
				if (type != null)
				{
					Element queryElement = result.getChildElement(GetInAppProductListTask.this.queryElement);

					if (queryElement != null)
					{
						Element productElement = queryElement.getChildElement(GetInAppProductListTask.this.productIdElement);

						Vector products = new Vector();

						while (productElement != null)
						{
							InAppProduct in = new InAppProduct();
							// A product without a name attribute is listed as "UnKnown"; url is
							// reset for each product so one product's url is never carried over to
							// the next.
							String name = "UnKnown";
							url = null;
							String productId = productElement.getBodyText();
							if (productElement.hasAttribute(nameElement))
							{
								name = productElement.getAttribute(nameElement);
							}
							if (productElement.hasAttribute(urlElement))
							{
								url = productElement.getAttribute(urlElement);
							}

							in.setProductId(productId);
							in.setIconUrl(url);
							in.setTitle(name);
							products.add(in);
							// The next sibling productid is found after the current one; products
							// keep document order.
							productElement = productElement.nextNamedElement(this.productIdElement);
						}

						// The size is never negative, so an empty list still goes to listeners as
						// a success, while null always means failure.
						if (products.size() >= 0)
						{
							notifyListeners(products);
						}
						else
						{
							notifyFailure();
						}
					}
				}
			}
			else
			{
				notifyFailure();
			}
		}
	}

	/**
	 * Passes the received products to all listeners.
	 * 
	 * @param products
	 */
	private void notifyListeners(Vector products)
	{
		Iterator iter = listeners.iterator();

		while (iter.hasNext())
		{
			InAppProductListListener listener = (InAppProductListListener) iter.next();

			listener.onProductListReceived(products);
		}
	}

	/**
	 * Notifies all listeners of the failure with a null list.
	 */
	private void notifyFailure()
	{
		Iterator iter = listeners.iterator();

		while (iter.hasNext())
		{
			InAppProductListListener listener = (InAppProductListListener) iter.next();

			// Failure is signalled with a null list, not a separate callback, so listeners must
			// check for null before using it.
			listener.onProductListReceived(null);
		}
	}

	/**
	 * Called when the timer has expired; notifies the listeners of the failure.
	 */
	@Override
	public int onTimeout()
	{
		notifyFailure();
		return super.onTimeout();
	}

	/**
	 * Returns -1 while no stanza is queued, otherwise 2.
	 */
	@Override
	protected int processResponse()
	{
		return (nextStanza() == null) ? -1 : 2;
	}

	/**
	 * Sends the request; returns 4 if sent, 3 if sending failed.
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
	 * Produces a unique id used to match the response with the request.
	 * 
	 * @return
	 */
	protected String createTaskId()
	{
		// Example: the third task created gets "GetInAppProductListTask2".
		return String.format("%s%d", "GetInAppProductListTask",
				Integer.valueOf(taskCounter++));
	}
}
