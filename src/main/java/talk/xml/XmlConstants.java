/*
 * Shared strings: the empty string, the XML and xmlns namespace URIs, and the words xmlns, xml,
 * version and encoding.
 */
package talk.xml;

public class XmlConstants
{
	public static String EMPTY = "";
	public static String NS_XML = "http://www.w3.org/XML/1998/namespace";
	public static String NS_XMLNS = "http://www.w3.org/2000/xmlns/";
	public static String XMLNS = "xmlns";
	public static String XML = "xml";
	public static String VERSION = "version";
	public static String ENCODING = "encoding";
}
