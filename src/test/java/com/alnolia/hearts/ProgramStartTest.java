package com.alnolia.hearts;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolia.hearts.activities.GameLoginActivity;
import com.alnolia.hearts.activities.HeartsActivity;
import com.alnolia.hearts.activities.SettingsActivity;
import com.alnolia.hearts.activities.SplashActivity;
import com.alnolia.hearts.dialogs.LeaderBoardDialog;
import com.alnolia.hearts.gameview.HeartsViewController;

import gameserver.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import talk.engine.EngineHolder;
import talk.engine.EngineListener;
import talk.xmpp.ConnectionSettings;
import talk.xmpp.XmppSocket;

/**
 * The program's start and the lobby's jobs, from the launcher, against the stand-in game server on
 * loopback. Each screen reached is printed, so the test also serves as the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest
{
	private GameServer server;
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Built from the intent the splash starts, so it is the lobby the program itself opens.
	 */
	private HeartsActivity lobby;
	private ActivityController<HeartsActivity> lobbyController;
	private GameLoginActivity login;

	@Before
	public void start() throws Exception
	{
		server = new GameServer("stubs/gameserver/users.txt");
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
		System.setProperty("facebook.id", "1001");
		System.setProperty("facebook.token", "token-1001");
		// LoginSettings outlives a test in this process. The stored login and guest id are cleared
		// so each test starts logged out.
		LoginSettings.getInstance().clearLogin();
		LoginSettings.getInstance().setGuestId(null);

		SplashActivity splash = open(SplashActivity.class, null);
		print("Splash", splash);
		// Moves the main looper's clock 2 s ahead so the splash's delayed step runs. The splash
		// must have finished and started the lobby before next() is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		lobbyController = Robolectric.buildActivity(HeartsActivity.class, next()).setup();
		screens.add(lobbyController);
		lobby = lobbyController.get();
		login = open(GameLoginActivity.class, next());
		print("Login", login);
	}

	@After
	public void stop() throws Exception
	{
		// The session is shut down before the screens and the server it talks to go away.
		MainApp.instance.sessionManager.shutdown(false);
		for (ActivityController<?> screen : screens)
			screen.pause().stop().destroy();
		server.stop();
		System.clearProperty("facebook.id");
		System.clearProperty("facebook.token");
	}

	@Test
	public void guestReachesTheLobby() throws Exception
	{
		loginAsGuest();
		waitFor(() -> text(lobby, R.id.user_coins).equals("Coins: 1000"));
		print("Lobby", lobby);
		assertTrue(login.isFinishing());
		assertEquals("Online", text(lobby, R.id.connection_status));
	}

	@Test
	public void facebookLoginIsFbIdAndAFailedSignInShowsItsMessage() throws Exception
	{
		login.findViewById(R.id.facebook_login).performClick();
		assertTrue(login.isFinishing());
		close(login);
		// Pausing and resuming the lobby, as returning from the login screen would, is what lets
		// it act on the new login here.
		lobbyController.pause().resume();
		waitFor(() -> server.isAvailable("fb_1001@game.xmpp.cardgame.example") && text(lobby, R.id.connection_status).equals("Online"));
		assertEquals("1001", LoginSettings.getInstance().getFbId());
		waitFor(() -> text(lobby, R.id.user_name).equals("Alice"));
		lobby.findViewById(R.id.leaderboard).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LeaderBoardDialog);

		lobby.findViewById(R.id.settings).performClick();
		SettingsActivity settings = open(SettingsActivity.class, next());
		click(settings, settings.findPreference("login_action"));
		waitFor(() -> settings.isFinishing() && MainApp.instance.isDisconnected());
		close(settings);
		assertNull(LoginSettings.getInstance().getFbId());

		// Signed out of Facebook, a stored token no longer answers "me".
		System.clearProperty("facebook.id");
		// A token is stored while facebook.id is cleared. The resumed lobby then tries it, fails,
		// and must clear it again.
		LoginSettings.getInstance().setFbAccessToken("token-1001");
		lobbyController.pause().resume();
		waitFor(() -> "Facebook login failed!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(GameLoginActivity.class.getName(), next().getComponent().getClassName());
		assertNull(LoginSettings.getInstance().getFbAccessToken());
	}

	@Test
	public void aWrongPasswordAndASecondLoginShowTheirReasonAndTheLoginScreen() throws Exception
	{
		// The token the server checks for "1001" no longer matches, so sign-in is refused with the
		// server's reason.
		System.setProperty("facebook.token", "wrong");
		login.findViewById(R.id.facebook_login).performClick();
		close(login);
		lobbyController.pause().resume();
		waitFor(() -> "User is not authorized (Check your username and password)".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(GameLoginActivity.class.getName(), next().getComponent().getClassName());

		login = open(GameLoginActivity.class, new Intent());
		loginAsGuest();
		ConnectionSettings same = new ConnectionSettings();
		same.setServer("xmpp.cardgame.example", 5222);
		same.setUsername(LoginSettings.getInstance().getGuestId());
		same.setPassword(LoginSettings.getInstance().getGuestId());
		same.setDomain(GameServer.VISITOR_DOMAIN);
		// Kept and put back, so the app's listener is still the one in EngineHolder after the
		// second controller is built.
		EngineListener app = EngineHolder.engine;
		EngineController other = new EngineController(same, app);
		EngineHolder.engine = app;
		// A second connection with the same guest name makes the server sign the first one out,
		// which shows the toast below.
		other.connect(false);
		waitFor(() -> ShadowToast.showedToast("This username has signed in from some another location."));
		other.shutdown(false);
		assertEquals(GameLoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void lobbyAlertsAGuestAndSettingsPersistAndLogOut() throws Exception
	{
		loginAsGuest();
		lobby.findViewById(R.id.create_table).performClick();
		assertEquals("To create a private table please login with your facebook account !", dialogMessage());

		lobby.findViewById(R.id.settings).performClick();
		SettingsActivity settings = open(SettingsActivity.class, next());
		CheckBoxPreference effects = (CheckBoxPreference) settings.findPreference("game_effects_sound");
		assertTrue(effects.isChecked());
		click(settings, effects);
		assertFalse(LoginSettings.getInstance().isGameEffectsSound());
		click(settings, settings.findPreference("game_sound"));
		assertTrue(LoginSettings.getInstance().isGameSound());
		// This preference is absent from the screen.
		assertNull(settings.findPreference("game_req_sound"));
		click(settings, settings.findPreference("about"));
		assertEquals("Hearts(By Sample Studio Inc.)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		click(settings, settings.findPreference("login_action"));
		waitFor(() -> settings.isFinishing());
		close(settings);
		lobbyController.pause().resume();
		assertEquals(GameLoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("", text(lobby, R.id.user_name));
	}

	@Test
	public void aPublicTableOpensTheGameScreenAndASecondOneIsRefused() throws Exception
	{
		loginAsGuest();
		lobby.findViewById(R.id.join_table).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(HeartsViewController.class.getName(), next().getComponent().getClassName());
		lobby.findViewById(R.id.quick_play).performClick();
		// A ProgressDialog can be the latest dialog while the request is out. The wait is for the
		// dialog with the answer.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("You are already playing at another table", dialogMessage());
	}

	@Test
	public void aFacebookUserCreatesATableAndSeesTheLeaderboard() throws Exception
	{
		login.findViewById(R.id.facebook_login).performClick();
		close(login);
		lobbyController.pause().resume();
		waitFor(() -> text(lobby, R.id.connection_status).equals("Online"));
		lobby.findViewById(R.id.leaderboard).performClick();
		LeaderBoardDialog leaderBoard = (LeaderBoardDialog) ShadowDialog.getLatestDialog();
		android.widget.ListView rows = (android.widget.ListView) leaderBoard.findViewById(R.id.leader_board_list);
		waitFor(() -> rows.getAdapter().getCount() > 0);
		leaderBoard.dismiss();
		lobby.findViewById(R.id.create_table).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(HeartsViewController.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theAdminMessageShowsInADialog() throws Exception
	{
		loginAsGuest();
		server.pushAdminMessage(LoginSettings.getInstance().getGuestId() + "@" + GameServer.VISITOR_DOMAIN, "Server restarts soon");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Admin Message:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Server restarts soon", dialogMessage());
	}

	private void loginAsGuest() throws Exception
	{
		login.findViewById(R.id.guest_login).performClick();
		waitFor(() -> text(lobby, R.id.user_name).equals("Guest"));
		close(login);
	}

	/** A finished screen is destroyed, as the system would. */
	private void close(Activity screen)
	{
		for (ActivityController<?> controller : screens)
			if (controller.get() == screen)
			{
				controller.pause().stop().destroy();
				screens.remove(controller);
				return;
			}
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	private static Intent next()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Preference clicks go through PreferenceScreen.onItemClick with the item's index in the root
	 * adapter, as a tap would. The views can be null.
	 */
	private static void click(SettingsActivity settings, Preference preference)
	{
		settings.getPreferenceScreen().onItemClick(null, null, indexOf(settings, preference), 0);
	}

	private static int indexOf(SettingsActivity settings, Preference preference)
	{
		android.widget.ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i) == preference)
				return i;
		// The preference is not on the root screen, so it cannot be clicked.
		throw new AssertionError(preference.getKey());
	}

	private static String dialogMessage()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Prints the texts a screen shows, in layout order. */
	private static void print(String screen, Activity activity)
	{
		StringBuilder shown = new StringBuilder();
		collect(activity.getWindow().getDecorView(), shown);
		// Printed as "[Splash] | text | (image)", one part per visible view with text or image.
		System.out.println("[" + screen + "]" + shown);
	}

	private static void collect(View view, StringBuilder shown)
	{
		// An invisible or gone view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons are TextViews too. Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			shown.append(" | ").append(((TextView) view).getText());
		else if (view instanceof android.widget.ImageView)
			shown.append(" | (image)");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), shown);
	}
}
