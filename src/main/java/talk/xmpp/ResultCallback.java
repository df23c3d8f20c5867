/*
 * Callback that receives a channel object together with an XML element result.
 */
package talk.xmpp;

import talk.xml.Element;

public interface ResultCallback {
	
	public void onResult(Object channel, Element element);
	
}
