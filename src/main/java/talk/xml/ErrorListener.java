/*
 * Callback that receives an exception raised during parsing or tree building.
 */
package talk.xml;

public interface ErrorListener
{
	void onError(Exception e);
}
