package talk.xmpp;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;

import talk.net.Runnable;

/**
 * One SAX callback carried from the parser thread to the worker as a job payload.
 */
public class SaxEvent implements Runnable
{
	public String namespace;
	public String localName;
	public String qName;
	public AttributesImpl attributes;
	public char[] chars;
	public int start;
	public int length;
	public SAXParseException exception;

	/**
	 * Nothing to release, so cancelling a job carrying an event does nothing.
	 */
	@Override
	public void run()
	{
	}
}
