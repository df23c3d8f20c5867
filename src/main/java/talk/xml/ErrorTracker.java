/*
 * Keeps the first reported exception until resume clears it; XmlParser drops delegate events while
 * one is held.
 */
package talk.xml;

public class ErrorTracker implements ErrorListener
{
	private Exception error;
	private NamespaceStack lock;
	private XmlParser parser;

	public ErrorTracker(XmlParser owner)
	{
		parser = owner;
		lock = new NamespaceStack();
		error = null;
	}

	@Override
	public void onError(Exception e)
	{
		// Later errors are ignored while one is stored.
		if (error == null)
		{
			error = e;
		}
	}

	public Exception getError()
	{
		return error;
	}

	public void resume()
	{
		lock.reset();
		error = null;
	}

	public void pause()
	{
		lock.popScope();
	}
}
