package talk.engine;

/**
 * Implement a task, which reports an ad link in run() method.
 */
public class AdLinkRunnable implements Runnable {
	public String link;
	public String clickLink;

	/**
	 * Neither link is checked, so nulls reach onAdLink unchanged.
	 */
	public AdLinkRunnable(String link, String clickLink) {
		this.link = link;
		this.clickLink = clickLink;
	}

	public void run() {
		// link and clickLink are public, so they can change before run is called.
		EngineHolder.engine.onAdLink(this.link, clickLink);
	}
}
