/*
 * Runs one XMPP chat and game session on a background Worker and relays its results to the app's
 * listener on the thread that built the controller. Public request methods pack their arguments
 * into TaskArgs and post numbered jobs. handle() runs each job on the worker thread, usually by
 * starting a task on the shared XmppClient with this object as its listener. Listener callbacks
 * wrap their data in Runnables posted to the static Handler, which call EngineHolder.engine.
 * Client state changes drive the connect and login timeouts, keep-alive, status publishing and the
 * logout policy. Request methods do nothing until connect() has run, and shutdown() resets things
 * so that connect() can run again.
 */
package talk.engine;

import android.os.Handler;

import java.util.List;

import talk.game.FacebookPostListener;
import talk.game.ActiveTableListener;
import talk.game.ActiveTableTask;
import talk.game.AdminMessageListener;
import talk.game.AdminMessageTask;
import talk.game.ContactsListener;
import talk.game.ContactsTask;
import talk.game.FacebookInvitationListener;
import talk.game.FacebookInvitationTask;
import talk.game.FacebookPostTask;
import talk.game.FriendListTask;
import talk.game.GamePromotionsListener;
import talk.game.GamePromotionsTask;
import talk.game.OctroadLinkListener;
import talk.game.OctroadLinkTask;
import talk.game.PaymentReceiptListener;
import talk.game.PaymentReceiptTask;
import talk.game.RejoinActiveTableListener;
import talk.game.RejoinActiveTableTask;
import talk.game.VCardListener;
import talk.game.VCardTask;
import talk.messaging_tasks.SendMessageListener;
import talk.messaging_tasks.SendMessageTask;
import talk.messaging_tasks.SimpleMessageTask;
import talk.net.Job;
import talk.net.Holder;
import talk.net.JobHandler;
import talk.net.Tickable;
import talk.net.Worker;
import talk.tasks.JidMessageTask;
import talk.tasks.KeepAliveListener;
import talk.tasks.KeepAliveTask;
import talk.tasks.ReceiveListener;
import talk.tasks.ReceiveTask;
import talk.tasks.StatusUpdateTask;
import talk.xml.Element;
import talk.xmpp.Constants;
import talk.xmpp.Jid;
import talk.xmpp.XmppClient;
import talk.xmpp.XmppLoginTask;
import talk.xmpp.XmppPump;
import talk.xmpp.XmppSettings;
import talk.xmpp.XmppSocket;
import talk.xmpp.XmppStateListener;

public class EngineController implements FacebookPostListener, FacebookInvitationListener, OctroadLinkListener, GamePromotionsListener, VCardListener, ContactsListener, PaymentReceiptListener, RejoinActiveTableListener, AdminMessageListener, Tickable, JobHandler, SendMessageListener, ReceiveListener, KeepAliveListener, XmppStateListener, ActiveTableListener {
    /**
     * Static and replaced by every constructor, so all controllers post to the Handler of the most
     * recently built one; shutdown drops its pending posts.
     */
    protected static Handler handler;
    /**
     * When true on entry to state 6, the error checks are skipped and the status text stays
     * "logged out..."; set by disconnect(true), setLoggedOut, or the fatal errors in
     * onStateChanged.
     */
    public boolean loggedOut;
    /**
     * Null means no session: connect() proceeds only while it is null, and every request method
     * silently drops its job while it is null.
     */
    protected Worker worker;
    protected XmppClient client;
    private XmppSettings settings;
    /**
     * Last state reported by the client. 1 sets "Connecting...", 2 logging in or waiting, 5 logged
     * in, 6 closed; 0 after construction, createPump and shutdown.
     */
    private int state;
    /**
     * Shown by getStatusText in every state except 5.
     */
    private String statusText;
    private XmppPump pump;
    /**
     * If true, state 2 waits without arming the 30 second login timeout (job 78).
     */
    private boolean waitForCredentials;
    /**
     * Returned by doLogin in job 1; jobs 98 and 99 drive it and are ignored while it is null.
     */
    private XmppLoginTask loginTask;
    /**
     * At most one runs at a time: publishStatus and job 52 create one only when this is null, and
     * job 51 and shutdown clear it.
     */
    private KeepAliveTask keepAliveTask;
    /**
     * One presence object reused for every update; job 4 sends whatever it holds when that job
     * runs.
     */
    private Status status;

