package talk.engine;

/**
 * Implement a task, which reports an ad link in run() method.
 */
public class AdLinkRunnable implements Runnable {
	public String key;
	public String data;

	public AdLinkRunnable(String key, String data) {
		this.key = key;
		this.data = data;
	}

	public void run() {
		// key and data are public, so they can change before run is called.
		EngineHolder.engine.onAdLink(this.key, data);
	}
}
