/*
 * Submits a payment receipt as an iq set and reports the outcome to listeners. sendReceipt or
 * sendSignedReceipt builds the request and stores the user id and token to echo back. processStart
 * sends it, handleIq queues the matching response, and processResponse turns that response into
 * one callback, with null error and code on success. A timeout also reports a failure, and cleanUp
 * drops all listeners.
 */
package talk.game;

import java.util.Enumeration;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class PaymentReceiptTask extends IqTask
{
	protected final String namespace = "alnolia:iq:payment";
	protected final QName queryTag;
	protected final QName deviceIdTag;
	protected final QName tokenTag;
	protected final QName codeTag;
	protected final QName signatureTag;
	protected final QName platformTag;
	protected final QName userIdTag;
	private static int taskCounter = 0;

	private String taskId;
	private String userId;
	private String token;
	private Vector listeners;
	private Element request;


	public PaymentReceiptTask(Task task)
	{
		super(task, 2);
		queryTag = new QName(true, "alnolia:iq:payment", "query");
		deviceIdTag = new QName(true, "alnolia:iq:payment", "deviceid");
		tokenTag = new QName(true, "alnolia:iq:payment", "token");
		// The code attribute is looked up without a namespace, unlike the other tags.
		codeTag = new QName(true, "", "code");
		signatureTag = new QName(true, "alnolia:iq:payment", "signature");
		platformTag = new QName(true, "alnolia:iq:payment", "platform");
		userIdTag = new QName(true, "alnolia:iq:payment", "user_id");
		listeners = new Vector();
		setTimeout(30);
	}

	@Override
	public void cleanUp()
	{
		// Listeners are cleared before the superclass clean-up, so any notification after this
		// reaches no listener.
		clearListeners();
		super.cleanUp();
	}

	public int sendReceipt(Jid to, String deviceId, String platform, String user_id, String token)
	{
		// Returns 2 unless the state is 0, leaving the previous request and fields untouched.
		if (getState() != 0)
			return 2;
		else
		{
			taskId = nextTaskId();
			this.userId = user_id;
			this.token = token;
			Element iq = createIq("set", to, taskId);
			Element query = new Element(queryTag, true);
			Element devId = new Element(deviceIdTag);
			devId.setText(deviceId);
			// Children are appended in the order device id, platform, user id, token.
			Element tokens = new Element(platformTag);
			tokens.setText(platform);
			Element user = new Element(userIdTag);
			user.setText(user_id);
			Element tok = new Element(tokenTag);
			tok.setText(token);
			query.appendChild(devId);
			query.appendChild(tokens);
			query.appendChild(user);
			query.appendChild(tok);
			iq.appendChild(query);
			request = iq;
			return 0;
		}
	}

	public int sendSignedReceipt(Jid to, String deviceId, String token, String signature, String user_id, String user_chipping_id)
	{
		if (getState() != 0)
			return 2;
		else
		{
			this.userId = user_id;
			// Here the value later reported to listeners as the token is user_chipping_id, while
			// the token parameter is what gets sent; no platform or user id element is included.
			this.token = user_chipping_id;
			taskId = nextTaskId();
			Element iq = createIq("set", to, taskId);
			Element query = new Element(queryTag, true);
			Element devId = new Element(deviceIdTag);
			devId.setText(deviceId);
			Element tok = new Element(tokenTag);
			tok.setText(token);
			Element signStamp = new Element(signatureTag);
			signStamp.setText(signature);
			query.appendChild(devId);
			query.appendChild(tok);
			query.appendChild(signStamp);
			iq.appendChild(query);
			request = iq;
			return 0;
		}
	}

	public String nextTaskId()
	{
		return new StringBuffer("PaymentRecieptTask").append(taskCounter++).toString();
	}

	@Override
	public int processStart()
	{
		return send(request) == 0 ? 4 : 3;
	}

	@Override
	public int processResponse()
	{
		Element iq = dequeueStanza();

		if (iq == null)
		{
			return -1;
		}
		// Any type other than result is a failure: the error child's code attribute becomes the
		// code argument, and its non-empty text replaces "Payment receipt error" as the error.
		if (!iq.getAttribute(XmppConstants.TYPE).equals("result"))
		{
			String reason = null;
			String reasonStr = "Payment receipt error";
			Element errorEle = iq.getChildElement(XmppConstants.ERROR);
			if (errorEle != null)
			{
				if (errorEle.hasAttribute(codeTag))
				{
					reason = errorEle.getAttribute(codeTag);
				}

				if (!errorEle.getText2().equals(""))
				{
					reasonStr = errorEle.getText2();
				}
			}

			notifyListeners(userId, token, reasonStr, reason);
			return 2;
		}
		// A result without the query notifies nobody but still returns 2.
		if (iq.hasAttribute(XmppConstants.TYPE) && iq.getAttribute(XmppConstants.TYPE).equals("result") && iq.getChildElement(queryTag) != null)
		{
			notifyListeners(userId, token, null, null);
		}
		return 2;
	}

	@Override
	public int onTimeout()
	{
		// The timeout is reported as an error with no code before deferring to the inherited
		// timeout handling.
		notifyListeners(userId, token, "Task timeout!!", null);
		return super.onTimeout();
	}

	@Override
	public boolean handleIq(Element iq)
	{
		// Only stanzas that isResponse matches against taskId and a fresh Jid are queued; all
		// others return false.
		if (!super.isResponse(iq, new Jid(), taskId))
			return false;
		else
		{
			enqueueStanza(iq);
			return true;
		}
	}

	private void notifyListeners(String userId, String token, String error, String code)
	{
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
		{
			PaymentReceiptListener l = (PaymentReceiptListener)e.nextElement();
			l.onReceiptResult(userId, token, error, code);
		}
	}

	public void addListener(PaymentReceiptListener listener)
	{
		if (listeners.indexOf(listener) == -1)
		{
			listeners.add(listener);
			return;
		} else
		{
			return;
		}
	}

	@Override
	public void clearListeners()
	{
		listeners.clear();
	}
}
