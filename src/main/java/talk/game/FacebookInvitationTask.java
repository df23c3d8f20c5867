/*
 * Sends an invitation IQ get naming a player and a request id, then tells listeners whether it
 * succeeded. requestInvitation builds and stores the request and remembers both ids; onStart sends
 * it. handleStanza claims only the reply with the matching id, queues it for onResponse and reads
 * it at once. The failure message is "" for an error reply and null for a timeout.
 */
package talk.game;

import java.util.Iterator;
import java.util.Vector;

import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.IqTask;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;

public class FacebookInvitationTask extends IqTask {
	static final QName queryElement;
	static final QName playerElement;
	static final QName requestIdElement;
	protected String taskId;
	protected String playerId;
	protected String requestId;
	protected Element pendingRequest;
	protected Vector listeners;
	/**
	 * Shared by all instances, giving FacebookInvitationTask0, FacebookInvitationTask1 and so on.
	 */
	private static int taskCounter;

	static {
		queryElement = new QName(true, "game:iq:facebook:invitation", "query");
		playerElement = new QName(true, "game:iq:facebook:invitation", "player");
		requestIdElement = new QName(true, "game:iq:facebook:invitation",
				"requestid");
	}

	static {
		taskCounter = 0;
	}

	public FacebookInvitationTask(Task task) {
		super(task, 2);
		listeners = new Vector();
		super.setTimeout(30);
	}

	/**
	 * Null and duplicate listeners are ignored, so each listener gets one call per event.
	 */
	public void addListener(FacebookInvitationListener listener) {
		if (listener == null)
			return;
		if (!(listeners.contains(listener))) {

			listeners.add(listener);
		}
	}

	public int requestInvitation(Jid to, String playerIdParam,
			String requestIdParam) {
		// Returns 2 and keeps the earlier ids when state is not 0 or to is null; returns 0 once
		// the request is stored.
		if (getState() != 0 || to == null) {
			return 2;
		}

		taskId = nextTaskId();
		playerId = playerIdParam;
		requestId = requestIdParam;
		Element requestIq = createIq("get", to, taskId);
		Element query = new Element(queryElement, true);
		requestIq.appendChild(query);

		// The player id and request id become separate children of the query, player first.
		Element player = new Element(playerElement);
		player.appendText(playerIdParam);
		query.appendChild(player);

		Element request = new Element(requestIdElement);
		request.appendText(requestIdParam);
		query.appendChild(request);

		pendingRequest = requestIq;
		return 0;
	}

	@Override
	public boolean handleStanza(Element element) {
		if (!(matchesResponse(element, XmppConstants.IQ_REPLY, taskId))) {
			return false;
		}

		queueStanza(element);
		readResponse(element);
		return true;
	}

	@Override
	public int onTimeout() {
		// Reports the ids remembered from requestInvitation, with a null message.
		notifyInvitationFailed(playerId, requestId, null);
		return super.onTimeout();
	}

	@Override
	protected int onStart() {
		if (send(pendingRequest) != 0) {
			return 3;
		}
		return 4;
	}

	@Override
	protected int onResponse() {
		// Returns -1 while nothing is queued and 2 once the reply is taken.
		if (nextStanza() == null) {
			return -1;
		}
		return 2;
	}

	protected String nextTaskId() {
		return new StringBuffer("FacebookInvitationTask")
				.append(taskCounter++).toString();
	}

	protected void readResponse(Element response) {
		if (response == null) {
			return;
		}

		String type = response.getAttribute(XmppConstants.ATTR_TYPE);
		// Only type result is success; a missing type fails too.
		if ((type == null) || (!(type.equals("result")))) {
			notifyInvitationFailed(playerId, requestId, "");
			return;
		}

		// Success is reported through onInvitationResult rather than onInvitationFailed.
		notifyInvitationResult(playerId, requestId);
	}

	protected void notifyInvitationFailed(String playerId, String requestId,
			String errorMessage) {
		for (Iterator i = listeners.iterator(); i.hasNext(); ((FacebookInvitationListener) i
				.next()).onInvitationFailed(playerId, requestId, errorMessage));
	}

	protected void notifyInvitationResult(String playerId, String requestId) {
		for (Iterator i = listeners.iterator(); i.hasNext(); ((FacebookInvitationListener) i
				.next()).onInvitationResult(playerId, requestId));
	}

}
