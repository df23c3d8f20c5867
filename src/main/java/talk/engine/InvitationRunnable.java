package talk.engine;

/**
 * Implement a task, which reports an invitation's result or its failure in run() method.
 */
public class InvitationRunnable implements Runnable {

	private String playerId;
	private String requestId;
	private String error;
	private boolean success;

	/**
	 * Success form: the error stays null, since onInvitationResult takes none.
	 */
	public InvitationRunnable(String playerId, String requestId) {
		this(playerId, requestId, null, true);
	}

	/**
	 * Failure form: the error is passed on even if it is null.
	 */
	public InvitationRunnable(String playerId, String requestId, String error) {
		this(playerId, requestId, error, false);
	}

	public InvitationRunnable(String playerId, String requestId, String error,
			boolean success) {
		this.playerId = playerId;
		this.requestId = requestId;
		this.error = error;
		this.success = success;
	}

	public void run() {
		// The two-argument constructor sets this flag and reports the result; the three-argument one
		// reports the failure with the error.
		if (success)
			EngineHolder.engine.onInvitationResult(playerId, requestId);
		else
			EngineHolder.engine.onInvitationFailed(playerId, requestId, error);
	}
}
