package com.alnolia.hearts.gameview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnolia.card.Card;
import com.alnolia.card.Contact;
import com.alnolia.card.Player;
import com.alnolia.hearts.BuddyInfo;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.a.Hand;
import com.alnolia.hearts.a.Turn;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.hearts.a.Ranking;
import com.alnolia.hearts.a.Seat;
import com.alnolia.hearts.a.Table;
import com.alnolia.hearts.a.TrickResult;
import com.alnolia.hearts.activities.BaseActivity;
import com.alnolia.virtualGifts.Gift;
import com.alnolia.virtualGifts.VirtualGiftsActivity;

import java.util.Iterator;

import org.cocos2d.nodes.CCDirector;

import talk.xmpp.Jid;

/**
 * The game screen: hosts the cocos2d director and one table's presenter, and takes the table's
 * events from MainApp. Dialog 0 is the invite-friends list.
 */
public class HeartsViewController extends BaseActivity {
    /**
     * The game screen last created; close and onDestroy clear it only while it is still this one,
     * so a newer screen keeps its reference.
     */
    private static HeartsViewController instance;

    private GameViewHolder scene;
    /**
     * True between onResume and onPause; read through isVisible.
     */
    private boolean visible;
    /** The table's presenter; it also keeps the table's chat. */
    HeartsTablePresenter presenter;
    /** The table MainApp handed over. */
    Table table;
    /**
     * The player whose avatar was tapped; showError opens the gift store for this player.
     */
    Contact selectedPlayer;
    PlayerInfoDialog playerDialog;
    /** Set while another screen takes the table's messages; nothing sets it yet. */
    Object messageTarget;
    /** The chat screen while it is open. */
    SendMessageActivity privateChatView;
    FriendAdapter friendsAdapter;

