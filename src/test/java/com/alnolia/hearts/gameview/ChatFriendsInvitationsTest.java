package com.alnolia.hearts.gameview;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.card.Player;
import com.alnolia.events.CreateTableSessionEvent;
import com.alnolia.events.InvitationReplySessionEvent;
import com.alnolia.events.InvitationResponseSessionEvent;
import com.alnolia.events.TableInvitationEvent;
import com.alnolia.hearts.BuddyInfo;
import com.alnolia.hearts.GameConfig;
import com.alnolia.hearts.LoginSettings;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.activities.HeartsActivity;
import com.alnolia.hearts.dialog.InviteFriendLayer;
import com.alnolia.hearts.dialog.TextBoxLayer;
import com.alnolia.hearts.dialogs.LeaderBoardDialog;
import com.alnolia.table.SeatNode;
import com.alnolia.tasks.HeartsSession;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talk.engine.EngineController;
import talk.engine.ChatMessageRunnable;
import talk.net.Worker;
import talk.xmpp.ConnectionSettings;
import talk.xmpp.Jid;
import talk.xmpp.XmppSocket;

/**
 * Chat, friends and invitations, from the lobby as the program opens it, with Alice (fb_1001) on
 * the app and her friends Bob and Carol on plain sessions against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFriendsInvitationsTest
{
	/**
	 * Kept as text because the chat sender is compared as a string built from the table's address
	 * and this one.
	 */
	private static final String ALICE = "fb_1001@game.xmpp.cardgame.example";
	private static final Jid BOB = new Jid("fb_1002@game.xmpp.cardgame.example");

	/** Another user on a plain session; what it posts for the UI thread is kept here, not run by the app. */
	static class Other
	{
		final HeartsSession session;
		/**
		 * Written from session worker threads and read or removed on the test thread, so it is a
		 * copy-on-write list.
		 */
		final List<Object> events = new CopyOnWriteArrayList<>();

		Other(HeartsSession session)
		{
			this.session = session;
		}

		/**
		 * True only when called on this session's own worker thread. The worker is private and is
		 * read by reflection.
		 */
		boolean posting() throws Exception
		{
			Field worker = EngineController.class.getDeclaredField("worker");
			worker.setAccessible(true);
			return Worker.current() == worker.get(session);
		}
	}

	/** Keeps what the other users' sessions post; the app's own events run on the UI thread. */
	private final Handler sorter = new Handler(Looper.getMainLooper())
	{
		// Every post from a session passes through here. One made on another user's worker is kept
		// as its callback and reported as queued, so it never reaches the main looper. Any other
		// post goes to the UI thread as usual.
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis)
		{
			try
			{
				for (Other other : others)
					if (other.posting())
						return other.events.add(msg.getCallback());
			}
			catch (Exception e)
			{
				// The overridden method cannot throw checked reflection errors, so they are
				// wrapped in an unchecked one.
				throw new AssertionError(e);
			}
			return super.sendMessageAtTime(msg, uptimeMillis);
		}
	};

	private GameServer server;
	/**
	 * The sorter iterates this list on worker threads while the test thread adds to it.
	 */
	private final List<Other> others = new CopyOnWriteArrayList<>();
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private HeartsActivity lobby;

	@Before
	public void start() throws Exception
	{
		server = new GameServer("stubs/gameserver/users.txt");
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		// Port 0 lets the server pick a free port, and the port it returns reaches the app's
		// socket through this property.
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
		System.setProperty("facebook.id", "1001");
		System.setProperty("facebook.token", "token-1001");
		// The login settings are shared, so what an earlier test stored is cleared before this
		// test signs in.
		LoginSettings.getInstance().clearLogin();
		LoginSettings.getInstance().setGuestId(null);
		// Robolectric's MediaPlayer plays no raw resource: the chat and invitation sound is off.
		LoginSettings.getInstance().setGameReqSound(false);
	}

	@After
	public void stop() throws Exception
	{
		Field session = MainApp.class.getDeclaredField("sessionManager");
		session.setAccessible(true);
		((EngineController) session.get(MainApp.instance)).shutdown(false);
		// All sessions and screens are closed before the server stops.
		for (Other other : others)
			other.session.shutdown(false);
		for (ActivityController<?> screen : screens)
			screen.pause().stop().destroy();
		server.stop();
		// Cleared so a later test does not sign in with Alice's Facebook id.
		System.clearProperty("facebook.id");
		System.clearProperty("facebook.token");
	}

	/** Alice's stored Facebook login signs her in when the lobby opens; her friends come with it. */
	private void aliceOpensTheLobby() throws Exception
	{
		LoginSettings.getInstance().setFbAccessToken("token-1001");
		lobby = open(HeartsActivity.class, null);
		// Waits for all three friends the server lists for her.
		waitFor(() -> MainApp.instance.getContacts().getVisibleBuddies().size() == 3);
	}

	private HeartsViewController aliceCreatesATable() throws Exception
	{
		aliceOpensTheLobby();
		lobby.findViewById(R.id.create_table).performClick();
		// Robolectric only records a started screen, so the test opens it from the recorded
		// intent.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		HeartsViewController game = open(HeartsViewController.class, next());
		// The presenter and the local player are set once the server answers, not at setup.
		waitFor(() -> game.presenter != null && game.presenter.getLocalPlayer() != null);
		return game;
	}

	private HeartsViewController aliceAndBobAtHerTable() throws Exception
	{
		HeartsViewController game = aliceCreatesATable();
		Other bob = login("1002");
		MainApp.instance.sendGameRequest(game.presenter.getTableId(), Arrays.asList(BOB));
		// Bob answers only after his session has the invitation.
		next(bob, TableInvitationEvent.class);
		bob.session.sendInviteResponse(game.presenter.getTableId(), Boolean.TRUE);
		waitFor(() -> game.presenter.hasPlayer(BOB));
		return game;
	}

	private Other login(String id) throws Exception
	{
		ConnectionSettings settings = new ConnectionSettings();
		settings.setServer("xmpp.cardgame.example", 5222);
		settings.setUsername("fb_" + id);
		settings.setPassword("token-" + id);
		settings.setDomain("game.xmpp.cardgame.example");
		Other other = new Other(new HeartsSession(settings, MainApp.instance));
		Field handler = EngineController.class.getDeclaredField("handler");
		handler.setAccessible(true);
		// The handler field is static: from here on every session, the app's included, posts
		// through the sorter. It is set before connecting so that no early post gets past it.
		handler.set(null, sorter);
		others.add(other);
		other.session.connect(false);
		waitFor(() -> other.session.getState() == 5);
		return other;
	}

	/** The other user creates a private table and invites Alice to it. */
	private Jid invitesAlice(Other other) throws Exception
	{
		other.session.createTable(new com.alnolia.hearts.a.TableSettings(null, "", "", 4));
		// The created table's address is read from the event's private field.
		Jid table = ((com.alnolia.hearts.a.TableSettings) get(next(other, CreateTableSessionEvent.class), "table")).getJid();
		other.session.inviteFriends(table, Arrays.asList(new Jid(ALICE)));
		// Waits for the server's answer so the invitation has gone out before Alice's side is
		// checked.
		next(other, InvitationResponseSessionEvent.class);
		return table;
	}

	@Test
	public void tableChatShowsInTheSendersBubbleAndInTheLog() throws Exception
	{
		HeartsViewController game = aliceAndBobAtHerTable();
		// Bob is the only other user logged in, so his entry is first.
		Other bob = others.get(0);
		bob.session.sendToJid(game.presenter.getTableId(), "Hi Alice");
		waitFor(() -> bubble("Hi Alice") != null);
		Player bobSeat = game.presenter.findPlayer(BOB);
		// The bubble sits at the x of Bob's seat label, within half a point.
		assertEquals(game.presenter.table.getPlayerLabelPosition(bobSeat.getSeat()).x, bubble("Hi Alice").getPosition().x, 0.5f);

		((GameViewHolder) CCDirector.sharedDirector().getRunningScene()).getGameLayer().chatButtonTapped(null);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SendMessageActivity chat = open(SendMessageActivity.class, next());
		WebView log = (WebView) chat.findViewById(R.id.message_log);
		// Nothing here finishes the page load, so it is called by hand to let the log show the
		// messages.
		shadowOf(log).getWebViewClient().onPageFinished(log, shadowOf(log).getLastLoadedUrl());
		assertTrue(shadowOf(log).getLastLoadedUrl(), shadowOf(log).getLastLoadedUrl().contains("msgBoxOther"));
		assertTrue(shadowOf(log).getLastLoadedUrl(), shadowOf(log).getLastLoadedUrl().contains("Bob: Hi Alice"));

		// With an empty input, sending leaves the log as it was and shows no empty bubble.
		chat.findViewById(R.id.send_button).performClick();
		assertTrue(shadowOf(log).getLastLoadedUrl().contains("Bob: Hi Alice"));
		assertNull(bubble(""));

		ListView templates = (ListView) chat.findViewById(R.id.template_list);
		// Picks the third template (position 2). The sent text is that template with "!" added.
		templates.performItemClick(null, 2, 2);
		((EditText) chat.findViewById(R.id.message_input)).append("!");
		chat.findViewById(R.id.send_button).performClick();
		String sent = GameConfig.MESSAGES[2] + "!";
		assertTrue(shadowOf(log).getLastLoadedUrl().contains("msgBoxMe"));
		assertTrue(shadowOf(log).getLastLoadedUrl().contains(sent));
		assertNotNull(bubble(sent));
		Object got = next(bob, ChatMessageRunnable.class);
		// Bob receives the text with its outer blanks trimmed.
		assertEquals(sent.trim(), get(got, "text"));
		// The sender is the table's address, then "/", then Alice's full address.
		assertEquals(game.presenter.getTableId().asString() + "/" + ALICE, get(got, "jid").toString());

		bob.session.sendToJid(game.presenter.getTableId(), "Thanks");
		waitFor(() -> shadowOf(log).getLastLoadedUrl().contains("Bob: Thanks") && bubble("Thanks") != null);
		assertTrue(shadowOf(log).getLastLoadedUrl().contains("msgBoxOther"));
		assertEquals(game.presenter.table.getPlayerLabelPosition(bobSeat.getSeat()).x, bubble("Thanks").getPosition().x, 0.5f);
	}

	@Test
	public void aPrivateMessageFromThePlayerInfoDialogReachesThePlayer() throws Exception
	{
		HeartsViewController game = aliceAndBobAtHerTable();
		// Bob's photo in users.txt is one pixel wide; the default avatars are wider.
		waitFor(() -> seatAvatar(BOB).getContentSize().width == 1);
		// Opens the player info dialog as a selection of Bob's seat would.
		new TrickSelectionListener(game.presenter.table).onSelected(game.presenter.findPlayer(BOB), false);
		Dialog info = game.playerDialog;
		assertEquals("Name: Bob", ((TextView) info.findViewById(R.id.player_name_view)).getText().toString());
		assertEquals(1, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.palyer_avtar_view)).getDrawable()).getBitmap().getWidth());
		info.findViewById(R.id.send_pivateMsg_button).performClick();
		// The private message dialog is the newest dialog once the button is tapped.
		Dialog message = ShadowDialog.getLatestDialog();
		((EditText) message.findViewById(R.id.private_chat_box)).setText("Good luck Bob");
		message.findViewById(R.id.send_pivateMsg_button).performClick();

		Object got = next(others.get(0), ChatMessageRunnable.class);
		assertEquals("Good luck Bob", get(got, "text"));
		// Compared by bare address, so the sender's resource does not matter.
		assertTrue(((Jid) get(got, "jid")).matchesBare(new Jid(ALICE)));
	}

	@Test
	public void aFriendInvitedFromAnEmptySeatDeclinesThenAcceptsAndJoins() throws Exception
	{
		HeartsViewController game = aliceCreatesATable();
		Other bob = login("1002");
		Jid table = game.presenter.getTableId();
		inviteBob(game);
		assertEquals(table, get(next(bob, TableInvitationEvent.class), "table"));
		bob.session.sendInviteResponse(table, Boolean.FALSE);
		waitFor(() -> "Bob has refused your invitation to play Hearts".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal Bob's session gets a second invitation event, and that one is marked
		// as withdrawn.
		assertTrue((Boolean) get(next(bob, TableInvitationEvent.class), "withdrawn"));

		inviteBob(game);
		next(bob, TableInvitationEvent.class);
		bob.session.sendInviteResponse(table, Boolean.TRUE);
		waitFor(() -> game.presenter.hasPlayer(BOB));
	}

	/** Taps an empty seat's "Invite Friend", ticks Bob and sends. */
	private void inviteBob(HeartsViewController game) throws Exception
	{
		ListView friends = openFriends(game);
		// Bob is the first row of the friends list.
		View bob = game.friendsAdapter.getView(0, null, friends);
		assertEquals("Bob", ((TextView) bob.findViewById(R.id.name)).getText().toString());
		((CheckBox) bob.findViewById(R.id.friend_checkbox)).setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.send_invites_button).performClick();
	}

	private ListView openFriends(HeartsViewController game) throws Exception
	{
		InviteFriendLayer seat = find(CCDirector.sharedDirector().getRunningScene(), InviteFriendLayer.class);
		CGRect box = seat.getBoundingBox();
		CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(box.origin.x + box.size.width / 2, box.origin.y + box.size.height / 2));
		seat.ccTouchesEnded(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, touch.x, touch.y, 0));
		// The adapter exists only once the friends list has come from the server.
		waitFor(() -> game.friendsAdapter != null && ShadowDialog.getLatestDialog().isShowing());
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.friends_list);
	}

	/** With the list filtered, a friend that a refresh brings is listed, and sending clears the hidden ticks too. */
	@Test
	@SuppressWarnings("unchecked")
	public void aFilteredFriendsListTakesANewFriendAndSendingClearsHiddenTicks() throws Exception
	{
		HeartsViewController game = aliceCreatesATable();
		ListView friends = openFriends(game);
		Dialog dialog = ShadowDialog.getLatestDialog();
		BuddyInfo bob = (BuddyInfo) game.friendsAdapter.getItem(0);
		((CheckBox) game.friendsAdapter.getView(0, null, friends).findViewById(R.id.friend_checkbox)).setChecked(true);
		((EditText) dialog.findViewById(R.id.search_text)).setText("dave");
		Field facebookFriends = GameServer.class.getDeclaredField("facebookFriends");
		facebookFriends.setAccessible(true);
		((Map<String, List<String[]>>) facebookFriends.get(server)).get(ALICE).add(new String[] { "1005", "Ann" });
		dialog.findViewById(R.id.refresh_friends_button).performClick();
		// Two rows with the filter still on, the new friend Ann first.
		waitFor(() -> game.friendsAdapter.getCount() == 2);
		assertEquals("Ann", ((TextView) game.friendsAdapter.getView(0, null, friends).findViewById(R.id.name)).getText().toString());
		dialog.findViewById(R.id.send_invites_button).performClick();
		assertFalse(bob.isOnline());
	}

	@Test
	public void aFacebookFriendIsInvitedWithAFeedPost() throws Exception
	{
		HeartsViewController game = aliceCreatesATable();
		ListView friends = openFriends(game);
		// Dave is the third row and not available, so his row offers a feed post instead of an
		// invitation.
		View dave = game.friendsAdapter.getView(2, null, friends);
		assertEquals("Dave", ((TextView) dave.findViewById(R.id.name)).getText().toString());
		assertEquals("Not available", ((TextView) dave.findViewById(R.id.availability_info)).getText().toString());
		dave.findViewById(R.id.send_invitation_btn).performClick();
		assertEquals("Message posted on the wall successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInvitationShowsADialogWhoseOkJoinsTheTable() throws Exception
	{
		aliceOpensTheLobby();
		Other bob = login("1002");
		invitesAlice(bob);
		// An invitation dialog is told apart from other alerts by its title.
		waitFor(() -> invitationDialog() != null);
		AlertDialog invitation = invitationDialog();
		assertTrue(shadowOf(invitation).getMessage().toString().startsWith("Bob wants to play with you on table"));
		// The invitation also sits in the app's list until it is answered; accepting empties the
		// list.
		assertEquals(1, MainApp.instance.getInvitations().getCount());

		invitation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		HeartsViewController game = open(HeartsViewController.class, next());
		waitFor(() -> game.presenter != null && game.presenter.getLocalPlayer() != null && game.presenter.hasPlayer(BOB));
		assertEquals(0, MainApp.instance.getInvitations().getCount());
	}

	@Test
	public void inTheBackgroundAnInvitationIsANotificationAndAWithdrawnOneLeavesTheList() throws Exception
	{
		aliceOpensTheLobby();
		Other bob = login("1002");
		// A process list holding only this package as cached makes the app count itself as in the
		// background.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(lobby.getPackageName(), 1, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) lobby.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(background));
		Jid table = invitesAlice(bob);
		waitFor(() -> MainApp.instance.getInvitations().getCount() == 1);
		NotificationManager notifications = (NotificationManager) lobby.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(102));
		// In the background the invitation is a notification, not a dialog.
		assertNull(invitationDialog());

		// Bob leaving the table withdraws the invitation, which takes it off Alice's list.
		bob.session.leaveTable(table);
		waitFor(() -> MainApp.instance.getInvitations().getCount() == 0);
	}

	@Test
	public void pendingInvitationsAreListedAfterLoginAndAnsweredFromTheList() throws Exception
	{
		Other bob = login("1002");
		Other carol = login("1003");
		// Both invitations are sent before Alice logs in, and they are listed when she does.
		invitesAlice(bob);
		invitesAlice(carol);
		aliceOpensTheLobby();
		waitFor(() -> MainApp.instance.getInvitations().getCount() == 2);
		ListView list = (ListView) lobby.findViewById(R.id.invitations);
		View first = list.getAdapter().getView(0, null, list);
		// The two rows come in no fixed order, so Carol's row is found either way.
		boolean bobFirst = ((TextView) first.findViewById(R.id.txt_sender_name)).getText().toString().equals("Bob");
		View carolRow = list.getAdapter().getView(bobFirst ? 1 : 0, null, list);
		assertEquals("Carol", ((TextView) carolRow.findViewById(R.id.txt_sender_name)).getText().toString());

		carolRow.findViewById(R.id.denyButton).performClick();
		assertEquals(false, get(next(carol, InvitationReplySessionEvent.class), "accepted"));
		waitFor(() -> MainApp.instance.getInvitations().getCount() == 1);
		// Once Carol's row is gone, Bob's is the only one left.
		list.getAdapter().getView(0, null, list).findViewById(R.id.acceptButton).performClick();
		assertEquals(true, get(next(bob, InvitationReplySessionEvent.class), "accepted"));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(HeartsViewController.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theLeaderboardShowsPlayersPointsAndAvatars() throws Exception
	{
		aliceOpensTheLobby();
		lobby.findViewById(R.id.leaderboard).performClick();
		LeaderBoardDialog board = (LeaderBoardDialog) ShadowDialog.getLatestDialog();
		ListView rows = (ListView) board.findViewById(R.id.leader_board_list);
		// Bob's photo in users.txt is one pixel wide; the default picture is wider.
		waitFor(() -> rows.getAdapter().getCount() == 3 && avatar(rows, 1) != null && avatar(rows, 1).getWidth() == 1);
		View alice = rows.getAdapter().getView(0, null, rows);
		assertEquals("Alice", ((TextView) alice.findViewById(R.id.txtName)).getText().toString());
		assertEquals(" ($5000)", ((TextView) alice.findViewById(R.id.txtPoints)).getText().toString());
		View bob = rows.getAdapter().getView(1, null, rows);
		assertEquals("Bob", ((TextView) bob.findViewById(R.id.txtName)).getText().toString());
		assertEquals(" ($1200)", ((TextView) bob.findViewById(R.id.txtPoints)).getText().toString());
	}

	private static AlertDialog invitationDialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null unless the newest alert is showing and titled "Game Invitation", so a wait can poll
		// this.
		return dialog != null && dialog.isShowing() && "Game Invitation".equals(shadowOf(dialog).getTitle()) ? dialog : null;
	}

	private static Bitmap avatar(ListView rows, int row)
	{
		ImageView image = (ImageView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.imgAvatar);
		// Null until a bitmap is shown, so the wait retries instead of failing on a cast.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	/** The picture drawn as this player's avatar at its seat. */
	private static CCTexture2D seatAvatar(Jid player)
	{
		List<SeatNode> seats = new ArrayList<>();
		collect(CCDirector.sharedDirector().getRunningScene(), SeatNode.class, seats);
		try
		{
			Field sprite = SeatNode.class.getDeclaredField("sprite");
			sprite.setAccessible(true);
			for (SeatNode seat : seats)
				if (player.matchesBare(seat.getPlayer().getJid()))
					return ((CCSprite) sprite.get(seat)).displayedFrame().getTexture();
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		throw new AssertionError("no seat of " + player);
	}

	/** The chat bubble on the table that shows this text. */
	private static TextBoxLayer bubble(String text)
	{
		List<TextBoxLayer> found = new ArrayList<>();
		collect(CCDirector.sharedDirector().getRunningScene(), TextBoxLayer.class, found);
		// The first bubble holding a label with exactly this text, or null if there is none.
		for (TextBoxLayer box : found)
			for (Object child : box.getChildren())
				if (child instanceof CCLabel && ((CCLabel) child).getString().equals(text))
					return box;
		return null;
	}

	private static <T> T find(CCNode root, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		collect(root, type, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> void collect(CCNode root, Class<T> type, List<T> found)
	{
		for (Object child : root.getChildren())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			// Every child is cast to CCNode; a child of any other type throws ClassCastException.
			collect((CCNode) child, type, found);
		}
	}

	/** Waits for the first event of this type that the other user got, and takes it off its record. */
	private static Object next(Other other, Class<?> type) throws InterruptedException
	{
		// 200 tries 50 ms apart, about 10 s.
		for (int i = 0; i < 200; i++)
		{
			for (Object event : other.events)
				if (type.isInstance(event))
				{
					// Taken off the list so the next call finds the next event of this type. The
					// list iterates a snapshot, so removing it here is allowed.
					other.events.remove(event);
					return event;
				}
			// Runs the app's own UI work meanwhile, so its side goes on.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " in " + other.events);
		// Never reached, since fail throws, but the compiler still needs a return.
		return null;
	}

	private static Object get(Object event, String field) throws Exception
	{
		// Only fields declared on the event's own class are found, not inherited ones.
		Field f = event.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(event);
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// Kept so that stop() can destroy each screen opened.
		screens.add(controller);
		return controller.get();
	}

	private static Intent next()
	{
		// Takes the intent off Robolectric's record, so each call returns the following one; peek
		// leaves it in place.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
