package talk.engine;

import java.util.List;

/**
 * Implement a runnable, which reports the promotions or their error according
 * to its parameters.
 */
public class PromotionsRunnable implements Runnable {

	private List list = null;
	private String error = null;

	public PromotionsRunnable(List list) {
		this(list, null);
	}

	/**
	 * The error form leaves list null, which run relies on to report the error.
	 */
	public PromotionsRunnable(String error) {
		this(null, error);
	}

	/**
	 * With both given, the error is never reported.
	 */
	public PromotionsRunnable(List list, String error) {
        //promotions to report, if not null
		this.list = list;
        //error to report otherwise
		this.error = error;
	}

	public void run() {
		// A non-null list takes priority; the error is used only when the list is null.
		if (list != null)
			EngineHolder.engine.onPromotionsReceived(list);
		else
			EngineHolder.engine.onPromotionsError(error);
	}
}
