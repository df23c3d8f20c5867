/*
 * Serialises an Element tree as XML text into a Writer, adding the namespace declarations each
 * element needs. A NamespaceStack holds the prefix bindings, and the constructor seeds it.
 * writeElement opens a scope for each element and registers the xmlns attributes already present.
 * It then asks for prefixes for the element and attribute names, writes the tag and recurses into
 * the children before closing the scope. IOExceptions leave as UncheckedIOException.
 */
package talk.xml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

class ElementWriter
{
	private NamespaceStack prefixes;
	private Writer out;

	/**
	 * pairs holds a prefix and a namespace in turn, so length counts strings and must be even;
	 * length 4 declares two bindings.
	 */
	public ElementWriter(Writer out, String[] pairs, int length)
	{
		this.out = out;
		prefixes = new NamespaceStack();
		for (int i = 0; i < length; i += 2)
		{
			prefixes.declare(pairs[i], pairs[i + 1]);
		}
	}

	public void writeElement(Element element)
	{
		prefixes.pushScope();
		Attribute attr = element.getFirstAttribute();
		attr = element.getFirstAttribute();
		while (attr != null)
		{
			// An xmlns attribute with the empty namespace binds the default prefix; an attribute
			// in the xmlns namespace binds the prefix named by its local name.
			if (attr.getName().sameAs(Element.XMLNS_QNAME))
			{
				prefixes.declare(XmlConstants.EMPTY, attr.getValue());
			}
			else if (attr.getName().getNamespace().equals(XmlConstants.NS_XMLNS))
			{
				prefixes.declare(attr.getName().getLocalName(), attr.getValue());
			}
			attr = attr.getNext();
		}

		// Collects prefix, namespace, prefix, namespace and so on for each binding that
		// generatePrefix marks as new with a Boolean TRUE second. These are written after the
		// ordinary attributes.
		Vector xmlnss = new Vector();
		Pair p = prefixes.generatePrefix(element.getName().getNamespace(), false);
		if (((Boolean) p.getSecond()).booleanValue())
		{
			xmlnss.add((String) p.getFirst());
			xmlnss.add(element.getName().getNamespace());
		}
		attr = element.getFirstAttribute();
		while (attr != null)
		{
			p = prefixes.generatePrefix(attr.getName().getNamespace(), true);
			if (((Boolean) p.getSecond()).booleanValue())
			{
				xmlnss.add((String) p.getFirst());
				xmlnss.add(attr.getName().getNamespace());
			}
			attr = attr.getNext();
		}
		try
		{
			out.append('<');
			out.append(prefixes.qualify(element.getName(), false));
			attr = element.getFirstAttribute();
			while (attr != null)
			{
				out.append(' ');
				out.append(prefixes.qualify(attr.getName(), true));
				out.append("=\"");
				writeAttributeValue(attr.getValue());
				out.append('"');
				attr = attr.getNext();
			}
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
		Iterator namespaceattr = xmlnss.iterator();
		while (namespaceattr.hasNext())
		{
			String prefix = (String) namespaceattr.next();
			String value = (String) namespaceattr.next();
			try
			{
				// The empty prefix is written as a default declaration, xmlns="...".
				if (prefix.equals(XmlConstants.EMPTY))
				{
					out.append(" xmlns=\"");
					writeAttributeValue(value);
					out.append('"');
				}
				else
				{
					out.append(" xmlns:");
					out.append(prefix);
					out.append("=\"");
					writeAttributeValue(value);
					out.append('"');
				}
			}
			catch (IOException ex)
			{
				throw new UncheckedIOException(ex);
			}
		}
		try
		{
			Node child = element.getFirstChild();
			// With no children the tag closes itself as />.
			if (child != null)
			{
				out.append('>');
				while (child != null)
				{
					if (child.isText())
					{
						writeText(child.getText().getContent());
					}
					else
					{
						writeElement(child.getElement());
					}
					child = child.getNext();
				}
				out.append("</");
				out.append(prefixes.qualify(element.getName(), false));
				out.append('>');
			}
			else
			{
				out.append("/>");
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		prefixes.popScope();
	}

	/**
	 * The ampersand goes first so the entities added later are not escaped again: a<b becomes
	 * a&lt;b, not a&amp;lt;b. Quotes are escaped because values sit inside double quotes.
	 */
	public void writeAttributeValue(String value)
	{
		value = value.replace("&", "&amp;");
		value = value.replace("<", "&lt;");
		value = value.replace(">", "&gt;");
		value = value.replace("\"", "&quot;");
		try
		{
			out.append(value);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Text keeps its quotes; only &, < and > are escaped.
	 */
	public void writeText(String text)
	{
		text = text.replace("&", "&amp;");
		text = text.replace("<", "&lt;");
		text = text.replace(">", "&gt;");
		try
		{
			out.append(text);
		}
		catch (IOException ex)
		{
			throw new UncheckedIOException(ex);
		}
	}
}
