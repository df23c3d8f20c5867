package talk.engine;

/**
 * Implement a task, which sends a vcard in run() method.
 */
public class PairStringTask implements Runnable {
	public String key;
	public String data;

	public PairStringTask(String key, String data) {
		this.key = key;
		this.data = data;
	}

	public void run() {
		// key and data are public, so they can change before run is called.
		EngineHolder.engine.onAdLink(this.key, data);
	}
}
