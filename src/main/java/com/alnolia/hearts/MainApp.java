/*
 * Connects the Android screens to the Hearts game session. Screens call its request methods, which
 * forward to the HeartsSession built in the constructor over one shared ConnectionSettings. The
 * session reports back through the EngineListener and on... handlers. Each handler looks up the
 * HeartsActivity or HeartsViewController singleton when it runs and forwards only if that screen
 * exists; a table snapshot that arrives with no game view is kept in pendingTable. The local user,
 * contacts, invitations, gift sheet and store products are held here and are cleared on logout.
 * The local user exists only after status code 5 runs startGuestSession.
 */
package com.alnolia.hearts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import com.amazon.device.messaging.ADM;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.facebook.android.FacebookHelper;
import com.flurry.android.FlurryAgent;
import com.alnolia.android.billing.BillingService;
import com.alnolia.android.billing.InAppProduct;
import com.alnolia.card.Card;
import com.alnolia.tasks.HeartsSession;
import com.alnolia.hearts.a.ContactInfo;
import com.alnolia.hearts.a.Hand;
import com.alnolia.hearts.a.Turn;
import com.alnolia.hearts.a.Participant;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.hearts.a.TableSettings;
import com.alnolia.hearts.a.Ranking;
import com.alnolia.hearts.a.Seat;
import com.alnolia.hearts.a.MoneyUpdate;
import com.alnolia.hearts.a.Table;
import com.alnolia.hearts.a.TrickResult;
import com.alnolia.hearts.activities.GameLoginActivity;
import com.alnolia.hearts.activities.HeartsActivity;
import com.alnolia.hearts.activities.SettingsActivity;
import com.alnolia.hearts.game.PlayerInfo;
import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.hearts.gameview.HeartsViewController;
import com.alnolia.util.AsyncImageLoader;
import com.alnolia.util.GameLog;
import com.alnolia.util.ImageStorage;
import com.alnolia.util.JidUtils;
import com.alnolia.virtualGifts.Gift;
import com.alnolia.virtualGifts.GiftCatalog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

import talk.engine.EngineListener;
import talk.engine.VCardData;
import talk.game.Gender;
import talk.game.UserProfile;
import talk.xmpp.ConnectionSettings;
import talk.xmpp.Jid;

/**
 * The constructor stores the single Application object in the static instance field, so other
 * classes reach it as MainApp.instance. It is also the listener passed to its own session, so
 * engine callbacks land on the methods below.
 */
public final class MainApp extends Application implements EngineListener {
    /**
     * Set in the constructor before the session is created, so it is already in place when the
     * session first reports back.
     */
    public static MainApp instance;
    /**
     * The local user. Created by startGuestSession on status code 5 and set to null by
     * clearSession on logout. Methods that use it directly, such as updateRoster, onTurnUpdate and
     * shareGameInvite, need it to be set.
     */
    private ChatBuddy user;
    /**
     * Shared with the session. login and loginAsGuest write the username, password and domain here
     * before the session is restarted.
     */
    private ConnectionSettings xmppConnection;
    private BuddyList contacts;
    private PowerManager.WakeLock wakeLock;
    /**
     * Holds a table snapshot that setPlayers received while no game view existed, so a game view
     * opened later can pick it up through getPendingTable.
     */
    private Table pendingTable;
    /**
     * Stays null until initInvitations runs. While it is null, invitations are neither added nor
     * removed, and clearSession has nothing to clear.
     */
    private InviteAdapter invitations;
    private String imageDensity;
    private Vector inAppProducts;
    private GiftCatalog giftList;
    /**
     * Controls whether gift loading problems reach the game view. onGiftsLoaded and loadGiftSheet
     * show errors only while it is true. It starts true, startGuestSession sets it to false, and
     * requestGiftStoreHash or loadGiftIcons set it to whatever the caller passes.
     */
    boolean giftsPending;
    HeartsSession sessionManager;
    private Timer timer;
    /**
     * Makes requestInvitationsOnce send only once per login. onLoggedOut resets it to false.
     */
    private boolean sessionStarted;
    /**
     * The activity that currently owns the screen, as set by setCurrentActivity. Dialogs and
     * notifications are built against it, and with null, admin messages fall back to a toast,
     * invitation dialogs are skipped and notifications are not posted.
     */
    private Activity currentActivity;
    /**
     * Invitation dialogs held back by handleTableInvite, shown one at a time and oldest first by
     * showNextDialog.
     */
    private Vector pendingDialogs;

    /**
     * Starts with the "mdpi" density and with gifts pending. It fixes the server host and port,
     * then creates the session with itself as listener, and sets up the shared GameImages state
     * once per process.
     */
    public MainApp() {
        this.imageDensity = "mdpi";
        this.giftsPending = true;
        (this.xmppConnection = new ConnectionSettings()).setServer("xmpp.cardgame.example", 5222);
        this.contacts = new BuddyList();
        MainApp.instance = this;
        this.sessionManager = new HeartsSession(this.xmppConnection, this);
        this.timer = new Timer();
        GameImages.init();
        this.sessionStarted = false;
        this.currentActivity = null;
        this.pendingDialogs = new Vector();
    }

    public ConnectionSettings getXmppConnection() {
        return this.xmppConnection;
    }

    public BuddyList getContacts() {
        return this.contacts;
    }

    /**
     * Returns null between a logout and the next status code 5. The assert only fires when
     * assertions are enabled, so callers still get null in normal builds.
     */
    public ChatBuddy getLocalUser() {
        assert this.user != null;
        return this.user;
    }