    @Override
    public void onActiveTable(Jid jid) {
        // The true flag marks success; onActiveTableError builds the same runnable with false.
        ActiveTableRunnable activeTableRunnable = new ActiveTableRunnable(jid, true);
        handler.post(activeTableRunnable);
    }

    @Override
    public void onPromotionsError(String name) {
        // Carries only the error name, while onPromotionsReceived builds the same runnable type
        // from the result list.
        PromotionsRunnable promotionsRunnable = new PromotionsRunnable(name);
        handler.post(promotionsRunnable);
    }

    @Override
    public void onActiveTableError(String name) {
        ActiveTableRunnable activeTableRunnable = new ActiveTableRunnable(name, false);
        handler.post(activeTableRunnable);
    }

    /**
     * Builds the pump, the worker and the client link but does not start the worker; connect()
     * starts it. The first tick job is queued here and re-posts itself in handle().
     */
    private void createPump() {
        this.pump = new XmppPump(null);
        System.out.println("creating XmppPump");
        this.worker = new Worker(null, "Jabber Thread");
        System.out.println("creating Jabber");
        this.client = this.pump.getClient();
        this.client.addListener((XmppStateListener) this);
        System.out.println("creating Xmpp Client");
        // Resets to idle, which lets job 1 start a login.
        this.state = 0;
        if (this.worker != null) {
            // Starts the periodic pump tick (job 13)
            this.worker.postJob(this, 13);
        }
    }

