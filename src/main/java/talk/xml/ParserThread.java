/*
 * Runs the owner's SAX parse over its pipe on a separate thread and records any failure in the
 * owner's error tracker.
 */
package talk.xml;

import android.util.Log;

import java.io.IOException;

import org.xml.sax.SAXException;

class ParserThread extends Thread
{
	final XmlParser owner;

	ParserThread(XmlParser parser, String str)
	{
		super(str);
		owner = parser;
	}

	@Override
	public void run()
	{
		try
		{
			owner.parser.parse(owner.pipeIn, owner);
		}
		catch (SAXException ex)
		{
			owner.errors.onError(ex);
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			owner.errors.onError(ex);
			Log.i("XmlParser", " Pipe Closed - that means it is time to exit");
		}
		catch (Exception ex)
		{
			owner.errors.onError(ex);
			ex.printStackTrace();
		}
		finally
		{
			// However the parse ends, an error event with a null exception is posted, so the
			// delegate's error method runs.
			owner.error(null);
		}
	}
}
