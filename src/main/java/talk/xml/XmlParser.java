/*
 * Incremental XML parser: feed writes raw bytes into a pipe, and a ParserThread parses them with a
 * namespace-aware SAX parser that uses this object as its handler. Each SAX callback arrives on
 * that thread and is copied into a SaxEvent. It is then posted as a job to the Worker captured at
 * construction, and handle forwards it to the delegate handler. Once the ErrorTracker holds an
 * error, element and character events are dropped and feed refuses bytes. This lasts until reset
 * stops the old thread and starts a new pipe and parse.
 */
package talk.xml;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import talk.net.DispatcherRegistry;
import talk.net.Job;
import talk.net.JobHandler;
import talk.net.Worker;
import talk.xmpp.SaxEvent;

public class XmlParser extends DefaultHandler implements JobHandler
{
	/**
	 * Shared with ParserThread, which records parse failures here from its own thread.
	 */
	public ErrorTracker errors;

	private DefaultHandler delegate;
	private Thread parserThread;
	/**
	 * Package-visible, like pipeIn, for ParserThread's parse call.
	 */
	SAXParser parser;
	private boolean closed;

	private OutputStream pipeOut;
	InputStream pipeIn;

	private SAXParserFactory factory;
	private Worker dispatcher;

	public XmlParser(DefaultHandler handler)
	{
		errors = new ErrorTracker(this);
		this.delegate = handler;
		this.closed = false;

		// The worker of the constructing thread receives every posted SAX event.
		dispatcher = Worker.current();

		factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);

		// External entities are refused where the parser supports these features
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// feature not supported by this parser
		}
		catch (SAXException e)
		{
			// feature not supported by this parser
		}

		try
		{
			parser = factory.newSAXParser();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}

		openPipe();
	}

	/**
	 * Each call makes a fresh pipe pair and starts a new thread that parses from it.
	 */
	private void openPipe()
	{
		pipeOut = new PipedOutputStream();

		try
		{
			pipeIn = new PipedInputStream((PipedOutputStream) pipeOut);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		parserThread = new ParserThread(this, "Parser Thread");
		parserThread.start();
	}

	/**
	 * Returns true when the bytes were written and no error is held. An error recorded by the
	 * parser thread also closes the parser, so every later call returns false until reset.
	 */
	public boolean feed(byte buf[], int nbytes, boolean isSecure)
	{
		boolean ok = false;
		if (!closed)
		{
			try
			{
				pipeOut.write(buf, 0, nbytes);
				// Wakes the parser thread now; unflushed, it sees the bytes only when its read polls.
				pipeOut.flush();
			}
			catch (IOException e)
			{
				errors.onError(e);
				e.printStackTrace();
			}
			if (errors.getError() != null)
			{
				closed = true;
			}
			else
			{
				ok = true;
			}
		}
		return ok;
	}

	public void reset()
	{
		Thread oldThread = parserThread;
		System.out.println("Reset Called from Thread " + Thread.currentThread() + " on Thread " + oldThread);
		try
		{
			// Closing both ends makes the parse thread's blocked read end with an IOException, so
			// that thread exits and the join below can return.
			pipeOut.close();
			pipeIn.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			parser.reset();
		}
		catch (Exception e)
		{
			System.out.println("Caught Exception " + e);
			e.printStackTrace();
		}
		try
		{
			oldThread.join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		Log.d("XmlParser", "Old Thread has exited" + oldThread);
		// The held error is cleared only after the old thread has exited, so the old thread's
		// final onError cannot carry over to the new stream.
		errors.resume();
		closed = false;
		register();
		// The next stream gets a new pipe and its own parse.
		openPipe();
	}

	@Override
	public void startElement(String namespace, String localName, String nsName, Attributes atts)
	{
		SaxEvent saxevent = new SaxEvent();
		saxevent.namespace = namespace;
		saxevent.localName = localName;
		saxevent.qName = nsName;
		// AttributesImpl copies the attributes because SAX may reuse the Attributes object after
		// the callback returns; code 1 matches case 1 in handle.
		saxevent.attributes = new AttributesImpl(atts);
		dispatcher.postDelayedJob(this, 1, saxevent, false);
	}

	@Override
	public void endElement(String namespace, String localName, String nsName)
	{
		SaxEvent saxevent = new SaxEvent();
		saxevent.namespace = namespace;
		saxevent.localName = localName;
		saxevent.qName = nsName;
		dispatcher.postDelayedJob(this, 2, saxevent, false);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		SaxEvent saxevent = new SaxEvent();

		// Cloning ch since it is only "safe" to use for the duration of this
		// method according to the SAX spec
		char[] clone = new char[ch.length];
		// The whole array is copied and start and length are kept, so the offsets still point at
		// the same characters.
		System.arraycopy(ch, 0, clone, 0, ch.length);

		saxevent.chars = clone;
		saxevent.start = start;
		saxevent.length = length;
		dispatcher.postDelayedJob(this, 3, saxevent, false);
	}

	@Override
	public void error(SAXParseException exception)
	{
		SaxEvent saxevent = new SaxEvent();
		saxevent.exception = exception;
		dispatcher.postDelayedJob(this, 4, saxevent, false);
	}

	/**
	 * Runs on the worker through handle; the event is dropped while an error is held.
	 */
	public void forwardStartElement(String namespace, String localName, String nsName, Attributes atts)
	{
		if (errors.getError() == null)
		{
			try
			{
				delegate.startElement(namespace, localName, nsName, atts);
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void forwardEndElement(String namespace, String localName, String nsName)
	{
		if (errors.getError() == null)
		{
			errors.pause();
			try
			{
				delegate.endElement(namespace, localName, nsName);
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void forwardCharacters(char[] ch, int start, int length)
	{
		if (errors.getError() == null)
		{
			try
			{
				delegate.characters(ch, start, length);
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwarded whether or not an error is held.
	 */
	public void forwardError(SAXParseException exception)
	{
		try
		{
			delegate.error(exception);
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
	}

	public void register()
	{
		DispatcherRegistry.getInstance().register(dispatcher);
	}

	/**
	 * Runs each posted SaxEvent by its code: 1 start tag, 2 end tag, 3 characters, 4 error. Other
	 * codes are printed and ignored.
	 */
	@Override
	public void handle(Job event)
	{
		switch (event.code)
		{
		case 1:
			SaxEvent startEvent = (SaxEvent) event.callback;
			forwardStartElement(startEvent.namespace, startEvent.localName, startEvent.qName, startEvent.attributes);
			break;

		case 2:
			SaxEvent endEvent = (SaxEvent) event.callback;
			forwardEndElement(endEvent.namespace, endEvent.localName, endEvent.qName);
			break;

		case 3:
			SaxEvent charEvent = (SaxEvent) event.callback;
			forwardCharacters(charEvent.chars, charEvent.start, charEvent.length);
			break;

		case 4:
			SaxEvent errorEvent = (SaxEvent) event.callback;
			forwardError(errorEvent.exception);
			break;

		default:
			System.out.println("This is CRAP");
			break;
		}
	}

	/**
	 * Closes only the writing end; the parser reads what is still buffered and then sees end of
	 * input.
	 */
	public void closePipe()
	{
		try
		{
			pipeOut.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
