/*
 * Qualified XML names, namespace plus local name, backed by entries in a shared table of 1024
 * slots. intern adds an entry when it is missing. find only looks, and on a miss it returns a
 * fresh entry that is not stored. Both probe from hash & 0x3FF onward in odd steps.
 */
package talk.xml;

//  QName is immutable; sameAs compares the strings, not the objects.

public class QName
{
	private QNameEntry entry;

	/**
	 * Namespace length times 101, then each byte of the local name is folded in by times 19: an
	 * empty namespace and local name a give 97.
	 */
	static int hash(String nsp, String ln)
	{
		int sum = nsp.length() * 101;

		for (int i = 0; i < ln.length(); i++)
		{
			sum = sum * 19 + (int) ln.getBytes()[i];
		}

		return sum;
	}

	private static QNameEntry[] table;

	public static QNameEntry[] getTable()
	{
		if (table == null)
		{
			table = new QNameEntry[1024];
		}
		return table;
	}

	static QNameEntry find(String nsp, String ln)
	{
		int hash = hash(nsp, ln);
		// An odd step is coprime with 1024, so probing visits every slot before it repeats.
		int step = (hash >> 9) | 1;
		QNameEntry[] table = getTable();
		while (true)
		{
			int pos1 = hash & 0x3FF;
			hash = pos1 + step;
			if (table[pos1] == null)
			{
				return new QNameEntry(nsp, ln);
			}
			if (table[pos1].localName.equals(ln) && table[pos1].namespace.equals(nsp))
			{
				return table[pos1];
			}
		}
	}

	static QNameEntry intern(String nsp, String ln)
	{
		int hash = hash(nsp, ln);
		int step = (hash >> 9) | 1;
		QNameEntry[] table = getTable();
		while (true)
		{
			int pos1 = hash & 0x3FF;
			hash = pos1 + step;
			if (table[pos1] == null)
			{
				table[pos1] = new QNameEntry(nsp, ln);
				return table[pos1];
			}
			if (table[pos1] != null && table[pos1].localName.equals(ln) && table[pos1].namespace.equals(nsp))
			{
				return table[pos1];
			}
		}
	}

	public QName()
	{
		entry = new QNameEntry(XmlConstants.EMPTY, XmlConstants.EMPTY);
	}

	public QName(boolean intern, String nsp, String ln)
	{
		if (intern)
		{
			entry = intern(nsp, ln);
		}
		else
		{
			entry = find(nsp, ln);
		}
	}

	public QName(String nsp, String ln)
	{
		entry = find(nsp, ln);
	}

	public String getNamespace()
	{
		return entry.namespace;
	}

	public String getLocalName()
	{
		return entry.localName;
	}

	/**
	 * Orders by local name, then by namespace.
	 */
	public int compareTo(QName name)
	{
		if (entry.matchesEntry(name.entry))
		{
			return 0;
		}
		int result = entry.localName.compareTo(name.entry.localName);
		if (result == 0)
		{
			result = entry.namespace.compareTo(name.entry.namespace);
		}
		return result;
	}

	public boolean sameAs(QName name)
	{
		return compareTo(name) == 0;
	}

}
