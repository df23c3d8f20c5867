package talk.engine;

import talk.xmpp.Jid;

/**
 * Implement a task which, when run, reports either the answer to a rejoin or
 * its failure.
 * 
 */
public class RejoinRunnable implements Runnable {

	private Jid jid;
	private boolean flag;
	private boolean online;
	private String status;

	public RejoinRunnable(Jid jid, boolean online, boolean flag) {
		this(jid, online, flag, "");
	}

	public RejoinRunnable(Jid jid, boolean online, boolean flag, String status) {
		this.jid = jid;
		this.flag = flag;
		this.online = online;
		this.status = status;
	}

	public void run() {
		// flag chooses the call, and online is passed on as the rejoin argument in both cases.
		if (flag)
			EngineHolder.engine.onRejoinAnswer(jid, online);
		else
			EngineHolder.engine.onRejoinFailed(jid, online, status);
	}
}
