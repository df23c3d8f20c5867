package talk.xmpp;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import talk.net.Event;
import talk.net.EventListener;
import talk.net.PeerAddress;
import talk.net.TcpSocket;
import talk.xml.Element;
import talk.xml.XmlParser;
import talk.xml.XmlSerializer;
import talk.xml.XmlTreeBuilder;

/**
 * The transport of one connection: a TcpSocket carries the stream, an XmlParser reads it, each
 * stanza (an element at depth 2, under the stream element) is built by its own XmlTreeBuilder,
 * and XmlSerializer writes. Made on the worker thread that runs the client, since the socket and
 * the parser post their events to it.
 */
public class XmppSocket extends DefaultHandler implements EventListener
{
	/** System properties that, when set, take the place of the settings' host and port. */
	public static final String HOST_PROPERTY = "xmpp.host";
	public static final String PORT_PROPERTY = "xmpp.port";

	/**
	 * Pairs of prefix and namespace: the client namespace is the default, and the stream prefix
	 * maps to the stream namespace. The length passed counts entries, not pairs.
	 */
	private static final String[] PREFIXES = { "", XmppConstants.NS_CLIENT, "stream", XmppConstants.NS_STREAM };

	private final XmppSettings settings;
	private final TcpSocket socket = new TcpSocket();
	private final XmlParser parser = new XmlParser(this);
	/**
	 * One buffer is reused for every read, and each read asks for its full 16384 bytes.
	 */
	private final ByteBuffer buffer = ByteBuffer.allocate(16384);
	private XmppClient client;
	private XmlTreeBuilder builder;
	private boolean open;
	private boolean peerClosed;
	private int depth;

	public XmppSocket(XmppSettings settings)
	{
		this.settings = settings;
		socket.dispatch(this);
	}

	void open(XmppClient client)
	{
		this.client = client;
		// The system properties override the settings. A port property that isn't a number falls
		// back to the settings' port.
		String host = System.getProperty(HOST_PROPERTY, settings.getHost());
		int port = Integer.getInteger(PORT_PROPERTY, settings.getPort()).intValue();
		socket.connect(PeerAddress.obtainByHost(host, port));
	}

	int write(String text)
	{
		// Before onOpened or after close, nothing is written and 1 is returned.
		if (!open)
			return 1;
		try
		{
			byte[] bytes = text.getBytes("UTF-8");
			// A short write counts as a failure.
			return socket.writeBuffer(ByteBuffer.wrap(bytes), bytes.length) == bytes.length ? 0 : 1;
		}
		catch (UnsupportedEncodingException e)
		{
			return 1;
		}
	}

	int send(Element stanza)
	{
		StringWriter out = new StringWriter();
		XmlSerializer.write(out, stanza, PREFIXES, PREFIXES.length);
		return write(out.toString());
	}

	/** A new stream follows on the same socket. */
	void restart()
	{
		// The new stream's root element comes back at depth 1, so the count restarts along with
		// the parser.
		depth = 0;
		parser.reset();
	}

	void close()
	{
		open = false;
		socket.close();
		parser.closePipe();
	}

	/** The socket is connected. */
	@Override
	public void onOpened(Event event)
	{
		// Set before onConnected, so anything the client writes from there goes out.
		open = true;
		client.onConnected();
	}

	/** The socket has bytes to read. */
	@Override
	public void onReadable(Event event)
	{
		int n;
		// Drains the socket on each event. The loop stops once a read returns nothing or the
		// socket is no longer open.
		while (open && (n = socket.readBuffer(buffer, buffer.capacity())) > 0)
		{
			if (!parser.feed(buffer.array(), n, false))
				client.onClosed(XmppClient.ERROR_XML);
		}
	}

	/** The socket has closed: the parser first takes what came before, then its end reports the close. */
	@Override
	public void onClosed(Event event, int code)
	{
		open = false;
		peerClosed = true;
		parser.closePipe();
	}

	@Override
	public void startElement(String namespace, String localName, String qName, Attributes atts)
	{
		depth++;
		// Depth 1 is the stream element, and only version 1.0 is accepted.
		if (depth == 1)
		{
			if (!"1.0".equals(atts.getValue("version")))
				client.onClosed(XmppClient.ERROR_VERSION);
			return;
		}
		// Each stanza gets a fresh builder, so no part of one tree carries into the next.
		if (depth == 2)
		{
			builder = new XmlTreeBuilder();
			builder.setErrorHandler(parser.errors);
		}
		builder.startElement(namespace, localName, qName, atts);
	}

	@Override
	public void endElement(String namespace, String localName, String qName)
	{
		depth--;
		// The stream element closing ends the connection.
		if (depth == 0)
		{
			client.onClosed(XmppClient.ERROR_DOCUMENT_CLOSED);
			return;
		}
		builder.endElement(namespace, localName, qName);
		// Back at depth 1 the stanza is complete and goes to the client.
		if (depth == 1 && builder.getRoot() != null)
			client.onStanza(builder.getRoot());
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Text directly under the stream element, between stanzas, is dropped.
		if (depth >= 2)
			builder.characters(ch, start, length);
	}

	/** The end of a parse after the socket closed; else a recorded error means malformed XML (a reset's end is not one). */
	@Override
	public void error(SAXParseException exception)
	{
		// peerClosed is checked first, so the parse ending after a socket close is reported as a
		// socket error rather than an XML one.
		if (peerClosed)
			client.onClosed(XmppClient.ERROR_SOCKET);
		else if (exception != null || parser.errors.getError() != null)
			client.onClosed(XmppClient.ERROR_XML);
	}
}
