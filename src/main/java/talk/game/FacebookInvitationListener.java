/*
 * Receives the outcome of an invitation request, keyed by player id and request id.
 */
package talk.game;

public interface FacebookInvitationListener
{

	public abstract void onInvitationFailed(String playerId, String requestId, String error);

	public abstract void onInvitationResult(String s, String s1);
}
