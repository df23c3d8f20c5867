/*
 * Fetches or uploads a user's vCard photo over IQ and keeps the image as an app file. requestVCard
 * builds a get for one fb_id, and uploadVCard builds a set carrying a base64 PNG; each only stores
 * the request, which onStart sends. handleStanza claims the reply with the matching id. For a
 * result, it decodes the base64 image into a file named from imageName, then calls onVCardLoaded
 * or onVCardUploaded. The uploading flag, set by whichever builder ran last, decides how a reply
 * is read.
 */
package talk.game;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Vector;

import talk.engine.EngineHolder;
import talk.engine.VCardData;
import talk.net.Base64;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class VCardTask extends IqTask
{

	public VCardTask(Task task)
	{
		super(task, 2);
		taskId = null;
		imageName = null;
		pendingRequest = null;
		namespace = "alnolia:game:vcards";
		// The element names are per-instance, each built from the namespace assigned just above.
		queryElement = new QName(true, namespace, "query");
		fbIdElement = new QName(true, namespace, "fb_id");
		vcardElement = new QName(true, namespace, "vcard");
		domainElement = new QName(true, namespace, "domain");
		binValElement = new QName(true, namespace, "BINVAL");
		typeElement = new QName(true, namespace, "TYPE");
		nicknameElement = new QName(true, namespace, "NICKNAME");
		photoElement = new QName(true, namespace, "PHOTO");
		uploading = false;
		super.setTimeout(30);
		listeners = new Vector();
	}

	public int requestVCard(Jid to, String fbId, String fileName, String domain)
	{
		assert to != null;
		// Returns 2 and changes nothing when state is not 0; returns 0 once the get is stored.
		if(getState() != 0)
			return 2;
		taskId = nextTaskId();
		// A null fileName makes the reply's fb_id, or "" when that is absent, the saved file's
		// name.
		imageName = fileName;
		// The reply is a fetch result, whatever request was set before.
		uploading = false;
		Element requestIq = createIq("get", to, taskId);
		Element query = new Element(queryElement, true);
		Element fbIdElement = new Element(this.fbIdElement);
		fbIdElement.appendText(fbId);
		// A null or empty domain omits the domain element; otherwise it precedes fb_id in the
		// query.
		if(domain != null && domain.length() > 0)
		{
			Element domainElement = new Element(this.domainElement);
			domainElement.appendText(domain);
			query.appendChild(domainElement);
		}
		query.appendChild(fbIdElement);
		requestIq.appendChild(query);
		pendingRequest = requestIq;
		return 0;
	}

	public int uploadVCard(Jid to, VCardData vcard)
	{
		if(getState() != 0)
			return 2;
		// With no photo, an empty BINVAL is sent, still typed png.
		String imageStr = "";
		if(vcard.photo != null)
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality of 100.
			vcard.photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
			imageStr = Base64.encodeToString(stream.toByteArray(), false);
		}
		taskId = nextTaskId();
		// Kept so its fullName can later be replaced by the saved file name.
		photo = vcard;
		imageName = vcard.fullName;
		uploading = true;
		Element requestIq = createIq("set", to, taskId);
		Element query = new Element(queryElement, true);
		Element fbIdElement = new Element(this.fbIdElement);
		// vcard.email is what the query sends as fb_id.
		fbIdElement.appendText(vcard.email);
		query.appendChild(fbIdElement);
		Element vcardElement = new Element(this.vcardElement, true);
		Element photoElement = new Element(this.photoElement, true);
		Element typeElement = new Element(this.typeElement, false);
		Element binValElement = new Element(this.binValElement, false);
		typeElement.appendText("png");
		binValElement.appendText(imageStr);
		photoElement.appendChild(typeElement);
		photoElement.appendChild(binValElement);
		vcardElement.appendChild(photoElement);
		if(vcard.nickname != null && vcard.nickname.length() > 0)
		{
			Element nicknameElement = new Element(this.nicknameElement, false);
			nicknameElement.appendText(vcard.nickname);
			vcardElement.appendChild(nicknameElement);
		}
		query.appendChild(vcardElement);
		requestIq.appendChild(query);
		pendingRequest = requestIq;
		return 0;
	}

	private String nextTaskId()
	{
		// Shared by all instances and by both kinds of request, so ids run GetFriendVCardTask0,
		// GetFriendVCardTask1 and so on.
		return (new StringBuffer("GetFriendVCardTask")).append(taskCounter++).toString();
	}

	@Override
	public int onStart()
	{
		if(send(pendingRequest) != 0)
			return 3;
		else
			return 4;
	}

	@Override
	public int onResponse()
	{
		// Returns -1 while nothing is queued and 2 once the reply is taken.
		if(nextStanza() == null)
			return -1;
		else
			return 2;
	}

	@Override
	public boolean handleStanza(Element element)
	{
		if(!matchesResponse(element, XmppConstants.IQ_REPLY, taskId))
			return false;
		queueStanza(element);
		if(!element.getAttribute(XmppConstants.ATTR_TYPE).equals("result"))
			handleError();
		else
		if(!uploading)
		{
			Element query = element.getChildElement(queryElement);
			// For a fetch, the vcard element's text is the base64 image; fb_id and NICKNAME are
			// optional.
			Element vCard = query.getChildElement(vcardElement);
			Element fbid = query.getChildElement(fbIdElement);
			Element nickname = query.getChildElement(nicknameElement);
			String nicknameStr = nickname != null ? nickname.getTextContent() : null;
			if(vCard != null)
			{
				String imageStr = vCard.getTextContent();
				String fbIdStr = fbid == null ? "" : fbid.getTextContent();
				String fileName = imageName;
				if(fileName == null)
					fileName = fbIdStr;
				assert fileName != null && fileName.length() != 0;
				// A name without a dot gets .png appended: 12345 becomes 12345.png, while
				// photo.jpg stays as is.
				if(!fileName.contains("."))
					fileName = (new StringBuilder()).append(fileName).append(".png").toString();
				if(fileName != null)
					try (FileOutputStream stream = EngineHolder.engine.getContext().openFileOutput(fileName, 0))
					{
						stream.write(Base64.decode(imageStr.getBytes()));
						stream.flush();
					}
					catch(Exception e)
					{
						System.out.println((new StringBuilder("Exception in GetVcardTask: ")).append(e.toString()).toString());
					}
				// Called even if decoding or writing failed, since the exception is only printed.
				notifyLoaded(fbIdStr, fileName, nicknameStr);
			}
		} else
		{
			Element queryResult = element.getChildElement(queryElement);
			Element vcardResult = queryResult.getChildElement(vcardElement);
			Element photoResult = vcardResult == null ? null : vcardResult.getChildElement(photoElement);
			// The upload reply must echo a vcard with a PHOTO; otherwise nothing is written and no
			// listener is called.
			if(vcardResult != null && photoResult != null)
			{
				Element binValResult = photoResult.getChildElement(binValElement);
				photoResult.getChildElement(typeElement);
				String imageStr = binValResult.getTextContent();
				String fileName = imageName;
				assert fileName != null && fileName.length() != 0;
				if(!fileName.contains("."))
					fileName = (new StringBuilder()).append(fileName).append(".png").toString();
				if(fileName != null)
				{
					try (FileOutputStream stream = EngineHolder.engine.getContext().openFileOutput(fileName, 0))
					{
						stream.write(Base64.decode(imageStr.getBytes()));
						stream.flush();
					}
					catch(Exception e)
					{
						System.out.println((new StringBuilder("Exception in GetVcardTask: ")).append(e.toString()).toString());
					}
				}
				// The stored VCardData now names the saved file; for example, fullName player1
				// becomes player1.png.
				photo.fullName = fileName;
				notifyUploaded(photo);
			}
		}
		return true;
	}

	private void handleError()
	{
	}

	private void notifyUploaded(VCardData vcard)
	{
		for(Iterator i = listeners.iterator(); i.hasNext(); ((VCardListener)i.next()).onVCardUploaded(vcard));
	}

	private void notifyLoaded(String fbId, String imageUrl, String nickname)
	{
		for(Iterator i = listeners.iterator(); i.hasNext(); ((VCardListener)i.next()).onVCardLoaded(fbId, imageUrl, nickname));
	}

	public void addListener(VCardListener listener)
	{
		// Recreates the vector if it is missing, then skips listeners already present.
		if(listeners == null)
			listeners = new Vector();
		if(listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

	private String namespace;
	private QName queryElement;
	private QName fbIdElement;
	private QName vcardElement;
	private QName domainElement;
	private QName binValElement;
	private QName typeElement;
	private QName nicknameElement;
	/**
	 * The VCardData from the last uploadVCard, handed to onVCardUploaded.
	 */
	private VCardData photo;
	private QName photoElement;
	private static int taskCounter = 0;
	private String taskId;
	private String imageName;
	private Element pendingRequest;
	/**
	 * true after uploadVCard, false after requestVCard.
	 */
	private boolean uploading;
	private Vector listeners;

}
