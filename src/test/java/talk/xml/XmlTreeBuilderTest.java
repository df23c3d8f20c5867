package talk.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.PipedWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.SAXParseException;

public class XmlTreeBuilderTest
{
	private static Element parse(String xml) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The builder and the QName comparisons depend on namespace URIs and local names, which
		// only a namespace-aware parser gives.
		factory.setNamespaceAware(true);
		XmlTreeBuilder builder = new XmlTreeBuilder();
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), builder);
		return builder.getRoot();
	}

	@Test
	public void stanzaBecomesTreeAndIsWrittenBackWithItsNamespaces() throws Exception
	{
		String stanza = "<iq xmlns=\"jabber:client\" type=\"result\" id=\"a1\">"
				+ "<query xmlns=\"alnolia:game:vcards\"><fb_id>42</fb_id><NICKNAME>Ann &amp; Bob</NICKNAME></query></iq>";
		Element iq = parse(stanza);

		assertTrue(iq.getName().sameAs(new QName("jabber:client", "iq")));
		assertEquals("result", iq.getAttribute(new QName("", "type")));
		QName query = new QName("alnolia:game:vcards", "query");
		Element q = iq.getChildElement(query);
		assertNotNull(q);
		assertEquals("42", q.getChildText(new QName("alnolia:game:vcards", "fb_id")));
		assertEquals("Ann & Bob", q.getChildText(new QName("alnolia:game:vcards", "NICKNAME")));

		StringWriter out = new StringWriter();
		XmlSerializer.write(out, iq, new String[] { "", "jabber:client" }, 2);
		// The serializer leaves out the jabber:client declaration when it is given as the default
		// namespace, as the last assert checks. The reparse adds it back.
		Element again = parse(out.toString().replace("<iq ", "<iq xmlns=\"jabber:client\" "));
		assertEquals("Ann & Bob", again.getChildElement(query).getChildText(new QName("alnolia:game:vcards", "NICKNAME")));
		assertFalse(out.toString().contains("jabber:client"));
	}

	@Test
	public void elementWithoutNamespaceUnderADefaultOneIsWrittenAndReadBack() throws Exception
	{
		Element iq = new Element(new QName("jabber:client", "iq"));
		Element index = new Element(new QName("", "index"));
		index.appendText("3");
		iq.appendChild(index);
		StringWriter out = new StringWriter();
		XmlSerializer.write(out, iq, new String[] { "", "jabber:client" }, 2);
		// The child has no namespace while its parent has a default one. It must read back without
		// a namespace.
		assertEquals("3", parse(out.toString().replace("<iq>", "<iq xmlns=\"jabber:client\">")).getChildText(new QName("", "index")));

		// An unconnected PipedWriter fails on write, and that IOException must come out as
		// UncheckedIOException.
		assertThrows(UncheckedIOException.class, () -> XmlSerializer.write(new PipedWriter(), iq, new String[0], 0));
	}

	@Test
	public void rejectedElementAndRecoverableErrorKeepTheBuilderInStep()
	{
		XmlTreeBuilder builder = new XmlTreeBuilder();
		ErrorTracker errors = new ErrorTracker(null);
		builder.setErrorHandler(errors);
		// Events are fed by hand, without a parser. The nameless b and the error between c's start
		// and end must not leave a root, and the tracker must keep the error.
		builder.startElement("u", "a", "a", null);
		builder.startElement("", "", "b", null);
		builder.endElement("", "", "b");
		builder.startElement("u", "c", "c", null);
		builder.error(new SAXParseException("recoverable", null));
		builder.endElement("u", "c", "c");
		builder.endElement("u", "a", "a");
		assertNull(builder.getRoot());
		assertNotNull(errors.getError());
	}
}
