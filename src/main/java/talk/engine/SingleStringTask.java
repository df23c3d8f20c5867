package talk.engine;

/**
 * Implement a single string task, which can leave a room in run() method.
 */
public class SingleStringTask implements Runnable {

	private String target;

	public SingleStringTask(String data) {
		this.target = data;
	}

	public void run() {
		// target is passed through as the room jid to leave.
		EngineHolder.engine.onFacebookPost(target);
	}
}