    public static HeartsViewController getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        View view = new View(this);
        setContentView(view);
        // The director draws into this plain view, which is the whole content of the activity.
        CCDirector.sharedDirector().attachInView(view);
        SoundPlayer.getInstance().loadSounds();
        // The scene runs before the presenter builds its nodes, so their touch handlers come
        // ahead of the game layer's, which claims every touch.
        scene = new GameViewHolder();
        scene.getGameLayer().setBackground();
        CCDirector.sharedDirector().runWithScene(scene);
        Table pending = MainApp.instance.getPendingTable();
        // The slot is cleared at once, so a later game screen does not reopen the same snapshot.
        MainApp.instance.setPendingTable(null);
        if (pending != null) {
            setTable(pending);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Its session ended and no login is under way: the lobby under it logs in again.
        if (MainApp.instance.isDisconnected()) {
            close();
        }
        visible = true;
        CCDirector.sharedDirector().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        CCDirector.sharedDirector().pause();
        // No presenter exists until a first table arrives.
        if (presenter != null) {
            presenter.onAppSentToBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (presenter != null) {
            // The presenter is destroyed first; the game layer it was built on goes after it.
            presenter.destroy();
            presenter = null;
        }
        scene.destroyGameLayer();
        // A newer game screen may already run its own scene and sounds.
        if (CCDirector.sharedDirector().getRunningScene() == scene) {
            CCDirector.sharedDirector().end();
            SoundPlayer.getInstance().releaseSounds();
        }
    }

    /** The lobby opens a game screen: this one closes, so that the new one takes the table. */
    @Override
    public void onRefresh() {
        close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a table open asks to quit and consumes the key; with no table the screen
        // closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter != null) {
            presenter.quitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the presenter for the table and wires its listeners to the app.
     */
    private void createPresenter(Table table) {
        this.table = table;
        // The presenter draws on a ComponentLayer over the scene's game layer, so the scene must
        // exist before any table is set.
        presenter = HeartsTablePresenter.create(table.getJid(), table.getName(), table.getPlayerCount(), new ComponentLayer(scene.getGameLayer()));
        presenter.setSitButtonListener(new SitForwarder(this));
        presenter.setQuitGameListener(new QuitGameForwarder(this));
        presenter.setLeaveRequestResponseListener(new LeaveResponseForwarder(this));
        presenter.setInviteFriendsListener(new InviteFriendsOpener(this));
        presenter.setCurrentPlayerWonListener(new GameWonListener(this));
        presenter.addSendMessageListener(new ShowMessageListener(this));
        presenter.addGameStatsListener(new GameStatsForwarder(this));
        presenter.addShowPlayerInfoListener(new OpenPlayerInfoListener(this));
        presenter.addShowGiftsActivityListener(new OpenGiftsListener(this));
        presenter.addMoveListener(new MoveForwarder(this));
        presenter.addPassListener(new PassForwarder(this));
        presenter.setQuitGameRequestListener(new PlaceholderListener(this));
    }

    /** The local player is the account this session logged in with. */
    private boolean isLocal(Jid jid) {
        return new Jid(MainApp.instance.getXmppConnection().getUser()).matchesBare(jid);
    }

    /**
     * A table snapshot: the first one opens the table; each seats its players and replays the
     * turn, hands and trick.
     */
    public void setTable(Table table) {
        // Only the first snapshot builds the presenter, and this.table keeps that first snapshot;
        // later ones reuse both.
        if (presenter == null) {
            createPresenter(table);
        }
        for (int i = 0; i < table.seatCount(); i++) {
            Seat seat = table.getSeat(i);
            // Empty seats and players already shown are skipped, so repeated snapshots add no one
            // twice.
            if (seat.isEmpty() || presenter.hasPlayer(seat.getJid())) {
                continue;
            }
            // The local player is added without the last flag; other players from a snapshot get
            // false, while a live sit-down passes true.
            if (isLocal(seat.getJid())) {
                presenter.addPlayer(table.getJid(), seat.getJid(), seat.getNickname(), seat.getAvatar(), seat.getAvatarUrl(), seat.getPicture(), seat.getStatus(), seat.getSeatNumber());
            } else {
                presenter.addPlayer(table.getJid(), seat.getJid(), seat.getNickname(), seat.getAvatar(), seat.getAvatarUrl(), seat.getPicture(), seat.getStatus(), seat.getSeatNumber(), false);
            }
        }
        presenter.onTableUpdated(table);
    }

    /** A robot took over a seat. */
    public void showPlayerMove(Jid table, Jid player, String name, Bitmap avatar, String avatarPath, int seat, String status) {
        if (presenter != null) {
            presenter.changePlayerToBot(table, player, name, avatar, avatarPath, seat, status, true);
        }
    }

    /** A player sat down. */
    public void showPlayerAction(Jid table, Jid player, String name, Bitmap avatar, String avatarPath, int seat, String status) {
        if (presenter == null) {
            return;
        }
        if (isLocal(player)) {
            // A player sitting down has no picture yet, so null is passed.
            presenter.addPlayer(table, player, name, avatar, avatarPath, null, status, seat);
        } else {
            presenter.addPlayer(table, player, name, avatar, avatarPath, null, status, seat, true);
        }
    }

    /** The seat was taken; the seat push that follows shows the player. */
    public void setTableState(Jid table, int seat) {
    }

    /** The seat could not be taken; the server's reason is shown. */
    public void setPlayerScore(Jid table, String error) {
        // Shown only for this table and only when the server gave a reason; 2 is the same value
        // showMessage passes.
        if (presenter != null && presenter.isTableMatch(table) && error != null) {
            presenter.showNotification(error, 2);
        }
    }

    public void seatPlayer(Jid table, int seat) {
        if (presenter != null) {
            presenter.onPlayerWatching(table, seat);
        }
    }

    public void updatePlayerState(Jid table, int seat) {
        if (presenter != null) {
            presenter.onPlayerLeft(table, seat);
        }
    }

    public void showHand(Hand hand) {
        if (presenter != null) {
            presenter.onHandCardsReceived(hand);
        }
    }

    /** The server took the local player's passed cards: they leave the hand. */
    public void updatePlayers(Jid table, Iterator cards) {
        // Without a seated local player nothing happens.
        if (presenter != null && presenter.getLocalPlayer() != null) {
            // dealHand goes through the same presenter call with the real sender and direction;
            // here the local Jid and NONE are passed.
            presenter.onPassedCardsReceived(table, presenter.getLocalPlayer().getJid(), cards, PassDirection.NONE);
        }
    }

    public void removePlayer(Jid table) {
        if (presenter != null) {
            presenter.onCardPassError(table);
        }
    }

    public void dealHand(Jid table, Jid player, Iterator cards, PassDirection direction) {
        if (presenter != null) {
            presenter.onPassedCardsReceived(table, player, cards, direction);
        }
    }

    public void updateTurn(Turn turn) {
        if (presenter != null) {
            presenter.onPlayerTurnChanged(turn);
        }
    }

    /** The server took the local player's card: it goes to the trick. */
    public void playCard(Jid table, Card card) {
        if (presenter != null && presenter.getLocalPlayer() != null) {
            presenter.onMoveReceived(table, presenter.getLocalPlayer().getJid(), card);
        }
    }

    public void kickPlayer(Jid table) {
        if (presenter != null) {
            presenter.onMoveError(table);
        }
    }

    public void receiveCards(Jid table, Jid player, Card card) {
        if (presenter != null) {
            presenter.onMoveReceived(table, player, card);
        }
    }

    public void showTrick(TrickResult trick) {
        if (presenter != null) {
            presenter.onTrickWon(trick);
        }
    }

    public void showRanking(Ranking ranking) {
        if (presenter != null) {
            presenter.onGameResultReceived(ranking);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void startGame(Jid table) {
        if (presenter != null && presenter.isTableMatch(table)) {
            presenter.hideWaitingForPlayers();
        }
    }

    /** The table was left or closed: the screen ends. */
    public void quitGame(Jid table) {
        // With no presenter any table ends the screen; otherwise only a matching Jid does.
        if (presenter == null || presenter.isTableMatch(table)) {
            close();
        }
    }

    public void closeTable(Jid table) {
        quitGame(table);
    }

    private void close() {
        // Clearing instance before finish makes getInstance return null at once, not only after
        // onDestroy.
        if (instance == this) {
            instance = null;
        }
        finish();
    }

    public void updateAvatar(Jid jid, Bitmap avatar, String avatarPath) {
        // The contacts refresh even with no table or a null jid, so an open friends list shows the
        // new avatar.
        if (presenter != null && jid != null) {
            presenter.setPlayerAvatar(jid, avatar, avatarPath);
        }
        refreshContacts();
    }

    public void showChat(Jid from, String message) {
        if (presenter != null && from != null) {
            // The chat view gets the newest message only when the presenter stored it; with 5
            // messages the index is 4.
            if (presenter.sendMessage(from, message, from.getResource()) && privateChatView != null) {
                privateChatView.showMessage(presenter.getMessage(presenter.getMessageCount() - 1));
            }
        }
    }

    public void showMessage(String message) {
        if (presenter != null) {
            presenter.showNotification(message, 2);
        }
    }

    /** No other view takes status messages, so they go to showMessage. */
    public HeartsViewController getMessageView() {
        return null;
    }

    /**
     * An invitation to another table, accepted in the lobby's dialog while this table is open:
     * joining it leaves this table.
     */
    public void showTableMessage(Jid table, String title, String message, int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Game Invitation");
        builder.setMessage("Leave this table and join " + title + "?");
        builder.setPositiveButton("OK", new InviteConfirmListener(this, table, title, message, code));
        builder.setNegativeButton("Cancel", new DismissDialogListener(this));
        builder.create().show();
    }

    /** This table was left for the invited one, which the lobby opens once the server answers. */
    void sendInvite(Jid table, String title, String message, int code, int result) {
        close();
    }

    BuddyInfo getLocalBuddy() {
        return MainApp.instance.getLocalUser();
    }

    BuddyInfo findBuddy(Jid jid) {
        return MainApp.instance.getContacts().findByJid(jid);
    }

    boolean isJidOnline(Jid jid) {
        // Online here means seated at this table; with no presenter nobody is.
        return presenter != null && presenter.hasPlayer(jid);
    }

    /** A gift from someone away from the table reached a player here. */
    void showGiftReceived(Jid from, Jid to) {
        BuddyInfo sender = findBuddy(from);
        // The Jid's node is the fallback when the sender is not among the contacts.
        showMessage((sender != null ? sender.getName() : from.getNode()) + " has sent a gift");
    }

    public void showGift(Jid from, Jid to, Bitmap gift) {
        if (presenter != null) {
            presenter.receiveGift(from, to, gift);
        }
    }

    /** The avatar tapped: the gift store opens for that player once the catalogue is loaded. */
    void refreshPlayerInfo() {
        // With no catalogue a progress dialog shows and the store is requested; otherwise
        // showError(null) opens the store at once.
        if (MainApp.instance.getGiftList() == null) {
            showProgress("Please wait", "Loading gifts...", true, true);
            MainApp.instance.requestGiftStoreHash(true);
        } else {
            showError(null);
        }
    }

    /** The end of loading the gifts: null opens the store, a text tells what failed. */
    public void showError(String error) {
        hideProgress();
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        } else if (selectedPlayer != null) {
            Intent intent = new Intent(this, VirtualGiftsActivity.class);
            intent.putExtra("PlayerId", selectedPlayer.getJid().asString());
            startActivity(intent);
        }
    }

    public String getCoins() {
        return MainApp.instance.getCoins();
    }

    public void updateBalance(String coins) {
        if (presenter != null) {
            presenter.setLocalName(coins);
        }
    }

    /** Buys the gift for the player, or for every player at the table. */
    public void sendGift(Jid player, String cost, String giftId, boolean all) {
        if (presenter == null) {
            return;
        }
        String table = presenter.getTableId().asString();
        // One player gets one purchase; with all, one purchase goes to each listed player, so 4
        // players make 4 purchases at the given cost.
        if (!all) {
            MainApp.instance.buyGift(new Gift(table, player.asString(), giftId, cost));
            return;
        }
        Iterator players = presenter.playerIterator();
        while (players.hasNext()) {
            Jid jid = ((Player) players.next()).getJid();
            MainApp.instance.buyGift(new Gift(table, jid.asString(), giftId, cost));
        }
    }

    /** An empty seat's "invite friends": the friends list opens, or is refreshed when open. */
    public void refresh() {
        hideProgress();
        refreshContacts();
        // showDialog builds dialog 0 once and reuses it afterwards, so refreshContacts is what
        // keeps the open list current.
        showDialog(0);
    }

    void refreshContacts() {
        if (friendsAdapter != null) {
            friendsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 is built here; any other id goes to the base class.
        if (id != 0) {
            return super.onCreateDialog(id);
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.invite_friends_view);
        EditText search = (EditText) dialog.findViewById(R.id.search_text);
        RelativeLayout searchBox = (RelativeLayout) dialog.findViewById(R.id.search_box);
        search.addTextChangedListener(new ChatTextWatcher(this));
        dialog.findViewById(R.id.search_button).setOnClickListener(new ShowLayoutListener(this, searchBox));
        dialog.findViewById(R.id.search_clear_button).setOnClickListener(new SearchBoxClearListener(this, search, searchBox));
        dialog.findViewById(R.id.refresh_friends_button).setOnClickListener(new RefreshFriendsListener(this));
        dialog.findViewById(R.id.send_invites_button).setOnClickListener(new SendSelectedContactsListener(this));
        dialog.findViewById(R.id.cancel_invites_button).setOnClickListener(new ClearAndDismissListener(this, search));
        dialog.setOnCancelListener(new ChatCancelListener(this, search));
        // The adapter is kept for refreshContacts; until the dialog is first built it stays null
        // and refreshes do nothing.
        friendsAdapter = new FriendAdapter(this, R.layout.friend_item, MainApp.instance.getContacts().getVisibleBuddies());
        ((ListView) dialog.findViewById(R.id.friends_list)).setAdapter(friendsAdapter);
        return dialog;
    }
}
