/*
 * Mutable box for one object reference, read and replaced through accessors.
 */
package talk.net;

public class Holder
{
	public Holder(Object value)
	{
		super();
		this.value = value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	private Object value;
}
