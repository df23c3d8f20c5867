/*
 * An element's attribute: a name and a value, linked to the following attribute through next,
 * which Element sets.
 */
package talk.xml;

public class Attribute
{
	public Attribute(QName name, String value)
	{
		this.name = name;
		this.value = value;
	}

	/**
	 * The copy starts with next null.
	 */
	public Attribute(Attribute attribute)
	{
		this.name = attribute.name;
		this.value = attribute.value;
	}

	Attribute next = null;

	public Attribute getNext()
	{
		return next;
	}

	QName name;

	public QName getName()
	{
		return name;
	}

	String value;

	public String getValue()
	{
		return value;
	}

}
