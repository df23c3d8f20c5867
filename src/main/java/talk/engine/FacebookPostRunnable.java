package talk.engine;

/**
 * Implement a single string task, which reports a post in run() method.
 */
public class FacebookPostRunnable implements Runnable {

	private String target;

	public FacebookPostRunnable(String data) {
		this.target = data;
	}

	public void run() {
		// target is passed through as the post.
		EngineHolder.engine.onFacebookPost(target);
	}
}