    /**
     * Called on entering state 5, after onStateChanged has filled the status. It overwrites busy,
     * message and the other flags, and setStatus then sets the text to "", so in state 5
     * getStatusText returns "". The status is sent once through job 4, then keep-alive starts if
     * none is running.
     */
    private void publishStatus() {
        this.status.setJid(this.client.getJid());
        this.status.setAvailable(true);
        this.status.setPriority(0);
        this.status.setBusy(false);
        this.status.setAway(false);
        this.status.setDnd(false);
        this.status.setInvisible(false);
        this.status.setMobile(false);
        this.status.setMessage("1.0.0.1");
        setStatus(5, "");
        if (this.keepAliveTask == null) {
            this.keepAliveTask = new KeepAliveTask(this.client);
            this.keepAliveTask.addListener((KeepAliveListener) this);
            this.keepAliveTask.schedule();
            this.keepAliveTask.start();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a Looper thread,
     * normally the UI thread; every posted result runs there.
     */
    public EngineController(XmppSettings settings, EngineListener listener) {
        this.settings = settings;
        this.worker = null;
        this.pump = null;
        this.state = 0;
        this.loggedOut = false;
        this.status = new Status();
        // Global: every runnable in this package calls this listener, so a second controller
        // redirects the first one's results.
        EngineHolder.engine = listener;
        handler = new Handler();
    }

    /**
     * Builds a new Jid from the configured user on each call, or null without settings; jobs 84,
     * 117, 119, 137 and 171 address their requests with it.
     */
    public Jid getJid() {
        return this.settings != null ? new Jid(this.settings.getUser()) : null;
    }

    public String getStatusText() {
        return this.state == 5 ? this.status.getText() : this.statusText;
    }

    public void onShutdown() {
    }

    /**
     * Runs once per entry into state 5. Each task is started on the current client with this as
     * its listener, and its results return through the matching callbacks below.
     */
    protected void initListeners() {
        System.out.println("Initializing listeners...");
        ContactsTask contactsTask = new ContactsTask(this.client);
        contactsTask.addListener((ContactsListener) this);
        contactsTask.start();
        ReceiveTask receiveTask = new ReceiveTask(this.client);
        receiveTask.addListener((ReceiveListener) this);
        receiveTask.start();
        AdminMessageTask adminMessageTask = new AdminMessageTask(this.client);
        adminMessageTask.addListener((AdminMessageListener) this);
        adminMessageTask.start();
        FacebookPostTask facebookPostTask = new FacebookPostTask(this.client);
        facebookPostTask.addListener((FacebookPostListener) this);
        facebookPostTask.start();
        OctroadLinkTask adLinkTask = new OctroadLinkTask(this.client);
        adLinkTask.addListener((OctroadLinkListener) this);
        adLinkTask.start();
    }

    /**
     * Changes the shared status at once but sends it only through job 4 on the worker; with no
     * worker the change is kept and sent by nothing until the next publish.
     */
    public void setStatus(int level, String text) {
        this.status.setLevel(level);
        this.status.setText(text);
        if (this.worker != null) {
            this.worker.postJobWithCallback(this, 4, null);
        }
    }

    /**
     * Ignored while a worker exists, so a second connect() does nothing until shutdown() clears
     * it. Job 1 then runs the login on the worker thread.
     */
    public void connect(boolean waitForCredentials) {
        if (this.worker == null) {
            this.waitForCredentials = waitForCredentials;
            createPump();
            setLoggedOut(false);
            if (this.worker != null) {
                this.worker.start();
                this.worker.postJob(this, 1);
            }
        }
    }

    public void disconnect(boolean loggedOut) {
        // Set before the job is queued so that state 6 handling already sees whether the user
        // asked to log out.
        this.loggedOut = loggedOut;
        if (this.worker != null) {
            // Job 3 asks the pump to disconnect and is skipped if the pump has already been
            // disposed.
            this.worker.postJob(this, 3);
        }
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    /**
     * Maps client error codes to display text. Code 2 uses the text child of the stream error and
     * gives "" when either element is missing, for example "Replaced by new connection", which
     * onStateChanged checks. 0 gives "", and 11, 12 or any other unlisted code give "Unknown
     * error".
     */
    public String getErrorMessage(int error) {
        String str = "";
        switch (error) {
            case 0:
                return str;
            case 1:
                return "Malformed XML or encoding error";
            case 2:
                str = new String();
                Element streamError = this.client.getStreamError();
                if (streamError != null) {
                    streamError = streamError.getChildElement(Constants.ERROR_TEXT);
                    if (streamError != null) {
                        str = streamError.getTextContent();
                    }
                }
                return str.toString();
            case 3:
                return "XMPP version error";
            case 4:
                return "User is not authorized (Check your username and password)";
            case 5:
                return "TLS could not be negotiated";
            case 6:
                return "Authentication could not be negotiated";
            case 7:
                return "Resource or session binding could not be negotiated";
            case 8:
                return "Connection closed by output handler.";
            case 9:
                return "Closed by </stream:stream>";
            case 10:
                return "Socket error";
            case 13:
                return "This username is already in use please try another username";
            default:
                return "Unknown error";
        }
    }

    public int getState() {
        return this.state;
    }

    /**
     * Clears the worker, keep-alive and client references only once the old worker has stopped,
     * so a job or state change that it is still handling finds them. invoke(2) runs the pump
     * disposal, which closes the client, on the old worker before that worker stops.
     */
    public void shutdown(boolean reconnect) {
        // Drops every pending UI post, so results of the old session never reach the listener
        // after this.
        handler.removeCallbacksAndMessages(null);
        Worker oldWorker = this.worker;
        if (oldWorker != null) {
            // Removes this controller's queued jobs, including the self-repeating tick 13 and the
            // timeouts 78 and 112, before the disposal job runs.
            oldWorker.cancel(this);
            oldWorker.invoke(this, 2, null);
            oldWorker.stop();
            oldWorker.close();
        }
        this.worker = null;
        this.keepAliveTask = null;
        if (this.client != null) {
            this.client.close();
            this.client = null;
        }
        this.state = 0;
        if (reconnect) {
            // Works only because the worker was just nulled; otherwise connect() would be ignored.
            connect(false);
        }
    }

    /**
     * Queued as job 117, which requests the card for the configured user's Jid.
     */
    public void requestVCard(String text, String first, String second) {
        TaskArgs args = new TaskArgs();
        args.text = text;
        args.first = first;
        args.second = second;
        if (this.worker != null) {
            this.worker.postJobWithCallback(this, 117, args);
        }
    }

    /**
     * Job 5 sends the text to the given Jid through a JidMessageTask.
     */
    public void sendToJid(Jid jid, String text) {
        TaskArgs args = new TaskArgs();
        args.jid = jid;
        args.text = text;
        if (this.worker != null) {
            this.worker.postJobWithCallback(this, 5, args);
        }
    }

    /**
     * Job 119 starts a FriendListTask for the configured user; no result callback is registered.
     */
    public void requestFriendList() {
        if (this.worker != null) {
            this.worker.postJobWithCallback(this, 119, null);
        }
    }

    /**
     * Job 149 sends these four values to the fixed server Jid.
     */
    public void sendReceipt(String first, String second, String third, String fourth) {
        TaskArgs args = new TaskArgs();
        args.first = first;
        args.second = second;
        args.third = third;
        args.fourth = fourth;
        if (this.worker != null) {
            this.worker.postJobWithCallback(this, 149, args);
        }
    }

    /**
     * The parameters are stored by name, not by position, and job 148 passes first to fifth in
     * order: sendSignedReceipt(a, b, c, d, e) reaches the task as c, d, e, a, b.
     */
    public void sendSignedReceipt(String fourth, String fifth, String first, String second, String third) {
        TaskArgs args = new TaskArgs();
        args.first = first;
        args.second = second;
        args.third = third;
        args.fourth = fourth;
        args.fifth = fifth;
        if (this.worker != null) {
            this.worker.postJobWithCallback(this, 148, args);
        }
    }

    /**
     * Job 114 sends through a SendMessageTask that reports back to this controller.
     */
    public void sendMessage(String text, String first, boolean flag) {
        TaskArgs args = new TaskArgs();
        args.text = text;
        args.first = first;
        args.flag = flag;
        if (this.worker != null) {
            this.worker.postJobWithCallback(this, 114, args);
        }
    }

    /**
     * Runs on the worker thread. Each job's callback must have the type its case casts to:
     * TaskArgs for 5, 99, 113, 114, 117, 148 and 149; VCardData for 84; TripleHolder of Jid,
     * Boolean and String for 138; ObjectHolder of String for 170 and of Boolean for 511;
     * PairHolder of two Strings for 171.
     */
    @Override
    public void handle(Job event) {
        switch (event.code) {
            case 1:
                // A login starts only from idle (0) or closed (6), so a repeated job 1 during
                // connecting or while logged in is ignored.
                if (this.state == 6 || this.state == 0) {
                    this.loginTask = this.pump.doLogin(this.settings, new XmppSocket(this.settings), null, this.waitForCredentials);
                }
                break;
            case 2:
                onShutdown();
                // After this the pump is null; jobs 3 and 13 check for that.
                this.pump.dispose();
                this.pump = null;
                break;
            case 3:
                if (this.pump != null) {
                    this.pump.disconnect();
                }
                break;
            case 4: {
                StatusUpdateTask statusUpdateTask = new StatusUpdateTask(this.client);
                statusUpdateTask.setStatus(this.status);
                statusUpdateTask.start();
                break;
            }
            case 5: {
                TaskArgs args = (TaskArgs) event.callback;
                JidMessageTask jidMessageTask = new JidMessageTask(this.client);
                jidMessageTask.setTarget(args.jid, args.text);
                jidMessageTask.start();
                break;
            }
            case 13:
                // Ticks even before login, so the pump is serviced while connecting.
                if (this.pump != null) {
                    this.pump.tick();
                }
                if (this.worker != null) {
                    // Repeats itself every 5 seconds
                    this.worker.postTimedJob(5000L, this, 13, null);
                }
                break;
            case 51:
                // Stops keep-alive; a later job 52 or publishStatus can start a fresh one.
                if (this.keepAliveTask != null) {
                    this.keepAliveTask.abort();
                    this.keepAliveTask = null;
                }
                break;
            case 52:
                // Restarts keep-alive only while logged in and when none is running.
                if (this.state == 5 && this.keepAliveTask == null) {
                    this.keepAliveTask = new KeepAliveTask(this.client);
                    this.keepAliveTask.addListener((KeepAliveListener) this);
                    this.keepAliveTask.schedule();
                    this.keepAliveTask.start();
                }
                break;
            case 78:
            // 78 is the 30 second login timeout and 112 the 15 second connect timeout armed in
            // onStateChanged; onTimeout disconnects unless already closed.
            case 112:
                onTimeout();
                break;
            case 84: {
                VCardData vCardData = (VCardData) event.callback;
                VCardTask vCardTask = new VCardTask(this.client);
                vCardTask.addListener((VCardListener) this);
                vCardTask.uploadVCard(getJid(), vCardData);
                vCardTask.start();
                break;
            }
            case 98:
                if (this.loginTask != null) {
                    this.loginTask.begin();
                }
                break;
            case 99:
                if (this.loginTask != null) {
                    TaskArgs args = (TaskArgs) event.callback;
                    // Credentials are passed in the order first, third, second.
                    this.loginTask.submitCredentials(args.first, args.third, args.second);
                }
                break;
            case 113: {
                TaskArgs args = (TaskArgs) event.callback;
                SimpleMessageTask simpleMessageTask = new SimpleMessageTask(this.client);
                simpleMessageTask.setText(args.text);
                simpleMessageTask.start();
                break;
            }
            case 114: {
                TaskArgs args = (TaskArgs) event.callback;
                SendMessageTask sendMessageTask = new SendMessageTask(this.client);
                sendMessageTask.addListener((SendMessageListener) this);
                sendMessageTask.send(args.text, args.first, args.flag);
                sendMessageTask.start();
                break;
            }
            case 117: {
                TaskArgs args = (TaskArgs) event.callback;
                VCardTask vCardTask = new VCardTask(this.client);
                vCardTask.addListener((VCardListener) this);
                vCardTask.requestVCard(getJid(), args.text, args.first, args.second);
                vCardTask.start();
                break;
            }
            case 119: {
                FriendListTask friendListTask = new FriendListTask(this.client);
                friendListTask.start(getJid());
                friendListTask.start();
                break;
            }
            case 137: {
                Jid jid = getJid();
                ActiveTableTask activeTableTask = new ActiveTableTask(this.client);
                activeTableTask.addListener((ActiveTableListener) this);
                // Also registered as Tickable, as in rejoinActiveTable.
                activeTableTask.addListener((Tickable) this);
                activeTableTask.requestTable(jid);
                activeTableTask.start();
                break;
            }
            case 138: {
                TripleHolder holder = (TripleHolder) event.callback;
                rejoinActiveTable((Jid) holder.getFirst(), ((Boolean) holder.getSecond()).booleanValue(), (String) holder.getThird());
                break;
            }
            case 148: {
                TaskArgs args = (TaskArgs) event.callback;
                PaymentReceiptTask receiptTask = new PaymentReceiptTask(this.client);
                receiptTask.addListener((PaymentReceiptListener) this);
                receiptTask.sendSignedReceipt(new Jid(""), args.first, args.second, args.third, args.fourth, args.fifth);
                receiptTask.start();
                break;
            }
            case 149: {
                TaskArgs args = (TaskArgs) event.callback;
                // Unlike job 148, which targets a Jid built from an empty string, this sends to
                // the server Jid.
                Jid serverJid = Constants.SERVER_JID;
                PaymentReceiptTask paymentReceiptTask = new PaymentReceiptTask(this.client);
                paymentReceiptTask.addListener((PaymentReceiptListener) this);
                paymentReceiptTask.sendReceipt(serverJid, args.first, args.second, args.third, args.fourth);
                paymentReceiptTask.start();
                break;
            }
            case 170: {
                String value = (String) ((ObjectHolder) event.callback).getValue();
                Jid jid = new Jid(this.settings.getUser());
                GamePromotionsTask gamePromotionsTask = new GamePromotionsTask(this.client);
                gamePromotionsTask.addListener((GamePromotionsListener) this);
                gamePromotionsTask.requestPromotions(jid, value);
                gamePromotionsTask.start();
                break;
            }
            case 171: {
                PairHolder holder = (PairHolder) event.callback;
                String first = (String) holder.getFirst();
                String second = (String) holder.getSecond();
                Jid jid = getJid();
                FacebookInvitationTask facebookInvitationTask = new FacebookInvitationTask(this.client);
                facebookInvitationTask.addListener((FacebookInvitationListener) this);
                facebookInvitationTask.requestInvitation(jid, first, second);
                facebookInvitationTask.start();
                break;
            }
            case 511: {
                // Unboxes the flag; true or false pauses or resumes the running keep-alive, and
                // nothing happens when none exists.
                boolean booleanValue = (Boolean) ((ObjectHolder) event.callback).getValue();
                if (this.keepAliveTask != null) {
                    this.keepAliveTask.setPaused(booleanValue);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRegistrationFailed() {
        PushRegistrationRunnable pushRegistrationRunnable = new PushRegistrationRunnable(null, false);
        handler.post(pushRegistrationRunnable);
    }

    @Override
    public void onRegistered(String regId) {
        PushRegistrationRunnable pushRegistrationRunnable = new PushRegistrationRunnable(regId, true);
        handler.post(pushRegistrationRunnable);
    }

    /**
     * previousState is kept for the logout policy in case 6. Only states 1, 2, 5 and 6 post a
     * StateChangeRunnable; any other state is stored and printed only.
     */
    @Override
    public void onStateChanged(int newState) {
        int previousState = this.state;
        this.state = newState;
        StateChangeRunnable stateChangeRunnable = new StateChangeRunnable(this.state);
        switch (newState) {
            case 1:
                this.statusText = "Connecting...";
                // Arms the connect timeout; reaching state 2 cancels it, otherwise job 112
                // disconnects after 15 seconds.
                this.worker.postTimedJob(15000L, this, 112, null);
                handler.post(stateChangeRunnable);
                break;
            case 2:
                this.worker.cancelJobs(this, 112);
                if (this.waitForCredentials) {
                    this.statusText = "Waiting For Credentials";
                } else {
                    this.statusText = "Logging In...";
                    // Armed only when credentials are already known; state 5 cancels it, otherwise
                    // job 78 disconnects after 30 seconds.
                    this.worker.postTimedJob(30000L, this, 78, null);
                }
                System.out.println(this.statusText);
                handler.post(stateChangeRunnable);
                break;
            case 5:
                // These values are set first, and publishStatus then overwrites busy, message and
                // text before anything is sent.
                this.status.setJid(this.client.getJid());
                this.status.setAvailable(true);
                this.status.setText("Available");
                this.status.setPriority(0);
                this.status.setBusy(true);
                this.status.setMobile(false);
                this.status.setMessage("1.0.0.67");
                this.status.setLevel(5);
                this.status.setInvisible(false);
                this.statusText = "Logged In...";
                this.worker.cancelJobs(this, 78);
                publishStatus();
                // Starts a new set of listener tasks on every entry into state 5.
                initListeners();
                System.out.println(this.statusText);
                handler.post(stateChangeRunnable);
                break;
            case 6: {
                if (this.worker != null) {
                    this.worker.cancelJobs(this, 112);
                    this.worker.cancelJobs(this, 78);
                }
                Holder subcode = new Holder(0);
                int error = this.client.getError(subcode);
                String errorMessage = getErrorMessage(error);
                this.statusText = "logged out...";
                System.out.println("logged out..." + error + " subcode=>>" + subcode.getValue());
                System.out.println(errorMessage);
                if (!this.loggedOut) {
                    // These errors stop further reconnect attempts
                    if (error == 2 && errorMessage.equalsIgnoreCase("Replaced by new connection")
                            || previousState != 5 && (error == 2 || error == 3) || error == 4 || error == 5 || error == 13) {
                        if (error == 2 && "Replaced by new connection".equals(errorMessage)) {
                            // Subcode 100 tells the listener that another connection took over the
                            // session.
                            subcode.setValue(Integer.valueOf(100));
                        }
                        this.loggedOut = true;
                        System.out.println("Setting logout true error==>" + error);
                    } else {
                        this.statusText = "logged out...will retry";
                    }
                }
                // Both go through the same Handler, so the listener sees the state change before
                // the logout event.
                handler.post(stateChangeRunnable);
                LogoutEvent logoutEvent = new LogoutEvent(error, (Integer) subcode.getValue());
                handler.post(logoutEvent);
                this.status.setAvailable(false);
                break;
            }
            default:
                break;
        }
        System.out.println(this.statusText);
    }

    @Override
    public void onTimeout() {
        // Ignored once closed; otherwise it disconnects with loggedOut false, so the state 6
        // policy decides whether to retry.
        if (this.state != 6) {
            disconnect(false);
        }
    }

    @Override
    public void onKeepAliveTimeout() {
        // A missed keep-alive is handled like a connect or login timeout.
        onTimeout();
    }

    @Override
    public void onPromotionsReceived(List list) {
        PromotionsRunnable promotionsRunnable = new PromotionsRunnable(list);
        handler.post(promotionsRunnable);
    }

    @Override
    public void onVCardLoaded(String fbId, String fileName, String nickname) {
        VCardRunnable vCardRunnable = new VCardRunnable(fbId, fileName, nickname);
        handler.post(vCardRunnable);
    }

    @Override
    public void onReceiptResult(String userId, String token, String error, String code) {
        // ReceiptRunnable treats a null error as success and reports only the user id and token.
        ReceiptRunnable receiptRunnable = new ReceiptRunnable(userId, token, error, code);
        handler.post(receiptRunnable);
    }

    @Override
    public void onVCardUploaded(VCardData vCardData) {
        VCardRunnable vCardRunnable = new VCardRunnable(vCardData);
        handler.post(vCardRunnable);
    }

    @Override
    public void onContactsReceived(List list, boolean lastItem) {
        ContactsRunnable contactsRunnable = new ContactsRunnable(list, lastItem);
        handler.post(contactsRunnable);
    }

    @Override
    public void onJidInfo(Jid jid, String str, String str2) {
    }

    /**
     * Runs on the worker thread through job 138; results return through onRejoined or
     * onJoinFailed.
     */
    private void rejoinActiveTable(Jid jid, boolean availableStatus, String message) {
        RejoinActiveTableTask rejoinActiveTableTask = new RejoinActiveTableTask(this.client);
        rejoinActiveTableTask.addListener((RejoinActiveTableListener) this);
        rejoinActiveTableTask.addListener((Tickable) this);
        rejoinActiveTableTask.joinActiveTable(jid, availableStatus, message);
        rejoinActiveTableTask.start();
    }

    @Override
    public void onInvitationResult(String playerId, String requestId) {
        InvitationRunnable invitationRunnable = new InvitationRunnable(playerId, requestId);
        handler.post(invitationRunnable);
    }

    @Override
    public void onInvitationFailed(String playerId, String requestId, String error) {
        // The three-argument form carries the error to the listener.
        InvitationRunnable invitationRunnable = new InvitationRunnable(playerId, requestId, error);
        handler.post(invitationRunnable);
    }

    @Override
    public void onAdLink(String link, String clickLink) {
        AdLinkRunnable adLinkRunnable = new AdLinkRunnable(link, clickLink);
        handler.post(adLinkRunnable);
    }

    @Override
    public void onMessage(String message) {
        AdminMessageRunnable adminMessageRunnable = new AdminMessageRunnable(message);
        handler.post(adminMessageRunnable);
    }

    @Override
    public void onFacebookPost(String post) {
        FacebookPostRunnable facebookPostRunnable = new FacebookPostRunnable(post);
        handler.post(facebookPostRunnable);
    }

    @Override
    public void onRejoined(Jid jid, boolean available) {
        // The third argument marks success; onJoinFailed passes false along with the message.
        RejoinRunnable rejoinRunnable = new RejoinRunnable(jid, available, true);
        handler.post(rejoinRunnable);
    }

    @Override
    public void onJoinFailed(Jid jid, boolean available, String message) {
        RejoinRunnable rejoinRunnable = new RejoinRunnable(jid, available, false, message);
        handler.post(rejoinRunnable);
    }

    @Override
    public void onChatMessage(Jid jid, String body, int statusCode, boolean subscribed) {
        // The status code and subscribed flag are passed through as given.
        ChatMessageRunnable chatMessageRunnable = new ChatMessageRunnable(jid, body, statusCode, subscribed);
        handler.post(chatMessageRunnable);
    }
}
