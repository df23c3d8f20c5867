/*
 * An XML element keeps its attributes and children as singly linked lists. Attributes chain
 * through Attribute.next, and children, both elements and text nodes, chain through Node.next.
 * First and last pointers let appends run in constant time. A tree grows through the append
 * methods, including the At variants that descend along the last child. ElementWriter reads it
 * back through getFirstAttribute, getFirstChild and getNext. Text appended right after other text
 * merges into the one trailing TextNode.
 */
package talk.xml;

public class Element extends Node
{
	/**
	 * Interned empty name; XmlTreeBuilder refuses elements and attributes whose name matches it.
	 */
	public static final QName NULL_QNAME = new QName(true, XmlConstants.EMPTY, XmlConstants.EMPTY);
	/**
	 * Name of a default namespace declaration, with an empty namespace and local name xmlns;
	 * ElementWriter reads such an attribute as the default namespace binding.
	 */
	public static final QName XMLNS_QNAME = new QName(true, XmlConstants.EMPTY, XmlConstants.XMLNS);

	private QName name;
	private Attribute firstAttribute;
	private Attribute lastAttribute;
	private Node firstChild;
	private Node lastChild;

	public Element(QName qname)
	{
		name = qname;
		firstAttribute = null;
		lastAttribute = null;
		firstChild = null;
		lastChild = null;
	}

	/**
	 * Deep copy: attributes are copied one by one in order, text children through TextNode's copy
	 * constructor, and element children by recursion, so the copy shares no list links with the
	 * source. Names and attribute value strings are shared references.
	 */
	public Element(Element clone)
	{
		name = clone.name;
		firstAttribute = null;
		lastAttribute = null;
		firstChild = null;
		lastChild = null;

		Attribute attClone = clone.firstAttribute;
		lastAttribute = null;
		while (attClone != null)
		{
			Attribute attribute = new Attribute(attClone);
			if (firstAttribute == null)
			{
				firstAttribute = attribute;
			}
			else
			{
				lastAttribute.next = attribute;
			}
			lastAttribute = attribute;
			attClone = attClone.getNext();
		}

		Node nodeClone = clone.firstChild;
		lastChild = null;
		while (nodeClone != null)
		{
			Node node;
			if (nodeClone.isText())
			{
				node = new TextNode(nodeClone.getText());
			}
			else
			{
				node = new Element(nodeClone.getElement());
			}
			if (firstChild == null)
			{
				firstChild = node;
			}
			else
			{
				lastChild.next = node;
			}
			lastChild = node;
			nodeClone = nodeClone.getNext();
		}
	}

	/**
	 * With ns set, the element starts with one xmlns attribute holding the name's namespace, so
	 * serialisation declares it as the default namespace.
	 */
	public Element(QName qname, boolean ns)
	{
		name = qname;
		firstAttribute = ns ? new Attribute(XMLNS_QNAME, qname.getNamespace()) : null;
		lastAttribute = firstAttribute;
		firstChild = null;
		lastChild = null;
	}

	/**
	 * The name stays null.
	 */
	public Element()
	{
		firstAttribute = null;
		lastAttribute = null;
		firstChild = null;
		lastChild = null;
	}

	public QName getName()
	{
		return name;
	}

	/**
	 * Gives text only when the sole child is one text node: <a>hi</a> gives hi, while
	 * <a>hi<b/></a> or an empty element gives the empty string.
	 */
	public String getTextContent()
	{
		if (firstChild != null && firstChild.isText() && lastChild == firstChild)
		{
			return firstChild.getText().getContent();
		}
		return XmlConstants.EMPTY;
	}

	/**
	 * Empty text removes every child. A lone text child is changed in place. Any other set of
	 * children is replaced by one text node.
	 */
	public void setText(String text)
	{
		if (text.equals(XmlConstants.EMPTY))
		{
			clearChildren();
		}
		else if (firstChild == null)
		{
			appendText(text);
		}
		else if (!(firstChild.isText() && lastChild == firstChild))
		{
			clearChildren();
			appendText(text);
		}
		else
		{
			firstChild.getText().setText(text);
		}
	}

	public Attribute getFirstAttribute()
	{
		return firstAttribute;
	}

	/**
	 * The first match wins. An absent attribute and one with an empty value both give the empty
	 * string, so use hasAttribute to tell them apart.
	 */
	public String getAttribute(QName qname)
	{
		Attribute attribute = firstAttribute;
		while (attribute != null)
		{
			if (attribute.name.sameAs(qname))
			{
				return attribute.value;
			}

			attribute = attribute.next;
		}

		return XmlConstants.EMPTY;
	}

	public boolean hasAttribute(QName qname)
	{
		Attribute attribute = firstAttribute;
		while (attribute != null)
		{
			if (attribute.name.sameAs(qname))
			{
				return true;
			}

			attribute = attribute.next;
		}

		return false;
	}

