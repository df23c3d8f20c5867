package talk.game;

/**
 * Hears the posts that FacebookPostTask delivers.
 */
public interface FacebookPostListener {

	public abstract void onFacebookPost(String post);
}