    /**
     * Only session state 5 counts as connected. Every false result also shows the "offline" toast,
     * so this doubles as a guard that tells the user why an action did nothing.
     */
    public boolean isConnected() {
        final boolean b = this.sessionManager.getState() == 5;
        if (!b) {
            Toast.makeText(this.getApplicationContext(), "Opps! you are offline.", Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * States 1 and 2 count as connecting. Any other state returns false.
     */
    public boolean isConnecting() {
        final int state = this.sessionManager.getState();
        return state == 2 || state == 1;
    }

    /**
     * States 6 and 0 count as disconnected. State 5 and any other value count as not disconnected,
     * so login and connect do nothing in those states.
     */
    public boolean isDisconnected() {
        final int state = this.sessionManager.getState();
        return state == 6 || state == 0;
    }

    /**
     * Null or empty both count as no id. startGuestSession uses the same test to choose between
     * this id and the guest id.
     */
    public boolean hasNoFacebookId() {
        final String fbId = LoginSettings.getInstance().getFbId();
        return fbId == null || fbId.length() < 1;
    }

    public void setPendingTable(final Table pendingTable) {
        this.pendingTable = pendingTable;
    }

    public Table getPendingTable() {
        return this.pendingTable;
    }

    public String getDomain() {
        return this.xmppConnection.getDomain();
    }

    /**
     * Does nothing unless the session is disconnected. The user id is converted by JidUtils before
     * it is stored. The domain set here is not the visitor domain, so isGuest returns false
     * afterwards.
     */
    public void login(final String userId, final String password) {
        if (this.isDisconnected()) {
            this.xmppConnection.setUsername(JidUtils.toFacebookUserId(userId));
            this.xmppConnection.setPassword(password);
            this.xmppConnection.setDomain("game.xmpp.cardgame.example");
            // The engine connects only without a worker, so the last session's one goes first.
            this.sessionManager.shutdown(true);
        }
    }

    /**
     * Restarts the session only when it is disconnected, using whatever credentials the shared
     * settings already hold. loginAsGuest calls it after filling them in.
     */
    public void connect() {
        if (this.isDisconnected()) {
            this.sessionManager.shutdown(true);
        }
    }

    /**
     * True only while the shared settings hold the visitor domain that loginAsGuest sets.
     * onLoggedOut can reset that domain to an empty string, which makes this false again.
     */
    public boolean isGuest() {
        return this.xmppConnection.getDomain().equals("visitor.game.xmpp.cardgame.example");
    }

    /**
     * The stored guest id serves as both username and password. Without a non-empty guest id, or
     * when the session is not disconnected, nothing changes and no connection starts.
     */
    public void loginAsGuest() {
        if (this.isDisconnected()) {
            final String guestId = LoginSettings.getInstance().getGuestId();
            if (guestId != null && guestId.length() > 0) {
                this.xmppConnection.setUsername(guestId);
                this.xmppConnection.setPassword(guestId);
                this.xmppConnection.setDomain("visitor.game.xmpp.cardgame.example");
                this.connect();
            }
        }
    }

    /**
     * Logs out (the engine makes no new attempt), and only when it is not
     * already disconnected. Settings call it once the login is cleared.
     */
    public void logout() {
        if (!this.isDisconnected()) {
            this.sessionManager.disconnect(true);
        }
    }

    public String getConnectionState() {
        return this.sessionManager.getStatusText();
    }

    public InviteAdapter getInvitations() {
        return this.invitations;
    }

    public void requestAvatar(final String userId, final String fileName, final String name) {
        this.sessionManager.requestVCard(userId, fileName, name);
    }

    /**
     * Returns an empty string if the package manager cannot find this package.
     */
    public String getAppVersion() {
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            versionName = "";
            ex.printStackTrace();
        }
        return versionName;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
     * context rather than an Activity. SINGLE_TOP with CLEAR_TOP reuses a login screen that is
     * already on the stack and closes the screens above it.
     */
    public void openLoginScreen() {
        final Intent intent = new Intent(this.getApplicationContext(), GameLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Must be called before invitations can be tracked. Calling it again replaces the adapter and
     * drops any earlier entries.
     */
    public void initInvitations(final Context context, final int layoutResId, final List list) {
        this.invitations = new InviteAdapter(context, layoutResId, list);
    }

    public void requestLeaderBoard() {
        this.sessionManager.requestLeaderBoard();
    }

    public void sendChat(final Jid jid, final String message) {
        // A null jid, a null message or an empty message is ignored. The message goes to the bare
        // jid, so the resource part of the address is dropped.
        if (jid != null && message != null && message.length() >= 1) {
            this.sessionManager.sendToJid(jid.getBareJid(), message);
        }
    }

    public void syncFriends() {
        this.sessionManager.requestFriendList();
    }

    /**
     * The analytics event is logged right after the request is sent, whether or not the table is
     * created later. joinPublicTable follows the same pattern.
     */
    public void createPrivateTable(final TableSettings table) {
        this.sessionManager.createTable(table);
        FlurryAgent.logEvent("create_private_table");
    }

    public void joinPublicTable() {
        this.sessionManager.joinTable();
        FlurryAgent.logEvent("join_public_table");
    }

    /**
     * Sends the invitations request and marks the session as started only on the first call after
     * a login or logout. Returns true only for that first call. onLoggedOut resets the flag.
     */
    public boolean requestInvitationsOnce() {
        // Read before the flag changes, so the first call returns true and later calls return
        // false until onLoggedOut clears the flag.
        final boolean sessionStarted = !this.sessionStarted;
        if (!this.sessionStarted) {
            this.sessionManager.requestInvitations();
            this.sessionStarted = true;
        }
        return sessionStarted;
    }

    public void checkActiveTable() {
        this.sessionManager.requestActiveTable();
    }

    /**
     * Every path in this class passes true for rejoin, through rejoinActiveTable.
     */
    private void sendRejoinRequest(final Jid table, final boolean rejoin) {
        this.sessionManager.rejoinActiveTable(table, rejoin);
    }

    public void rejoinActiveTable(final Jid jid) {
        this.sendRejoinRequest(jid, true);
    }

    /**
     * Builds the analytics parameters as tableId plus toFriend1 to toFriendN, numbered in list
     * order. For example, two friends give the keys tableId, toFriend1 and toFriend2. getName is
     * called directly on each lookup result, so every invited jid must already be in contacts.
     */
    public void sendGameRequest(final Jid playerJid, final List playersList) {
        this.sessionManager.inviteFriends(playerJid, playersList);
        final Map params = new HashMap();
        params.put("tableId", playerJid.asString());
        int n = 1;
        for (final Jid key : (List<Jid>) playersList) {
            params.put("toFriend" + n, this.getContacts().findByJid(key).getName());
            ++n;
        }
        FlurryAgent.logEvent("game_request", params);
    }

    public void acceptInvite(final Jid jid) {
        // Accept and decline send the same request and differ only in the Boolean flag.
        this.sessionManager.sendInviteResponse(jid, Boolean.valueOf(true));
    }

    public void declineInvite(final Jid jid) {
        this.sessionManager.sendInviteResponse(jid, Boolean.valueOf(false));
    }

    public void setPlayerPosition(final Jid table, final int seat) {
        this.sessionManager.chooseSeat(table, seat);
    }

    public void passCards(final Jid jid, final Iterator iterator) {
        // Requires a table jid and at least one card to pass. Like the other asserts here, this is
        // checked only when assertions are enabled.
        assert jid != null && iterator != null && iterator.hasNext();
        this.sessionManager.passCards(jid, iterator);
    }

    public void makeMove(final Jid jid, final Card card) {
        assert jid != null && card != null;
        this.sessionManager.makeMove(jid, card);
    }

    public void leaveTable(final Jid jid) {
        this.sessionManager.leaveTable(jid);
    }

    public void sendLeaveResponse(final Jid sender, final Jid target, final boolean accept) {
        this.sessionManager.sendLeaveResponse(sender, target, Boolean.valueOf(accept));
    }

    /**
     * The engine gets the application context, which lives as long as the process and not as long
     * as any one screen.
     */
    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public void showError(final String s) {
    }

    /**
     * Every status code is passed to the lobby screen if it exists. Code 5 also creates the local
     * user and starts push and gift setup through startGuestSession.
     */
    @Override
    public void setStatusCode(final int statusCode) {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        assert heartsActivity != null;
        if (heartsActivity != null) {
            heartsActivity.showStatusCode(statusCode);
        }
        if (statusCode == 5) {
            this.startGuestSession();
        }
    }

    /**
     * The logged-out handler: it clears user state and the contact
     * list, then disconnects. n is the reason code and n2 is a sub-code.
     */
    @Override
    public void onLoggedOut(int n, final int n2) {
        // The order matters. clearSession runs first so the settings screen, the invitations and
        // the local user are gone before the contact list is emptied. Resetting sessionStarted
        // lets the next requestInvitationsOnce fetch invitations again.
        GameLog.logGameDebug("handleLoggedOut");
        this.clearSession();
        this.sessionStarted = false;
        this.contacts.clear();
        // The session's loggedOut flag is read before disconnect(false) runs, and it alone decides
        // between showing an error and scheduling the away task.
        final boolean loginInProgress = this.sessionManager.loggedOut;
        this.sessionManager.disconnect(false);
        if (loginInProgress) {
            this.sessionManager.setLoggedOut(false);
            if (this.getXmppConnection().getDomain().equals("visitor.game.xmpp.cardgame.example")) {
                this.getXmppConnection().setDomain("");
            }
            String s = null;
            // Maps the reason code to a toast. Code 4 (authorization) and code 2 also reopen the
            // login screen. Code 2 with sub-code 100 reports a sign-in from another location, and
            // any other sub-code reports a connection failure. Codes 5 and 3 only show text, and
            // any other code shows nothing.
            if (n == 4) {
                s = "User is not authorized (Check your username and password)";
                this.openLoginScreen();
            }
            else if (n == 5) {
                s = "TLS could not be negotiated. Error code";
            }
            else if (n == 2) {
                if (n2 == 100) {
                    s = "This username has signed in from some another location.";
                }
                else {
                    s = "Unable to connect or disconnect from the server. Check your connection settings.";
                }
                this.openLoginScreen();
            }
            else if (n == 3) {
                s = "This version of Jabber running on the remote sever is not supported";
            }
            if (s != null) {
                Toast.makeText(this.getApplicationContext(), s, Toast.LENGTH_LONG).show();
            }
        }
        else {
            // Without the flag, AwayTimerTask runs once, 4000 ms later, on the shared timer.
            this.timer.schedule(new AwayTimerTask(this), 4000L);
        }
        // Runs on both paths, so avatar loading starts again from an empty queue after every
        // logout.
        AvatarQueue.getInstance().reset();
    }

    @Override
    public void updateRoster(final List list, final boolean b) {
        final String userId = this.user.getSourceId();
        for (final UserProfile userProfile : (List<UserProfile>) list) {
            final String fullName = userProfile.fullName;
            final String emailAddress = userProfile.emailAddress;
            final String homeTown = userProfile.homeTown;
            final String countryCode = userProfile.countryCode;
            final String sessionToken = userProfile.getSessionToken();
            final Gender gender = userProfile.getGender();
            if (userId != null && userId.equalsIgnoreCase(emailAddress)) {
                this.setUserInfo(new BuddyInfo(fullName, emailAddress, homeTown, countryCode, gender));
                this.updateActivityView();
            }
            else {
                // Contacts are looked up by the profile's emailAddress through findByName. A new
                // contact gets its status from the session token and is inserted in sorted order.
                // An existing one has countryCode stored as its avatar hash and homeTown parsed as
                // its jid, matching the order the BuddyInfo constructor receives them.
                final BuddyInfo byName = this.contacts.findByName(emailAddress);
                if (byName == null) {
                    final BuddyInfo buddyInfo = new BuddyInfo(fullName, emailAddress, homeTown, countryCode, gender);
                    buddyInfo.updateStatus(sessionToken);
                    this.contacts.insertSorted(buddyInfo);
                }
                else {
                    byName.setAvatarHash(countryCode);
                    byName.setGender(gender);
                    byName.setJidFromString(homeTown);
                    this.notifyFriendStatus(userProfile);
                }
            }
        }
        // Screens refresh and avatar loading starts only when b is true.
        if (b) {
            final HeartsActivity heartsActivity = this.getHeartsActivity();
            final HeartsViewController viewController = this.getViewController();
            if (heartsActivity != null) {
                heartsActivity.refreshPlayers();
            }
            if (viewController != null) {
                viewController.refresh();
            }
            // With an avatar name such as "abc", the file "abc.png" is loaded from storage. If it
            // is missing, a vCard request is sent, and onVCardLoaded sets the avatar later. If it
            // is found, the bitmap and file name are set at once and the contact avatars are
            // queued.
            if (this.user.getAvatarName() != null && this.user.getAvatarName().trim().length() > 0) {
                final String string = String.valueOf(this.user.getAvatarName()) + ".png";
                final Bitmap loadBitmap = ImageStorage.loadBitmap(this, string);
                if (loadBitmap == null) {
                    this.sessionManager.requestVCard(this.user.getSourceId(), string, "");
                }
                else {
                    this.user.setAvatar(loadBitmap);
                    this.user.setAvatarName(string);
                    this.updateActivityView();
                    AvatarQueue.getInstance().load(this.getContext(), this.contacts.getVisibleBuddies(), null);
                }
            }
            else {
                AvatarQueue.getInstance().load(this.getContext(), this.contacts.getVisibleBuddies(), null);
            }
        }
    }

    /**
     * Copies name, source id, jid, avatar hash and gender onto the existing user object. Coins and
     * avatar are left as they were, and either argument being null makes it a no-op.
     */
    private void setUserInfo(final BuddyInfo buddyInfo) {
        if (this.user != null && buddyInfo != null) {
            this.user.setName(buddyInfo.getName());
            this.user.setSourceId(buddyInfo.getSourceId());
            this.user.setJid(buddyInfo.getJid());
            this.user.setAvatarHash(buddyInfo.getAvatarHash());
            this.user.setGender(buddyInfo.getGender());
        }
    }

    protected void refreshActivity() {
        if (this.getHeartsActivity() != null) {
            this.getHeartsActivity().reloadView();
        }
    }

    /**
     * Coins are kept as a decimal string. onScoreUpdated and setCoinsAfterPurchase pass them
     * through Integer.parseInt, so anything stored here must parse as an int.
     */
    public void setCoins(final String coins) {
        if (this.getLocalUser() != null) {
            this.user.setCoins(coins);
        }
    }

    /**
     * "0" when no user exists, so arithmetic on the result still parses after logout.
     */
    public String getCoins() {
        return (this.user != null) ? this.user.getCoins() : "0";
    }

    private void updateActivityView() {
        if (this.getHeartsActivity() != null) {
            this.getHeartsActivity().refreshView();
        }
    }

    @Override
    public void onVCardLoaded(final String s, final String s2, final String s3) {
        final Bitmap loadBitmap = ImageStorage.loadBitmap(this, s2);
        if (this.user != null && this.user.getSourceId().equals(s)) {
            this.user.setAvatar(loadBitmap);
            this.user.setAvatarName(s2);
            GameLog.logInfo("VCARD", "imagePath: " + s2);
            this.updateActivityView();
        }
        Jid jid = null;
        final BuddyInfo byName = this.contacts.findByName(s);
        if (byName != null) {
            jid = byName.getJid();
            // A null or empty display name keeps the contact's current name.
            if (s3 != null && s3.length() > 0) {
                byName.setName(s3);
            }
            byName.setAvatar(loadBitmap);
            byName.setAvatarName(s2);
        }
        // jid stays null when no contact matched s, and that null is what the invitation list and
        // the screens receive.
        if (this.invitations != null) {
            this.invitations.setAvatarFor(jid, loadBitmap);
        }
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.updateAvatar(jid, loadBitmap, s2);
        }
        if (heartsActivity != null) {
            heartsActivity.updateAvatar(jid, loadBitmap, s2);
        }
        final HeartsViewController viewController = this.getViewController();
        if (viewController != null) {
            viewController.updateAvatar(jid, loadBitmap, s2);
        }
        // Passes s, the id just handled, to the avatar queue along with the visible contacts, so
        // loading continues after each card arrives.
        AvatarQueue.getInstance().load(this.getApplicationContext(), this.contacts.getVisibleBuddies(), s);
    }

    @Override
    public void onChatMessage(final Jid jid, final String s, final int n, final boolean b) {
        // The sound depends only on the player's setting. The chat text appears only in an open
        // game view, and the notification is posted when AppVisibility reports true.
        NotificationSoundPlayer.getInstance().playIfEnabled();
        final HeartsViewController viewController = this.getViewController();
        if (viewController != null) {
            viewController.showChat(jid, s);
        }
        if (this.isAppVisible()) {
            this.showNotification(this, "Chat message received..!!", 103);
        }
    }

    @Override
    public void onAdminMessage(final String s) {
        // With no registered activity, the message is shown as a long toast. Otherwise it appears
        // in a dialog that an outside touch cannot dismiss and that only OK closes.
        if (this.currentActivity == null) {
            Toast.makeText(this.getContext(), s, Toast.LENGTH_LONG).show();
        }
        else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.currentActivity);
            builder.setTitle("Admin Message:");
            builder.setMessage(s);
            builder.setPositiveButton("OK", new DismissClickListener(this));
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onFacebookPost(final String s) {
        // Posts only when both a local user and a current activity exist. The user's source id is
        // the recipient, and the text s is the description.
        if (this.user != null && this.currentActivity != null) {
            final Bundle parameters = new Bundle();
            parameters.putString("to", this.user.getSourceId());
            parameters.putString("caption", "Hearts");
            parameters.putString("description", s);
            parameters.putString("picture", "http://www.cardgame.example/logo.png");
            parameters.putString("name", this.getString(R.string.app_name));
            parameters.putString("link", "http://www.cardgame.example/");
            FacebookHelper.getInstance().postOnWall(this.currentActivity, parameters);
        }
    }

    public void showMoneyMessage(final MoneyUpdate update) {
        // The money value becomes the new coin string through showMoneyDialog, which also shows
        // the message when there is one.
        this.showMoneyDialog(String.valueOf(update.getMoney()), update.getMessage());
    }

    public void setPlayerAvatars(final Iterator iterator) {
        // A null iterator clears the lobby's player list instead.
        if (iterator == null) {
            this.showPlayers();
            return;
        }
        final Vector<ContactInfo> vector = new Vector<ContactInfo>();
        while (iterator.hasNext()) {
            // resolveAvatarPath may send a vCard request as a side effect, so showing a player
            // list can also start avatar downloads. Items are copied into a Vector because the
            // iterator can only be read once.
            final ContactInfo contactInfo = (ContactInfo) iterator.next();
            final String hash = contactInfo.getHash();
            contactInfo.setAvatar(ImageStorage.loadBitmap(this, this.resolveAvatarPath(contactInfo.getJid(), hash)));
            vector.add(contactInfo);
        }
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.showPlayers(vector.iterator());
        }
    }

    public void showPlayers() {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.clearPlayers();
        }
    }

    /**
     * Avatars come from contacts, with the default avatar for strangers. Without a lobby screen,
     * the list is left untouched and nothing is shown.
     */
    public void setPlayerAvatars(final List list) {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            for (final PlayerInfo playerInfo : (List<PlayerInfo>) list) {
                final BuddyInfo byJid = this.contacts.findByJid(playerInfo.getPartnerJid());
                playerInfo.setAvatar((byJid != null) ? byJid.getAvatar() : BuddyInfo.DEFAULT_AVATAR);
            }
            heartsActivity.showPlayerList(list);
        }
    }

    public void refreshTableView() {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.refreshTables();
        }
    }

