/*
 * Base of the two tree node kinds, element and text; next links siblings, and the abstract hooks
 * tell which kind a node is.
 */
package talk.xml;

public abstract class Node
{
	public boolean isText()
	{
		return isTextNode();
	}

	public Element getElement()
	{
		return toElement();
	}

	public TextNode getText()
	{
		return toText();
	}

	Node next = null;

	public Node getNext()
	{
		return next;
	}

	protected Node()
	{
	}

	abstract protected boolean isTextNode();

	abstract protected Element toElement();

	abstract protected TextNode toText();
}
