/*
 * Writes a whole Element tree to a Writer, seeding the namespace bindings from prefix and
 * namespace pairs.
 */
package talk.xml;

import java.io.Writer;

public class XmlSerializer
{
	public static void write(Writer writer, Element root, String[] nsp, int length)
	{
		ElementWriter ew = new ElementWriter(writer, nsp, length);
		ew.writeElement(root);
	}
}
