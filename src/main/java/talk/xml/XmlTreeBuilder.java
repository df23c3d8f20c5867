/*
 * SAX handler that builds an Element tree. current is the open element, and stack holds, for each
 * open tag, the element to return to when that tag ends. The first valid element becomes root, and
 * later ones are appended to current. A refused element is reported to the error listener and left
 * out of the tree, while text inside it goes to the enclosing element.
 */
package talk.xml;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTreeBuilder extends DefaultHandler
{
	private ErrorListener errorHandler;

	public void setErrorHandler(ErrorListener errorHandler)
	{
		this.errorHandler = errorHandler;
	}

	private Element current = null;
	private Element root = null;
	private Vector stack = new Vector();

	/**
	 * Returns null, refusing the element, when its name or an attribute name has an empty
	 * namespace and local name. Otherwise attributes are added in document order.
	 */
	public static Element createElement(ErrorListener errorTracker, String namespace, String localName, String nsName, Attributes atts)
	{
		QName qname = new QName(namespace, localName);

		if (qname.sameAs(Element.NULL_QNAME))
		{
			return null;
		}

		Element newNode = new Element(qname);
		if (atts != null)
		{
			Set conflict = new HashSet();
			for (int i = 0; i < atts.getLength(); i++)
			{
				QName attQname = new QName(atts.getURI(i), atts.getLocalName(i));
				if (attQname.sameAs(Element.NULL_QNAME))
				{
					return null;
				}
				if (attQname.getNamespace().length() != 0)
				{
					if (conflict.contains(attQname))
					{
						return null;
					}
					conflict.add(attQname);
				}
				newNode.addAttribute(attQname, atts.getValue(i));
			}
		}

		return newNode;
	}

	@Override
	public void startElement(String namespace, String localName, String nsName, Attributes atts)
	{
		Element newNode = createElement(errorHandler, namespace, localName, nsName, atts);
		// setErrorHandler must have been called before any element is refused.
		if (newNode == null)
		{
			errorHandler.onError(new Exception("XML_ERROR_SYNTAX"));
			// Its end tag takes this entry off again and leaves current as it is.
			stack.add(current);
		}
		else if (current == null)
		{
			root = newNode;
			current = newNode;
			// null is pushed so the root's end tag leaves current null, after which text is
			// ignored.
			stack.add(null);
		}
		else
		{
			current.appendChild(newNode);
			stack.add(current);
			current = newNode;
		}
	}

	@Override
	public void endElement(String namespace, String localName, String nsName)
	{
		current = (Element) stack.lastElement();
		stack.removeElementAt(stack.size() - 1);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (current != null)
		{
			// Copies ch[start..start+length) before appending; with no open element the text is
			// dropped.
			String chars = new String(ch, start, length);
			current.appendChars(chars.toCharArray(), chars.length());
		}
	}

	@Override
	public void error(SAXParseException exception)
	{
		// A parse error discards the partial tree, so getRoot returns null. The elements still
		// open keep their entries, so their end tags close them in step.
		root = null;
	}

	public Element getRoot()
	{
		return root;
	}
}
