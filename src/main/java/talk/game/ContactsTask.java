/*
 * Parses pushed contact lists. handleIq accepts only iq set stanzas holding a contacts query,
 * queues them, turns every friend child into a UserProfile and reports the batch to listeners
 * together with whether an end element was present. processStart afterwards dequeues the stanza
 * and sends a result reply carrying the same id. A list can therefore span several stanzas, each
 * reported as it arrives, with lastItem true only for a stanza that has the end element.
 */
package talk.game;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.XmppConstants;

public class ContactsTask extends IqTask
{
	private String namespace = "alnolia:game:contacts";
	private QName queryTag = new QName(true, namespace, "query");
	private QName friendTag = new QName(true, namespace, "friend");
	private QName nameTag = new QName(true, namespace, "name");
	private QName fbIdTag = new QName(true, namespace, "fb_id");
	private QName jabberIdTag = new QName(true, namespace, "jabber_id");
	private QName vcardTag = new QName(true, namespace, "vcard");
	private QName genderTag = new QName(true, namespace, "gender");
	private QName endTag = new QName(true, namespace, "end");
	private QName statusTag = new QName(true, namespace, "status");
	private QName moneyTag = new QName(true, namespace, "money");

	private Vector listeners = new Vector();

	public ContactsTask(Task task)
	{
		super(task, 4);
	}

	public void addListener(ContactsListener listener)
	{
		if (listeners == null)
			listeners = new Vector();

		// Duplicate registrations are ignored, so each listener receives each batch once.
		if (listeners.indexOf(listener) == -1)
		{
			listeners.add(listener);
		}
	}

	@Override
	public boolean handleIq(Element iq)
	{
		if (iq == null)
		{
			return false;
		}

		Element query = iq.getChildElement(queryTag);

		// The stanza must be an iq, contain the query and have type set; a get or result in the
		// same namespace falls through to other handlers.
		if (!iq.getName().sameAs(XmppConstants.IQ) || query == null || !iq.hasAttribute(XmppConstants.TYPE) || !iq.getAttribute(XmppConstants.TYPE).equals("set"))
			return false;

		// Queued so processStart can send the acknowledgement, while parsing and notification
		// below still happen synchronously here.
		enqueueStanza(iq);

		if (query != null)
		{
			Element friendElement = query.getChildElement(friendTag);
			List userProfiles = new ArrayList();

			// An empty query yields an empty list, which is still reported to listeners.
			while (friendElement != null)
			{
				String name = null;
				String fbId = null;
				String jabberId = null;
				String vcardHash = null;
				Element nameElement = friendElement.getChildElement(nameTag);
				Element fbIdElement = friendElement.getChildElement(fbIdTag);
				Element jabberIdElement = friendElement.getChildElement(jabberIdTag);
				Element vcardElement = friendElement.getChildElement(vcardTag);
				Element genderElement = friendElement.getChildElement(genderTag);
				Element statusElement = friendElement.getChildElement(statusTag);
				Element moneyElement = friendElement.getChildElement(moneyTag);

				if (nameElement != null)
					name = nameElement.getText2();
				if (fbIdElement != null)
					fbId = fbIdElement.getText2();
				if (jabberIdElement != null)
					jabberId = jabberIdElement.getText2();
				if (vcardElement != null)
					vcardHash = vcardElement.getText2();

				// A missing name, fb_id, jabber_id or vcard stays null, while gender and status
				// default to empty text and money to "0"; for example, a friend with only a name
				// gets chips "0".
				String gender = "";
				String sessionToken = "";
				String chips = "0";

				if (genderElement != null)
				{
					gender = genderElement.getText2();
				}
				// The status text is stored as the profile's session token.
				if (statusElement != null)
				{
					sessionToken = statusElement.getText2();
				}
				if (moneyElement != null)
				{
					chips = moneyElement.getText2();
				}

				UserProfile uProfile = new UserProfile(name, fbId, jabberId, vcardHash, gender, chips);
				uProfile.setSessionToken(sessionToken);
				userProfiles.add(uProfile);
				// The next friend is looked up from the current friend element, so this loop
				// relies on nextNamedElement reaching sibling friend entries.
				friendElement = friendElement.nextNamedElement(friendTag);
			}

			// check if its ended...
			boolean ended = (query.getChildElement(endTag) != null);
			// Every listener receives the same list instance, in registration order.
			notifyListeners(userProfiles, ended);
		}

		return true;
	}

	@Override
	public int processStart()
	{
		Element iq = dequeueStanza();

		if (iq == null)
			return -1;
		Element query = iq.getChildElement(queryTag);
		if (query != null)
		{
			// The reply is built by createResult and is given the request id explicitly so the
			// sender can match it.
			Element response = createResult(iq);
			response.setAttribute(XmppConstants.ID, iq.getAttribute(XmppConstants.ID));
			send(response);
		}
		return 1;
	}

	private void notifyListeners(List friendProfiles, boolean lastItem)
	{
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); )
		{
			ContactsListener l = (ContactsListener)e.nextElement();
			l.onContactsReceived(friendProfiles, lastItem);
		}
	}
}
