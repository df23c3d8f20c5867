/*
 * Thread-local whose first get on any thread yields a null Worker.
 */
package talk.net;

class ThreadContextInitializer extends ThreadLocal
{
	protected Object initialValue()
	{	
		return defaultContext();
	}

	protected Worker defaultContext()
	{
		return null;
	}
}
