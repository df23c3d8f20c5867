package talk.engine;

/**
 * Implement a task, which reports an invitation's result or its failure in run() method.
 */
public class InvitationRunnable implements Runnable {

	private String name;
	private String value;
	private String extra;
	private boolean useSecondary;

	public InvitationRunnable(String name, String value) {
		this(name, value, null, true);
	}

	public InvitationRunnable(String name, String value, String extra) {
		this(name, value, extra, false);
	}

	public InvitationRunnable(String name, String value, String extra,
			boolean useSecondary) {
		this.name = name;
		this.value = value;
		this.extra = extra;
		this.useSecondary = useSecondary;
	}

	public void run() {
		// The two-argument constructor sets this flag and reports the result; the three-argument one
		// reports the failure with the extra value.
		if (useSecondary)
			EngineHolder.engine.onInvitationResult(name, value);
		else
			EngineHolder.engine.onInvitationFailed(name, value, extra);
	}
}
