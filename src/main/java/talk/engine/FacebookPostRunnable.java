package talk.engine;

/**
 * Implement a single string task, which reports a post in run() method.
 */
public class FacebookPostRunnable implements Runnable {

	private String post;

	/**
	 * Null is not checked and would reach onFacebookPost.
	 */
	public FacebookPostRunnable(String post) {
		this.post = post;
	}

	public void run() {
		// post is passed through unchanged.
		EngineHolder.engine.onFacebookPost(post);
	}
}
