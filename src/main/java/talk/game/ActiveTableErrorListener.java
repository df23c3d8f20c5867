package talk.game;

/**
 * FacebookPostTask uses this to deliver post ids.
 */
public interface ActiveTableErrorListener {

	/**
	 * Also used by FacebookPostTask to pass post ids.
	 */
	public abstract void onTableError(String errorMessage);
}