    @Override
    public void onActiveTable(final Jid jid) {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.removePlayer(jid);
        }
    }

    public void refreshGameView() {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.refreshGame();
        }
    }

    public void onTableCreated(final TableSettings table, final int seat) {
        GameLog.logInfo("Hearts", "Create private table success !!!!");
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        assert heartsActivity != null;
        if (heartsActivity != null) {
            heartsActivity.onTableCreated(table, seat);
        }
    }

    public void onPrivateTableError(final TableSettings table) {
        GameLog.logInfo("Hearts", "Create private table error !!!!");
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.onTableError(table);
        }
    }

    /**
     * Only the table jid is known here. The other settings take empty strings and 4, the same
     * values onRejoined and onInvitationReply use.
     */
    public void openTable(final Jid jid) {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.openTable(new TableSettings(jid, "", "", 4));
        }
    }

    public void onPublicJoinError(final String error) {
        GameLog.logInfo("Hearts", "join public table error !!!!");
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.showJoinError(error);
        }
    }

    @Override
    public void onRejoinAnswer(final Jid jid, final boolean b) {
        this.onRejoined(jid, b);
    }

    /**
     * Only a true answer opens the table through the lobby. A false answer is only logged.
     */
    public void onRejoined(final Jid table, final boolean choice) {
        if (choice) {
            final HeartsActivity heartsActivity = this.getHeartsActivity();
            if (heartsActivity != null) {
                heartsActivity.joinRejoin(new TableSettings(table, "", "", 4));
            }
        }
        else {
            GameLog.logInfo("MainApp", "rejoin denied");
        }
    }

    /**
     * choice true shows the "rejoin denied" message on the lobby. false is only logged.
     */
    public void onRejoinFailed(final Jid table, final boolean choice) {
        if (choice) {
            final HeartsActivity heartsActivity = this.getHeartsActivity();
            if (heartsActivity != null) {
                heartsActivity.showRejoinDenied();
            }
        }
        else {
            GameLog.logInfo("MainApp", "Unable to deny rejoin");
        }
    }

    public void onFriendsInvited(final Jid table) {
    }

    public void onFriendInviteError(final Jid jid) {
        GameLog.logInfo("Hearts", "Friend Invite error !!!!!");
    }

    /**
     * Acts only when no game view exists, so a reply during a game is ignored. An accepted reply
     * opens the invite screen when the lobby exists, and the log line is written in either case.
     */
    public void onInvitationReply(final Jid table, final boolean accepted) {
        if (this.getViewController() == null) {
            final HeartsActivity heartsActivity = this.getHeartsActivity();
            if (heartsActivity != null && accepted) {
                heartsActivity.showInvite(new TableSettings(table, "", "", 4));
            }
            GameLog.logInfo("Hearts", "Invitation reply error !!!!");
        }
    }

    /**
     * The server's error text is shown as is in a short toast.
     */
    public void onInvitationError(final Jid table, final String error) {
        Toast.makeText(this.getContext(), error, Toast.LENGTH_SHORT).show();
        GameLog.logInfo("Hearts", "Invitation reply error !!!!");
    }

    public void onInvitationResponse(final Jid friend, final Jid table, final boolean accepted) {
        // The contact's name is used in the refusal toast, or "someone" when the friend is not in
        // contacts. An accepted reply is only logged.
        final BuddyInfo byJid = this.contacts.findByJid(friend);
        if (accepted) {
            GameLog.logInfo("Hearts", "Invitation accepted !!!!");
        }
        else {
            GameLog.logInfo("Hearts", "Invitation refused !!!!");
            Toast.makeText(this.getApplicationContext(), String.valueOf((byJid != null) ? byJid.getName() : "someone") + " has refused your invitation to play Hearts", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * withdrawn true means an invitation was withdrawn: the first entry matching both the table
     * jid and the partner jid is removed. withdrawn false means a new invitation. It is added to
     * the list, and a dialog is shown, or queued while the app-visibility check reports true, in
     * which case a notification is posted as well.
     */
    public void handleTableInvite(final String tableName, final Jid table, final Jid sender, final int players, final boolean withdrawn) {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (withdrawn) {
            if (this.invitations != null) {
                PlayerInfo invitation = null;
                // Removes only the first entry whose table jid and partner jid both match.
                // Duplicates stay, and nothing changes if no entry matches.
                for (int i = 0; i < this.invitations.getCount(); ++i) {
                    final PlayerInfo invitation2 = this.invitations.getInvitation(i);
                    final Jid jid3 = invitation2.getJid();
                    final Jid partnerJid = invitation2.getPartnerJid();
                    if (jid3 != null && jid3.matches(table) && partnerJid != null && partnerJid.matches(sender)) {
                        invitation = invitation2;
                        break;
                    }
                }
                if (invitation != null) {
                    this.invitations.removeInvitation(invitation);
                    if (heartsActivity != null) {
                        heartsActivity.refreshInvites();
                    }
                }
            }
        }
        else {
            GameLog.logInfo("Hearts", "Invitation received !!!!");
            this.getViewController();
            this.getHeartsActivity();
            this.getSettingsActivity();
            final BuddyInfo byJid2 = this.contacts.findByJid(sender);
            Bitmap avatar = null;
            String name = null;
            if (byJid2 != null) {
                name = byJid2.getName();
                avatar = byJid2.getAvatar();
            }
            else {
                name = "Someone";
                avatar = BuddyInfo.DEFAULT_AVATAR;
            }
            if (this.invitations != null) {
                final PlayerInfo playerInfo = new PlayerInfo(table);
                playerInfo.setPartnerJid(sender);
                playerInfo.setName(name);
                // The points field holds the time the invitation arrived, in epoch seconds.
                playerInfo.setPoints(System.currentTimeMillis() / 1000L);
                playerInfo.setAvatar(avatar);
                this.invitations.addInvitation(playerInfo);
                if (heartsActivity != null) {
                    heartsActivity.refreshInvites();
                }
            }
            final String string = String.valueOf(name) + " wants to play with you on table " + tableName;
            // In this branch withdrawn is always false, so the sound always plays.
            if (!withdrawn) {
                NotificationSoundPlayer.getInstance().playIfEnabled();
            }
            // With no current activity, the invitation is only added to the list and no dialog is
            // built.
            if (this.currentActivity != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.currentActivity);
                builder.setTitle("Game Invitation");
                builder.setMessage(string);
                // OK carries the table, its name and its player count to ConfirmClickListener.
                // Cancel sends a decline for the table through DeclineInviteListener.
                builder.setPositiveButton("OK", new ConfirmClickListener(this, table, tableName, players));
                builder.setNegativeButton("Cancel", new DeclineInviteListener(this, table));
                final AlertDialog create = builder.create();
                create.setCanceledOnTouchOutside(false);
                if (this.isAppVisible()) {
                    this.showNotification(this, "New Hearts table invitation received!!", 102);
                    this.queueDialog(create);
                }
                else {
                    create.show();
                }
            }
        }
    }

    public void setPlayers(final Table table) {
        final HeartsViewController viewController = this.getViewController();
        // Only occupied seats are filled. Each avatar is tried first in app storage, then as a
        // bundled asset at the same path, which is where the bot and default images returned by
        // resolveAvatarPath come from.
        for (int i = 0; i < table.getSeatCount(); ++i) {
            final Seat seat = table.getSeat(i);
            if (!seat.isVacant()) {
                final String avatarName = seat.getAvatarName();
                final String resolveAvatarPath = this.resolveAvatarPath(seat.getJid(), avatarName);
                seat.setAvatarPath(resolveAvatarPath);
                Bitmap avatar = ImageStorage.loadBitmap(this, resolveAvatarPath);
                if (avatar == null) {
                    try {
                        final InputStream open = this.getAssets().open(resolveAvatarPath);
                        if (open != null) {
                            avatar = BitmapFactory.decodeStream(open);
                            open.close();
                        }
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                seat.setAvatar(avatar);
                // The seat's gift index is cut from the gift sheet, which getGiftIcon loads on
                // first use.
                seat.setGiftIcon(this.getGiftIcon(seat.getGift()));
            }
        }
        // Drops the in-memory gift sheet after the icons are cut. The next getGiftIcon or
        // loadGiftSheet call reads it from storage again.
        GameConfig.giftsImage = null;
        // With no game view yet, the prepared table waits in pendingTable. Otherwise it goes
        // straight to the controller.
        if (viewController == null) {
            this.setPendingTable(table);
        }
        else {
            viewController.setTable(table);
        }
    }

    /**
     * From here through onScoreUpdated, each table event fetches the controller singleton when it
     * runs and drops the event when no game view exists. The asserts fire only with assertions
     * enabled.
     */
    public void onSeatChosen(final Jid table, final int seat) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.setTableState(table, seat);
        }
    }

    public void onSeatChoiceError(final Jid table, final String error) {
        // The server's error text is passed on through setPlayerScore.
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.setPlayerScore(table, error);
        }
    }

    public void onPlayerChanged(final Jid table, final int seat, final Jid player, final String name, final String hash, final String money) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            // Uses the same storage-then-assets lookup as setPlayers, so bundled bot and default
            // images also resolve here.
            final String avatarPath = this.resolveAvatarPath(player, hash);
            Bitmap avatar = ImageStorage.loadBitmap(this, avatarPath);
            if (avatar == null) {
                try {
                    final InputStream open = this.getAssets().open(avatarPath);
                    if (open != null) {
                        avatar = BitmapFactory.decodeStream(open);
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            viewController.showPlayerMove(table, player, name, avatar, avatarPath, seat, money);
        }
    }

    public void onPlayerJoined(final Jid table, final int seat, final Jid player, final String name, final String hash, final String money) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            // Only app storage is tried here, so a path found only among the assets gives a null
            // bitmap to showPlayerAction.
            final String resolveAvatarPath = this.resolveAvatarPath(player, hash);
            final Bitmap loadBitmap = ImageStorage.loadBitmap(this, resolveAvatarPath);
            viewController.showPlayerAction(table, player, name, loadBitmap, resolveAvatarPath, seat, money);
        }
    }

    public void onWatching(final Jid table, final int seat) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.seatPlayer(table, seat);
        }
    }

    public void onTableClosed(final Jid jid) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        // The "closed" toast appears only when a game view was open to close.
        if (viewController != null) {
            viewController.closeTable(jid);
            Toast.makeText(this.getContext(), "This table has been closed!!", Toast.LENGTH_SHORT).show();
        }
    }

    public void onSeatLeft(final Jid table, final int seat) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.updatePlayerState(table, seat);
        }
    }

    public void onHandCards(final Hand hand) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.showHand(hand);
        }
    }

    public void onCardsReceived(final Jid table, final Iterator cards) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.updatePlayers(table, cards);
        }
    }

    public void onPlayerLeft(final Jid jid) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.removePlayer(jid);
        }
    }

    public void onCardsPassed(final Jid table, final Jid sender, final Iterator cards, final PassDirection direction) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.dealHand(table, sender, cards, direction);
        }
    }

    public void onTurnUpdate(final Turn match) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.updateTurn(match);
            // Needs the local user. A "Your turn" notification (id 104) is posted only when the
            // visibility check reports true and the turn's player matches the local user's jid.
            if (this.isAppVisible() && match.getPlayer().matches(this.user.getJid())) {
                this.showNotification(this, "Your turn", 104);
            }
        }
    }

    public void onMoveAccepted(final Jid table, final Card card) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.playCard(table, card);
        }
    }

    public void onMoveFailed(final Jid table) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.kickPlayer(table);
        }
    }

    public void onCardPlayed(final Jid table, final Jid player, final Card card) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.receiveCards(table, player, card);
        }
    }

    public void onTrickWon(final TrickResult trickResult) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            viewController.showTrick(trickResult);
        }
    }

    public void onScoreUpdated(final Ranking ranking) {
        final HeartsViewController viewController = this.getViewController();
        assert viewController != null;
        if (viewController != null) {
            // A ranking with no stats shows a toast centered vertically instead.
            if (!ranking.hasNoStats()) {
                viewController.showRanking(ranking);
                // Rank -1 adds the local player's final score to the coins and logs game_result.
                // For example, coins "120" and a final score of -13 become "107". Any positive
                // rank only logs round_result, and rank 0 logs nothing.
                if (ranking.getRank() == -1) {
                    final Iterator iterator = ranking.getEntries();
                    while (iterator.hasNext()) {
                        final Participant participant = (Participant) iterator.next();
                        if (participant.getJid().matches(this.user.getJid())) {
                            this.setCoins(new StringBuilder().append(Integer.parseInt(this.getCoins()) + participant.getFinalScore()).toString());
                        }
                    }
                    final Map params = new HashMap();
                    params.put("tableId", ranking.getOwner().asString());
                    FlurryAgent.logEvent("game_result", params);
                }
                else if (ranking.getRank() > 0) {
                    final Map params2 = new HashMap();
                    params2.put("tableId", ranking.getOwner().asString());
                    FlurryAgent.logEvent("round_result", params2);
                }
            }
            else {
                final Toast makeText = Toast.makeText(this.getContext(), "No stats found for this game", Toast.LENGTH_SHORT);
                makeText.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                makeText.show();
            }
        }
    }

    public void onTableLeft(final Jid table) {
        // The quit is recorded in analytics only when a game view handled it.
        final HeartsViewController viewController = this.getViewController();
        if (viewController != null) {
            viewController.quitGame(table);
            final Map params = new HashMap();
            params.put("tableId", table.asString());
            FlurryAgent.logEvent("game_quitted", params);
        }
    }

    public void onLeaveFailed(final Jid table) {
        // A failed leave hands the table back to the game view through startGame.
        final HeartsViewController viewController = this.getViewController();
        if (viewController != null) {
            viewController.startGame(table);
        }
    }

    public void onLeaveRequestFailed(final Jid table) {
    }

    public void onLeaveRequestSent(final Jid table) {
    }

    public void onLeaveResponseSent(final Jid table, final Jid player) {
    }

    public void onLeaveResponseFailed(final Jid table, final Jid player) {
    }

    @Override
    public void onPushRegistrationFailed() {
        GcmRegistration.setRegisteredOnServer(this, false);
    }

    /**
     * The server took the push id: a non-null s marks this device registered on the server, and
     * null (no id, push off) marks it unregistered.
     */
    @Override
    public void onPushRegistered(final String s) {
        if (s != null) {
            GcmRegistration.setRegisteredOnServer(this, true);
        }
        else {
            GcmRegistration.setRegisteredOnServer(this, false);
        }
    }

    public void setImageDensity(final String imageDensity) {
        // GameImages receives the density as well, so images picked later follow the new density.
        this.imageDensity = imageDensity;
        GameImages.setDensity(imageDensity);
    }

    /**
     * Releases the wake lock whenever the app pauses, so the screen lock is held only while
     * acquireWakeLock's caller stays in front.
     */
    public void onPause() {
        this.releaseWakeLock();
    }

    public void acquireWakeLock() {
        this.setWakeLock(true);
    }

    public void onTableRequest(final Jid jid, final String s, final String s2, final int n) {
        // With a game view, the request is shown there. With only the lobby, the table jid is
        // accepted right away through acceptInvite. With neither, the request is dropped.
        final HeartsViewController viewController = this.getViewController();
        if (viewController != null) {
            viewController.showTableMessage(jid, s, s2, n);
        }
        else if (this.getHeartsActivity() != null) {
            this.acceptInvite(jid);
        }
    }

    private void startGuestSession() {
        // The user id is the stored Facebook id when it is non-empty, otherwise the guest id. The
        // display name is fixed to "Guest" and gender to Unknown until a roster update fills in
        // the real profile through setUserInfo.
        final String fbId = LoginSettings.getInstance().getFbId();
        final String s = (fbId == null || fbId.length() < 1) ? LoginSettings.getInstance().getGuestId() : fbId;
        (this.user = new ChatBuddy("Guest", s, this.xmppConnection.getUser(), "", Gender.Unknown)).addListener(new MainAppCallback(this));
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.onGuestLogin();
        }
        if (GameLoginActivity.getInstance() != null) {
            GameLoginActivity.getInstance().finish();
        }
        // Push registration follows the store the build targets. Other store types register
        // nothing.
        if (GameConfig.store == StoreType.Android) {
            GcmRegistration.register(this);
        }
        else if (GameConfig.store == StoreType.Amazon) {
            this.registerAdm();
        }
        // Passing false means gift errors from this automatic request stay hidden from the game
        // view.
        this.requestGiftStoreHash(false);
    }

    private void clearSession() {
        if (this.getSettingsActivity() != null) {
            this.getSettingsActivity().finish();
        }
        if (this.invitations != null) {
            this.invitations.clear();
        }
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        if (heartsActivity != null) {
            heartsActivity.refreshInvites();
        }
        // Coins are zeroed on the user object itself before the reference is dropped, and the
        // lobby then redraws without a user.
        if (this.user != null) {
            this.user.setCoins("0");
            this.user = null;
            this.updateActivityView();
        }
    }

    private void notifyFriendStatus(final UserProfile userProfile) {
        if (userProfile != null) {
            final BuddyInfo buddyInfo = this.contacts.findByName(userProfile.emailAddress);
            // A message is shown only when updateStatus returns true. An empty status is shown as
            // offline, for example "<name> is offline".
            if (buddyInfo != null && buddyInfo.updateStatus(userProfile.getSessionToken())) {
                String status = buddyInfo.getStatus();
                if (status == null || status.length() < 1) {
                    status = "offline";
                }
                this.showStatusMessage(String.format("%s is %s", buddyInfo.getName(), status));
            }
        }
    }

    /**
     * The three getters read each screen's static singleton on every call, so any of them can
     * return null when that screen is not open.
     */
    final HeartsViewController getViewController() {
        return HeartsViewController.getInstance();
    }

    private HeartsActivity getHeartsActivity() {
        return HeartsActivity.getInstance();
    }

    private SettingsActivity getSettingsActivity() {
        return SettingsActivity.getInstance();
    }

    /**
     * Whether the lock is held is judged from the field alone. Acquiring creates a new
     * FULL_WAKE_LOCK only when none is stored, so repeated calls hold one lock.
     */
    private void setWakeLock(final boolean held) {
        if (held && !this.isWakeLockHeld()) {
            this.wakeLock = ((PowerManager)this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "Hearts");
            this.wakeLock.acquire();
        }
        else if (!held && this.isWakeLockHeld()) {
            this.releaseWakeLock();
        }
    }

    // Picks the avatar file for a player, requesting it from the server when missing
    // and falling back to the bot or default image.
    private String resolveAvatarPath(final Jid jid, final String avatarName) {
        final String bareJid = jid.getBareJid().asString();
        // With a null name, this holds "null.png", but loadBitmap stays null in that case, so the
        // final branch always replaces it with the bot or default image name.
        String string = String.valueOf(avatarName) + ".png";
        Bitmap loadBitmap = null;
        if (avatarName != null && avatarName.length() > 0) {
            loadBitmap = ImageStorage.loadBitmap(this, string);
        }
        // On a storage miss, a vCard is requested for the user part of the jid. In the meantime, a
        // known contact's cached bitmap and file name are used, and an empty contact file name
        // falls back to the bot or default image.
        if (loadBitmap == null && avatarName != null && avatarName.length() > 0) {
            this.sessionManager.requestVCard(JidUtils.extractUserId(jid), string, "");
            final BuddyInfo byJid = this.contacts.findByJid(jid);
            if (byJid != null) {
                loadBitmap = byJid.getAvatar();
                string = byJid.getAvatarName();
                if (string == null || string.length() < 1) {
                    if (bareJid.equals("robot1@robots.cardgame.example") || bareJid.equals("robot2@robots.cardgame.example") || bareJid.equals("robot3@robots.cardgame.example")) {
                        string = GameImages.botAvatar;
                    }
                    else {
                        string = GameImages.defaultAvatar;
                    }
                }
            }
        }
        // Still no bitmap means the bot image for the three fixed bot jids and the default image
        // for everyone else, even if a contact had a file name. The result is a file name, and
        // callers load the bitmap themselves.
        if (loadBitmap == null) {
            if (bareJid.equals("robot1@robots.cardgame.example") || bareJid.equals("robot2@robots.cardgame.example") || bareJid.equals("robot3@robots.cardgame.example")) {
                string = GameImages.botAvatar;
            }
            else {
                string = GameImages.defaultAvatar;
            }
        }
        return string;
    }

    private void releaseWakeLock() {
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    private boolean isWakeLockHeld() {
        return this.wakeLock != null;
    }

    /**
     * A message view inside the game view is used first, then the game view, then the lobby. With
     * none open, the message is dropped.
     */
    private void showStatusMessage(final String message) {
        final HeartsActivity heartsActivity = this.getHeartsActivity();
        final HeartsViewController viewController = this.getViewController();
        if (viewController != null) {
            if (viewController.getMessageView() != null) {
                viewController.getMessageView().showMessage(message);
            }
            else {
                viewController.showMessage(message);
            }
        }
        else if (heartsActivity != null) {
            heartsActivity.showMessage(message);
        }
    }

    public void registerPushId(final String pushId) {
        // A null id, or push turned off in the settings, sends null to the server in place of an
        // id. The store name is lowercased with Locale.ENGLISH, so the result does not depend on
        // the device locale.
        if (pushId == null || !LoginSettings.getInstance().isAndroidPush()) {
            this.sessionManager.sendMessage(null, GameConfig.store.toString().toLowerCase(Locale.ENGLISH), GameConfig.IS_ANDROID);
        }
        else {
            this.sessionManager.sendMessage(pushId, GameConfig.store.toString().toLowerCase(Locale.ENGLISH), GameConfig.IS_ANDROID);
        }
    }

    public void setGiftsHashStatus(final String giftsHash) {
        this.registerPushId(giftsHash);
    }

    /**
     * Both methods do nothing when the lobby is not open.
     */
    public void addRefreshable(final Refreshable refreshable) {
        if (this.getHeartsActivity() != null) {
            this.getHeartsActivity().addRefreshable(refreshable);
        }
    }

    public void removeRefreshable(final Refreshable refreshable) {
        if (this.getHeartsActivity() != null) {
            this.getHeartsActivity().removeRefreshable(refreshable);
        }
    }

    public void shareGameInvite(final Context context, final BuddyInfo buddyInfo) {
        final Bundle parameters = new Bundle();
        parameters.putString("to", buddyInfo.getSourceId());
        // Reads the local user's name, so it needs a logged-in user. The friend's source id is the
        // recipient.
        parameters.putString("caption", String.valueOf(this.user.getName()) + " " + "has sent a request to you to play HEARTS");
        parameters.putString("description", " ");
        parameters.putString("picture", "http://www.cardgame.example/logo.png");
        parameters.putString("name", this.getString(R.string.app_name));
        parameters.putString("link", "http://www.cardgame.example/");
        FacebookHelper.getInstance().postOnWall(context, parameters);
    }

    public void requestGiftStoreHash(final boolean giftsPending) {
        // Stores whether errors from this request should be shown before asking for the hash,
        // since onGiftsLoaded reads the flag when the answer arrives.
        this.giftsPending = giftsPending;
        this.sessionManager.requestGiftStoreHash();
    }

    public void requestGiftItems(final String hash) {
        this.sessionManager.requestGiftStoreItems(hash);
    }

    public void onGiftStoreHashFailed() {
        // This error is shown whenever a game view exists, whether or not gifts are pending.
        if (this.getViewController() != null) {
            this.getViewController().showError("Retrieving gift items error!!");
        }
    }

    public GiftCatalog getGiftList() {
        return this.giftList;
    }

    /**
     * Handles a freshly loaded gift catalog. If there is no stored hash, or the server sends a
     * hash that differs from it, the download flag is set. The flag is only ever set to true
     * here, never cleared. An empty or null catalog shows an error only while gifts are pending
     * and a game view exists.
     */
    public void onGiftsLoaded(final GiftCatalog giftList, final String hash) {
        final String giftsHash = LoginSettings.getInstance().getGiftsHash();
        if (giftsHash == null || (hash != null && !giftsHash.equals(hash))) {
            LoginSettings.getInstance().setGiftsImageDownloadPending(true);
        }
        if (giftList != null && giftList.getCategories().size() != 0) {
            // The catalog's balance becomes GameConfig.maxItems, the column count getGiftIcon
            // divides by, and its title becomes the URL loadGiftIcons downloads from.
            GameConfig.setMaxItems(giftList.getBalance());
            GameConfig.setGiftsUrl(giftList.getTitle());
            this.giftList = giftList;
            if (LoginSettings.getInstance().isGiftsImageDownloadPending()) {
                this.loadGiftIcons(this.giftsPending, hash);
            }
            else if (this.getViewController() != null && this.giftsPending) {
                this.getViewController().showError(null);
                this.giftsPending = false;
            }
        }
        else if (this.getViewController() != null && this.giftsPending) {
            this.getViewController().showError("Retrieving gift items error!!");
        }
    }

    public void onGiftsLoadFailed() {
        if (this.getViewController() != null) {
            this.getViewController().showError("Retrieving gift items error!!");
        }
    }

    public void loadGiftIcons(final boolean giftsPending, final String hash) {
        this.giftsPending = giftsPending;
        // The sheet is saved as "gifts_icons_large.png", the same name loadGiftSheet reads. The
        // hash travels with the request, and the result goes to GiftSheetDownloadListener.
        AsyncImageLoader.downloadImage(this.getContext(), GameConfig.giftsUrl, "gifts_icons_large.png", hash, new GiftSheetDownloadListener(this));
    }

    public boolean loadGiftSheet() {
        boolean b = false;
        // The sheet is read from storage only when no copy is in memory. An OutOfMemoryError is
        // caught: the user gets a toast, a collection is requested, and the game view sees an
        // error only while gifts are pending.
        if (GameConfig.giftsImage == null) {
            try {
                GameConfig.giftsImage = ImageStorage.loadBitmap(this.getContext(), "gifts_icons_large.png");
            }
            catch (OutOfMemoryError outOfMemoryError) {
                Toast.makeText(this.getContext(), "Opps !! You are running low on memory!", Toast.LENGTH_SHORT).show();
                System.gc();
                if (this.giftsPending && this.getViewController() != null) {
                    this.getViewController().showError("You are running low on memory.");
                }
            }
        }
        // Returns true only when a sheet is in memory after the attempt.
        if (GameConfig.giftsImage != null) {
            b = true;
        }
        return b;
    }

    public void buyGift(final Gift gift) {
        this.sessionManager.sendGift(gift);
    }

    public void setCoinsAfterPurchase(final String s) {
        // s is parsed as an int, and a negative value reports that there was not enough money.
        // Otherwise the amount is subtracted from the coins. For example, coins "500" and s "120"
        // give "380", which is stored and shown by the game view.
        final int int1 = Integer.parseInt(s);
        if (int1 < 0) {
            Toast.makeText(this, "Not enough money to purchase gifts...!!", 0).show();
        }
        else {
            final String string = new StringBuilder().append(Integer.parseInt(this.getCoins()) - int1).toString();
            this.setCoins(string);
            if (this.getViewController() != null) {
                this.getViewController().updateBalance(string);
            }
        }
    }

    public void onGiftPurchaseError() {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.getContext(), "Gift buying error!!or Not enough money.", 0).show();
    }

    public void onGiftReceivedMessage(final String from, final String to, final int index) {
        // Nothing is shown when the sheet cannot be loaded or the icon cannot be cut.
        if (this.loadGiftSheet()) {
            final Bitmap giftIcon = this.getGiftIcon(index);
            if (giftIcon != null && this.getViewController() != null) {
                this.getViewController().showGift(new Jid(from), new Jid(to), giftIcon);
            }
        }
    }

    // Cuts the 96x96 icon for the given gift index out of the gift sheet.
    public Bitmap getGiftIcon(final int index) {
        Bitmap bitmap = null;
        // A negative index returns null. For example, with maxItems 8, index 11 gives column 3 and
        // row 1, so the icon is cut at x 288 and y 96. maxItems must be positive before any
        // non-negative index arrives.
        if (index >= 0) {
            final int iconSize = 96;
            final int column = index % GameConfig.maxItems;
            final int row = index / GameConfig.maxItems;
            final int x = column * iconSize;
            final int y = row * iconSize;
            // Loads the sheet once if needed. A rectangle outside the sheet makes createBitmap
            // throw, which is caught, and null is returned.
            if (GameConfig.giftsImage != null || this.loadGiftSheet()) {
                try {
                    bitmap = Bitmap.createBitmap(GameConfig.giftsImage, x, y, iconSize, iconSize);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    // Uses the telephony device id, then the Android id, then the first Google account name.
    public String getUniqueDeviceId() {
        String googleAccountName = null;
        final Context context = this.getApplicationContext();
        if (context == null) {
            googleAccountName = null;
        }
        else {
            try {
                // A failure from the telephony service counts the same as no id. A blank id counts
                // as missing, so the next source is tried.
                final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                String deviceId = null;
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
                googleAccountName = deviceId;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                googleAccountName = null;
            }
            if (googleAccountName == null || googleAccountName.trim().equals("")) {
                googleAccountName = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (googleAccountName == null || googleAccountName.trim().equals("")) {
                    // The last step returns an empty string when the device has no Google account.
                    // null comes back only when there is no application context.
                    googleAccountName = this.getGoogleAccountName();
                }
            }
        }
        return googleAccountName;
    }

    private String getGoogleAccountName() {
        final Account[] accountsByType = AccountManager.get(this.getApplicationContext()).getAccountsByType("com.google");
        String name = "";
        if (accountsByType != null && accountsByType.length > 0) {
            name = accountsByType[0].name;
        }
        return name;
    }

    public void sendPaymentRequest(final String s, final String s2) {
        // Every receipt carries this device id and the lowercased store name.
        this.sessionManager.sendReceipt(this.getUniqueDeviceId(), GameConfig.store.toString().toLowerCase(Locale.ENGLISH), s, s2);
    }

    public void sendPurchaseRecord(final String s, final String s2, final String s3, final String s4) {
        this.sessionManager.sendSignedReceipt(s, s2, this.getUniqueDeviceId(), s3, s4);
    }

    @Override
    public void onReceiptResult(final String s, final String s2) {
        // The purchase is confirmed only when a BillingService instance exists.
        if (BillingService.getInstance() != null) {
            BillingService.getInstance().confirmPurchase(s, s2);
        }
    }

    /**
     * Status "409" still confirms the purchase with the billing service before the error is shown.
     */
    @Override
    public void onReceiptError(final String s, final String s2, final String s3, final String s4) {
        if (s4 != null && s4.equals("409") && BillingService.getInstance() != null) {
            BillingService.getInstance().confirmPurchase(s, s2);
        }
        // Every error shows the server text s3 in a toast. Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, s3, 1).show();
    }

    public void requestInAppProducts() {
        this.sessionManager.requestProductList(GameConfig.store.toString().toLowerCase(Locale.ENGLISH));
    }

    public void onProductsRetrieved(final Vector inAppProducts) {
        // For the Android store, each product icon missing from storage is downloaded as
        // "<productId>.png", and the list is kept and shown only when the lobby is open.
        if (GameConfig.store == StoreType.Android) {
            final Iterator<InAppProduct> iterator = inAppProducts.iterator();
            while (iterator.hasNext()) {
                final InAppProduct inAppProduct = iterator.next();
                final String iconUrl = inAppProduct.getIconUrl();
                if (iconUrl != null && iconUrl.length() > 0 && ImageStorage.loadBitmap(this.getContext(), new StringBuilder().append(inAppProduct.getProductId()).append(".png").toString()) == null) {
                    AsyncImageLoader.downloadImage(this.getContext(), inAppProduct.getIconUrl(), new StringBuilder().append(inAppProduct.getProductId()).append(".png").toString(), "", new BillingListener(this));
                }
            }
            if (this.getHeartsActivity() != null) {
                this.inAppProducts = inAppProducts;
                this.getHeartsActivity().showProducts();
            }
        }
        else if (GameConfig.store == StoreType.Amazon) {
            final Set productSkus = new HashSet();
            final Iterator<InAppProduct> iterator2 = inAppProducts.iterator();
            while (iterator2.hasNext()) {
                productSkus.add(iterator2.next().getProductId());
            }
            if (this.getHeartsActivity() != null) {
                this.inAppProducts = inAppProducts;
            }
            PurchasingManager.initiateItemDataRequest(productSkus);
        }
    }

    public void onProductsError() {
        // The stored list is cleared only when the lobby exists, and the toast appears either way.
        if (this.getHeartsActivity() != null) {
            this.getHeartsActivity().showProductsError();
            this.inAppProducts = null;
        }
        Toast.makeText(this, "InAppProduct retreive error!!", 0).show();
    }

    public Vector getInAppProducts() {
        return this.inAppProducts;
    }

    /**
     * For each id, only the first matching product is removed, and the inner loop stops right
     * after so the shifted indexes are not read.
     */
    public void removeProducts(final Set set) {
        if (this.inAppProducts != null && !this.inAppProducts.isEmpty()) {
            for (final String s : (Set<String>) set) {
                for (int i = 0; i < this.inAppProducts.size(); ++i) {
                    if (s.equals(((InAppProduct) this.inAppProducts.get(i)).getProductId())) {
                        this.inAppProducts.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public void applyProductDetails(final Map map) {
        // Matches the store's items to the stored products by product id. It walks
        // this.inAppProducts, so that list must already be set. A product with no entry keeps its
        // current icon and title.
        if (map != null && !map.isEmpty()) {
            for (final InAppProduct inAppProduct : (Vector<InAppProduct>) this.inAppProducts) {
                final Item item = (Item) map.get(inAppProduct.getProductId());
                if (item == null) {
                    continue;
                }
                inAppProduct.setIconUrl(item.getSmallIconUrl());
                final String iconUrl = inAppProduct.getIconUrl();
                if (iconUrl != null && iconUrl.length() > 0 && ImageStorage.loadBitmap(this.getContext(), new StringBuilder().append(inAppProduct.getProductId()).append(".png").toString()) == null) {
                    AsyncImageLoader.downloadImage(this.getContext(), inAppProduct.getIconUrl(), new StringBuilder().append(inAppProduct.getProductId()).append(".png").toString(), "", new AmazonProductsListener(this));
                }
                inAppProduct.setTitle(item.getTitle());
            }
            if (this.getHeartsActivity() != null) {
                this.getHeartsActivity().showProducts();
            }
        }
        else {
            // A null or empty map shows the products error, and the list is cleared when the lobby
            // exists.
            final HeartsActivity heartsActivity = this.getHeartsActivity();
            if (heartsActivity != null) {
                heartsActivity.showProductsError();
                this.inAppProducts = null;
            }
            Toast.makeText(this, "No InAppProducts Available!!", 0).show();
        }
    }

    public void onProductsLoadFailed() {
        if (this.getHeartsActivity() != null) {
            this.getHeartsActivity().showProductsError();
            this.inAppProducts = null;
        }
        Toast.makeText(this, "InAppProduct retreive error!!", 0).show();
    }

    public void showMoneyDialog(final String coins, final String message) {
        // Coins are updated even when no dialog follows. A non-blank message builds its dialog on
        // currentActivity, so a current activity must be set.
        this.setCoins(coins);
        if (message != null && message.trim().length() != 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.currentActivity);
            builder.setTitle("Money information:");
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DismissDialogListener(this));
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Screens register themselves here. null means no screen, which disables dialogs and
     * notifications.
     */
    public void setCurrentActivity(final Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void onContactUnknown(final Jid jid) {
        this.sessionManager.requestGameStats(jid);
    }

    @Override
    public void onVCardUploaded(final VCardData vCardData) {
    }

    private void showNotification(final Context context, final String string, final int n) {
        // Nothing is posted without a current activity. Tapping the notification reopens that
        // activity's class on top of the stack. PendingIntent.FLAG_IMMUTABLE is the mutability
        // flag newer Android versions require.
        if (this.currentActivity != null) {
            final long currentTimeMillis = System.currentTimeMillis();
            final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            final CharSequence text = context.getString(R.string.app_name);
            final Intent intent = new Intent(context, this.currentActivity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // Called before every post. Creating a channel with an existing id only updates it,
            // and the builder needs the channel id "hearts".
            createNotificationChannel(notificationManager, text);
            final Notification notification = new Notification.Builder(context, "hearts").setSmallIcon(R.drawable.ic_launcher_hearts).setTicker(string).setWhen(currentTimeMillis).setContentTitle(text).setContentText(string).setContentIntent(activity).build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // The id n is one of 102 to 104 in this class, so a new notification of the same kind
            // replaces the old one, and clearNotifications can cancel them by id.
            notificationManager.notify(n, notification);
        }
    }

    /**
     * The channel of the app's notifications, without a sound: the app plays its own sound when
     * that setting is on.
     */
    public static void createNotificationChannel(final NotificationManager notificationManager, final CharSequence name) {
        final NotificationChannel channel = new NotificationChannel("hearts", name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }

    public void clearNotifications() {
        final NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(101);
        notificationManager.cancel(102);
        notificationManager.cancel(103);
        notificationManager.cancel(104);
    }

    /**
     * Dialogs are kept in arrival order. showNextDialog takes the oldest first, one per call.
     */
    private void queueDialog(final AlertDialog alertDialog) {
        if (this.pendingDialogs == null) {
            this.pendingDialogs = new Vector();
        }
        this.pendingDialogs.add(alertDialog);
    }

    public void showNextDialog() {
        // Each call shows at most one queued dialog.
        if (this.pendingDialogs != null && this.pendingDialogs.size() > 0) {
            ((AlertDialog) this.pendingDialogs.remove(0)).show();
        }
    }

    private boolean isAppVisible() {
        return AppVisibility.isVisible(this);
    }

    public void registerAdm() {
        // ADM is built with the lobby activity as its context. A stored registration id is sent at
        // once through registerPushId. Otherwise registration starts, and no id is sent here.
        if (GameConfig.store == StoreType.Amazon) {
            final ADM adm = new ADM(this.getHeartsActivity());
            if (adm.isSupported()) {
                final String registrationId = adm.getRegistrationId();
                if (registrationId == null) {
                    adm.startRegister();
                }
                else {
                    MainApp.instance.registerPushId(registrationId);
                }
            }
        }
    }

    public void unregisterAdm() {
        // Unregistering starts only when ADM is supported and a registration id exists.
        if (GameConfig.store == StoreType.Amazon) {
            final ADM adm = new ADM(this);
            if (adm.isSupported() && adm.getRegistrationId() != null) {
                adm.startUnregister();
            }
        }
    }

    @Override
    public void onPromotionsReceived(final List list) {
    }

    @Override
    public void onPromotionsError(final String s) {
    }

    @Override
    public void onAdLink(final String s, final String s2) {
    }

    @Override
    public void onInvitationFailed(final String s, final String s2, final String s3) {
    }

    @Override
    public void onInvitationResult(final String s, final String s2) {
    }

    @Override
    public void onActiveTableError(final String s) {
    }

    @Override
    public void onRejoinFailed(final Jid jid, final boolean b, final String s) {
    }

    /**
     * Decides by domain, unlike resolveAvatarPath, which checks three fixed bot addresses. A null
     * jid is not a bot.
     */
    public boolean isBotContact(final Jid jid) {
        return jid != null && jid.getDomain().equals("robots.cardgame.example");
    }
}
