/*
 * A namespace and local name pair stored in QName's table; matchesEntry compares both strings.
 */
package talk.xml;

public class QNameEntry
{
	String namespace;
	String localName;

	public QNameEntry(String myNamespace, String myLocalname)
	{
		namespace = myNamespace;
		localName = myLocalname;
	}

	public boolean matchesEntry(QNameEntry entry)
	{
		return namespace.equals(entry.namespace) && localName.equals(entry.localName);
	}

}
