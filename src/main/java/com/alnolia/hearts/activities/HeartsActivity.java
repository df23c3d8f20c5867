package com.alnolia.hearts.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.alnolia.android.billing.BillingActivity;
import com.alnolia.hearts.BuddyInfo;
import com.alnolia.hearts.ChatBuddy;
import com.alnolia.hearts.GameConfig;
import com.alnolia.hearts.LoginSettings;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.PurchaseObserver;
import com.alnolia.hearts.R;
import com.alnolia.hearts.Refreshable;
import com.alnolia.hearts.StoreType;
import com.alnolia.hearts.a.TableSettings;
import com.alnolia.hearts.dialogs.LeaderBoardDialog;
import com.alnolia.hearts.game.PlayerInfo;
import com.alnolia.hearts.gameview.HeartsViewController;
import com.facebook.android.FacebookHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import talk.xmpp.Jid;

/**
 * The lobby: the user's name, coins, avatar and connection state, the pending invitations, and the
 * buttons that open a table, the leaderboard, the chips store and the settings. While the session
 * is down it logs in again with a stored Facebook token, or opens the login screen.
 */
public class HeartsActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points to this activity.
	 */
	static HeartsActivity instance;
	MainApp gameClient;
	/**
	 * Screens to close before the game opens.
	 */
	private final Vector refreshables = new Vector();
	private LeaderBoardDialog leaderBoard;
	/** True from the session's start (onGuestLogin) until the state leaves 5; only then a user exists. */
	private boolean loggedIn;

	public static HeartsActivity getInstance() {
		return instance;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// MainApp.instance must already exist here; the calls below dereference it without a null
		// check.
		gameClient = MainApp.instance;
		setContentView(R.layout.hearts_lobby);
		findViewById(R.id.quick_play).setOnClickListener(new QuickPlayClickListener(this));
		findViewById(R.id.join_table).setOnClickListener(new JoinTableClickListener(this));
		findViewById(R.id.create_table).setOnClickListener(new CreateTableClickListener(this));
		findViewById(R.id.leaderboard).setOnClickListener(new LeaderboardClickListener(this));
		findViewById(R.id.buy_chips).setOnClickListener(new BuyChipsClickListener(this));
		findViewById(R.id.settings).setOnClickListener(new OpenSettingsClickListener(this));
		// The invitations list is created before getInvitations is read for the ListView.
		gameClient.initInvitations(this, R.layout.invite_item, new ArrayList());
		((ListView) findViewById(R.id.invitations)).setAdapter(gameClient.getInvitations());
	}

	@Override public void onResume() {
		super.onResume();
		// Refreshing on every resume keeps the coins and connection text current after other
		// screens.
		refreshView();
		// Logs in again only while disconnected: with a stored token it goes through Facebook,
		// otherwise through the login screen.
		if (gameClient.isDisconnected()) {
			String token = LoginSettings.getInstance().getFbAccessToken();
			if (token != null) {
				// The "me" answer logs in as fb_<id> (FacebookResponseRunnable).
				showProgress("Please wait.", "Logging in", true, true);
				FacebookHelper.getInstance().requestUserData(token, LoginSettings.getInstance().getFbExpire(), new FacebookRequestListener(this));
			} else if (GameLoginActivity.getInstance() == null) {
				gameClient.openLoginScreen();
			}
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// The leaderboard dialog is closed here, because a dialog still showing after its activity
		// is destroyed leaks its window.
		if (leaderBoard != null) {
			leaderBoard.dismiss();
		}
		// A newer lobby may already own the slot, so it is cleared only if it still points here.
		if (instance == this) {
			instance = null;
		}
	}

	void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DismissClickListener(this));
		builder.show();
	}

	void quickPlay() {
		gameClient.joinPublicTable();
		// The progress stays up until openGame or showJoinError hides it.
		showProgress("Please wait.", "Joining table", true, true);
	}

	void showLeaderboard() {
		// Each call builds a new dialog and drops the reference to the old one.
		leaderBoard = new LeaderBoardDialog(this);
		leaderBoard.show();
		// The request goes out after the dialog exists, so showPlayers finds leaderBoard set.
		gameClient.requestLeaderBoard();
	}

	/**
	 * The Amazon store answers the product details to its observer, so it is registered first.
	 */
	void buyChips() {
		if (GameConfig.store == StoreType.Amazon) {
			PurchasingManager.registerObserver(new PurchaseObserver(this));
		}
		showProgress("Please wait.", "Loading products", true, true);
		gameClient.requestInAppProducts();
	}

	void onFacebookLoginFailed(String message) {
		hideProgress();
		// The stored login is cleared before the login screen opens, so the next resume does not
		// retry the failed one.
		LoginSettings.getInstance().clearLogin();
		Toast.makeText(this, message != null ? message : "Facebook login failed!", Toast.LENGTH_LONG).show();
		gameClient.openLoginScreen();
	}

	public void showStatusCode(int state) {
		// Any state but 5 drops the login; only onGuestLogin sets it again.
		if (state != 5) {
			loggedIn = false;
		}
		refreshView();
	}

	public void onGuestLogin() {
		// Set first, so refreshView below shows the local user.
		loggedIn = true;
		hideProgress();
		gameClient.requestInvitationsOnce();
		gameClient.checkActiveTable();
		refreshView();
	}

	public void refreshView() {
		// Until login the user is null, so no stale name or avatar shows.
		ChatBuddy user = loggedIn ? gameClient.getLocalUser() : null;
		// A null coin count shows as 0.
		String coins = gameClient.getCoins();
		((TextView) findViewById(R.id.user_name)).setText(user != null ? user.getName() : "");
		((TextView) findViewById(R.id.user_coins)).setText("Coins: " + (coins != null ? coins : "0"));
		((TextView) findViewById(R.id.connection_status)).setText(loggedIn ? "Online" : gameClient.getConnectionState());
		((ImageView) findViewById(R.id.user_avatar)).setImageBitmap(user != null ? user.getAvatar() : BuddyInfo.DEFAULT_AVATAR);
	}

	public void reloadView() {
		refreshView();
	}

	public void refreshPlayers() {
		refreshView();
	}

	public void refreshGame() {
		refreshView();
	}

	/**
	 * The jid is ignored; the whole view is refreshed.
	 */
	public void removePlayer(Jid jid) {
		refreshView();
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void updateAvatar(Jid jid, Bitmap avatar, String file) {
		if (leaderBoard != null) {
			leaderBoard.updateAvatar(jid, avatar);
		}
		refreshView();
	}

	/** A batch of leaderboard rows. */
	public void showPlayers(Iterator players) {
		if (leaderBoard != null) {
			leaderBoard.setPlayers(players);
		}
	}

	/** The leaderboard is complete. */
	public void clearPlayers() {
		hideProgress();
	}

	/** The invitations that were pending at login. */
	public void showPlayerList(List players) {
		// Each element must be a PlayerInfo, or this cast throws ClassCastException.
		for (Iterator it = players.iterator(); it.hasNext();) {
			gameClient.getInvitations().addInvitation((PlayerInfo) it.next());
		}
	}

	public void refreshTables() {
		refreshInvites();
	}

	public void refreshInvites() {
		// The invitations adapter can be null, so notifying is skipped then.
		if (gameClient.getInvitations() != null) {
			gameClient.getInvitations().notifyDataSetChanged();
		}
	}

	public void onTableCreated(TableSettings table, int seat) {
		openGame();
	}

	public void onTableError(TableSettings table) {
		hideProgress();
		showAlert("Unable to create a private table.");
	}

	public void openTable(TableSettings table) {
		openGame();
	}

	public void joinRejoin(TableSettings table) {
		openGame();
	}

	public void showInvite(TableSettings table) {
		openGame();
	}

	public void showJoinError(String message) {
		hideProgress();
		showAlert(message);
	}

	public void showRejoinDenied() {
		hideProgress();
		showAlert("The table could not be rejoined.");
	}

	public void showProducts() {
		hideProgress();
		// The store type decides which product screen opens.
		startActivity(new Intent(this, GameConfig.store == StoreType.Amazon ? AmazonInappProductsActivity.class : BillingActivity.class));
	}

	public void showProductsError() {
		hideProgress();
	}

	public void addRefreshable(Refreshable refreshable) {
		refreshables.add(refreshable);
	}

	public void removeRefreshable(Refreshable refreshable) {
		refreshables.remove(refreshable);
	}

	/**
	 * The other screens are closed, then the game screen opens on the table that MainApp holds.
	 */
	private void openGame() {
		hideProgress();
		// Iterates over a copy, so a refreshable may remove itself during onRefresh without a
		// ConcurrentModificationException.
		for (Object refreshable : refreshables.toArray()) {
			((Refreshable) refreshable).onRefresh();
		}
		startActivity(new Intent(this, HeartsViewController.class));
	}
}