	/**
	 * Replaces the value of the first attribute with this name, or appends a new attribute at the
	 * end.
	 */
	public void setAttribute(QName qname, String value)
	{
		Attribute attribute = firstAttribute;
		while (attribute != null && !attribute.name.sameAs(qname))
		{
			attribute = attribute.next;
		}
		if (attribute == null)
		{
			attribute = new Attribute(qname, value);
			if (lastAttribute != null)
			{
				lastAttribute.next = attribute;
			}
			else
			{
				firstAttribute = attribute;
			}
			lastAttribute = attribute;
		}
		else
		{
			attribute.value = value;
		}
	}

	public Node getFirstChild()
	{
		return firstChild;
	}

	public Node getLastChild()
	{
		return lastChild;
	}

	/**
	 * Skips leading text nodes; null when no child is an element.
	 */
	public Element getFirstChildElement()
	{
		Node child = firstChild;
		while (child != null)
		{
			if (!child.isText())
			{
				return child.getElement();
			}
			child = child.next;
		}

		return null;
	}

	public Element getChildElement(QName qname)
	{
		Node child = firstChild;
		while (child != null)
		{
			if (!child.isText() && child.getElement().getName().sameAs(qname))
			{
				return child.getElement();
			}
			child = child.next;
		}

		return null;
	}

	// Searches the siblings that follow this element.
	public Element nextNamedElement(QName qname)
	{
		Node child = next;
		while (child != null)
		{
			if (!child.isText() && child.getElement().getName().sameAs(qname))
			{
				return child.getElement();
			}
			child = child.next;
		}

		return null;
	}

	/** The text content, under the names the Hearts tasks call it. */
	public String getText2()
	{
		return getTextContent();
	}

	public String getBodyText()
	{
		return getTextContent();
	}

	/**
	 * Text of the first child element with this name, and the empty string when none matches.
	 */
	public String getChildText(QName qname)
	{
		Node child = firstChild;
		while (child != null)
		{
			if (!child.isText() && child.getElement().getName().sameAs(qname))
			{
				return child.getElement().getTextContent();
			}
			child = child.next;
		}

		return XmlConstants.EMPTY;
	}

	/**
	 * Appends without looking for an existing name, so duplicates can arise; getAttribute then
	 * returns the first.
	 */
	public void addAttribute(QName qname, String value)
	{
		if (lastAttribute == null)
		{
			firstAttribute = new Attribute(qname, value);
			lastAttribute = firstAttribute;
		}
		else
		{
			Attribute result = new Attribute(qname, value);
			lastAttribute.next = result;
			lastAttribute = result;
		}
	}

	/**
	 * Descends levels times through the last child, so 0 means this element and 2 the last child's
	 * last child. Every last child on the way must be an element.
	 */
	public void addAttributeAt(QName qname, String value, int levels)
	{
		Element node = this;
		while (levels != 0)
		{
			node = node.lastChild.getElement();
			levels--;
		}
		node.addAttribute(qname, value);
	}

	/**
	 * Characters come from ch[0..length). They extend a trailing text node when there is one, so
	 * chunks hi and there make one node hithere. Zero length adds nothing.
	 */
	public void appendChars(char[] ch, int length)
	{
		if (length != 0)
		{
			if (lastChild != null && lastChild.isText())
			{
				lastChild.getText().appendChars(ch, length);
			}
			else
			{
				if (lastChild == null)
				{
					lastChild = new TextNode(ch, length);
					firstChild = lastChild;
				}
				else
				{
					lastChild.next = new TextNode(ch, length);
					lastChild = lastChild.next;
				}
			}
		}
	}

	/**
	 * Merges with a trailing text node as appendChars does; the empty string adds no node.
	 */
	public void appendText(String text)
	{
		if (!text.equals(XmlConstants.EMPTY))
		{
			if (lastChild != null && lastChild.isText())
			{
				lastChild.getText().appendText(text);
			}
			else
			{
				if (lastChild == null)
				{
					lastChild = new TextNode(text);
					firstChild = lastChild;
				}
				else
				{
					lastChild.next = new TextNode(text);
					lastChild = lastChild.next;
				}
			}
		}
	}

	public void appendTextAt(String text, int levels)
	{
		Element node = this;
		while (levels != 0)
		{
			node = node.lastChild.getElement();
			levels--;
		}
		node.appendText(text);
	}

	/**
	 * Clearing next makes the appended element the end of the list; a null element is ignored.
	 */
	public void appendChild(Element element)
	{
		if (element != null)
		{
			if (lastChild == null)
			{
				lastChild = element;
				firstChild = element;
			}
			else
			{
				lastChild.next = element;
				lastChild = element;
			}
			element.next = null;
		}
	}

	public void appendChildAt(Element element, int levels)
	{
		Element node = this;
		while (levels != 0)
		{
			node = node.lastChild.getElement();
			levels--;
		}
		node.appendChild(element);
	}

	/**
	 * Dropping both ends empties the list.
	 */
	public void clearChildren()
	{
		Node node = firstChild;
		while (node != null)
		{
			node = node.next;
		}
		lastChild = null;
		firstChild = null;
	}

	/**
	 * Element's answers to Node's dispatch: it is not text, it returns itself as an element, and
	 * it returns null as text.
	 */
	@Override
	protected boolean isTextNode()
	{
		return false;
	}

	@Override
	protected Element toElement()
	{
		return this;
	}

	@Override
	protected TextNode toText()
	{
		return null;
	}

}
