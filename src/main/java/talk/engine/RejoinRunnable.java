package talk.engine;

import talk.xmpp.Jid;

/**
 * Implement a task which, when run, reports either the answer to a rejoin or
 * its failure.
 * 
 */
public class RejoinRunnable implements Runnable {

	private Jid jid;
	private boolean answered;
	private boolean rejoin;
	private String reason;

	/**
	 * The short form gives an empty reason, so onRejoinFailed never gets null from it.
	 */
	public RejoinRunnable(Jid jid, boolean rejoin, boolean answered) {
		this(jid, rejoin, answered, "");
	}

	/**
	 * The parameter order is rejoin, then answered; swapping them changes which callback runs.
	 */
	public RejoinRunnable(Jid jid, boolean rejoin, boolean answered, String reason) {
		this.jid = jid;
		this.answered = answered;
		this.rejoin = rejoin;
		this.reason = reason;
	}

	public void run() {
		// answered chooses the call, and rejoin is passed on in both cases.
		if (answered)
			EngineHolder.engine.onRejoinAnswer(jid, rejoin);
		else
			EngineHolder.engine.onRejoinFailed(jid, rejoin, reason);
	}
}
