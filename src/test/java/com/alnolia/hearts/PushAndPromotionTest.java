package com.alnolia.hearts;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnolia.hearts.a.Participant;
import com.alnolia.hearts.a.Ranking;
import com.alnolia.hearts.activities.GameLoginActivity;
import com.alnolia.hearts.activities.HeartsActivity;
import com.alnolia.hearts.activities.SettingsActivity;
import com.alnolia.hearts.activities.SplashActivity;
import com.alnolia.hearts.gameview.HeartsViewController;
import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;

import gameserver.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import talk.xmpp.Jid;
import talk.xmpp.XmppSocket;

/**
 * Push, promotions, the install referral and the rate-app prompt, from the launcher, against the
 * stand-in game server, whose web side stands in for the promotion and referral services.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndPromotionTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private GameServer server;
	private HeartsActivity lobby;
	private Jid table;

	@Before
	public void start() throws Exception
	{
		server = new GameServer("stubs/gameserver/users.txt");
		System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
		System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
		// LoginSettings outlives a test in this process. The guest id is cleared so the login
		// below does not take one from an earlier test.
		LoginSettings.getInstance().setGuestId(null);
		open(SplashActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		lobby = open(HeartsActivity.class, next());
	}

	@After
	public void stop() throws Exception
	{
		MainApp.instance.sessionManager.shutdown(false);
		for (ActivityController<?> screen : screens)
			screen.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void afterLoginThePushIdReachesTheServerOnceAndEachToggleSendsOnce() throws Exception
	{
		String user = loginAsGuest();
		String id = GCMRegistrar.getRegistrationId(app);
		assertFalse(id.isEmpty());
		assertRegistered(user, List.of(id));

		lobby.findViewById(R.id.settings).performClick();
		SettingsActivity settings = open(SettingsActivity.class, next());
		click(settings, settings.findPreference("android_push"));
		assertFalse(LoginSettings.getInstance().isAndroidPush());
		// Turning push off sends an empty id, and turning it on again sends the same id.
		assertRegistered(user, List.of(id, ""));
		click(settings, settings.findPreference("android_push"));
		assertRegistered(user, List.of(id, "", id));
	}

	/** The server has received these registrations, and no more after 2 s of the UI thread's work. */
	private void assertRegistered(String user, List<String> ids) throws Exception
	{
		// First waits for at least the expected count. Then 2 s of UI-thread work follow, four
		// rounds of 500 ms, so an extra late registration would show in the exact comparison.
		waitFor(() -> server.getPushIds(user).size() >= ids.size());
		for (int i = 0; i < 4; i++)
		{
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(ids, server.getPushIds(user));
	}

	@Test
	public void aPushMessageIsANotificationThatOpensTheSplashWithTheSoundWhenEnabled() throws Exception
	{
		loginAsGuest();
		// The settings outlive a test in this process: the sounds are set as this job needs them.
		LoginSettings.getInstance().setGameSound(false);
		LoginSettings.getInstance().setGameReqSound(true);
		List<ShadowMediaPlayer> sounds = new ArrayList<>();
		// ShadowMediaPlayer refuses a data source it has no media info for, so every source gets
		// an empty one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		new GCMBroadcastReceiver().onReceive(app, new Intent(GCMBroadcastReceiver.RECEIVE).putExtra("payload", "Alice invites you"));
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
		assertEquals("Alice invites you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(1, sounds.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
		// The sound comes from the MediaPlayer, not from the channel, so it is not played twice.
		assertNull(app.getSystemService(NotificationManager.class).getNotificationChannel("hearts").getSound());

		LoginSettings.getInstance().setGameReqSound(false);
		new GCMBroadcastReceiver().onReceive(app, new Intent(GCMBroadcastReceiver.RECEIVE).putExtra("payload", "Bob invites you"));
		// With the request sound off, no further player is created.
		assertEquals(1, sounds.size());
	}

	@Test
	public void thePromotionComesByTheAlarmWhichIsScheduledAgainAlsoAfterAReboot() throws Exception
	{
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// An install referral that comes after the first start leaves the alarm scheduled.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		waitFor(() -> shadowOf(notifications).getNotification(12) != null);
		assertEquals("New table game", shadowOf(notifications).getNotification(12).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// A reboot drops the alarm scheduled again.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		// getNextScheduledAlarm removes the alarm it returns, so the second call shows only one
		// was scheduled.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void anInstallReferralIsSentToTheReferralService() throws Exception
	{
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=friends&utm_medium=invite"));
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> server.promotions.getReferrals().size() == 1);
		Map<String, String> sent = server.promotions.getReferrals().get(0);
		assertEquals("Hearts", sent.get("appname"));
		assertEquals("install", sent.get("actionname"));
		// The '&' between the referrer's parameters is sent as "__".
		assertEquals("utm_source=friends__utm_medium=invite", sent.get("actionlabel3"));
	}

	@Test
	public void afterFiveWonGamesTheRatePromptShowsAndRateNowOpensTheStore() throws Exception
	{
		// Four wins are stored, so the next won game is the fifth.
		openTable(4);
		Dialog prompt = won();
		assertNotNull(prompt);
		button(prompt, "Remind me later").performClick();
		assertFalse(prompt.isShowing());
		// After "Remind me later" the next win shows the prompt again. After "Rate Hearts" no
		// later win does.
		prompt = won();
		button(prompt, "Rate Hearts").performClick();
		Intent store = next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(GameConfig.STORE_URI, store.getData());
		assertNull(won());
	}

	@Test
	public void withoutAStoreAppThePromptReturnsAndNoThanksIsRemembered() throws Exception
	{
		openTable(4);
		// With this set, startActivity throws when no activity resolves the intent, as on a device
		// without a store app.
		shadowOf(app).checkActivities(true);
		button(won(), "Rate Hearts").performClick();
		button(won(), "No, thanks").performClick();
		assertNull(won());
	}

	/** Joins a public table with the given number of games already won, and opens the game screen. */
	private void openTable(long wonBefore) throws Exception
	{
		loginAsGuest();
		// The win count lives in preferences named by the app version, so the count is set there
		// before the table opens.
		app.getSharedPreferences("app_rater_version_" + MainApp.instance.getAppVersion(), 0).edit().putLong("game_count", wonBefore).commit();
		lobby.findViewById(R.id.join_table).performClick();
		waitFor(() -> MainApp.instance.getPendingTable() != null && shadowOf(app).peekNextStartedActivity() != null);
		table = MainApp.instance.getPendingTable().getJid();
		open(HeartsViewController.class, next());
	}

	/** The server's result of a game the local player won; returns the prompt it brought, if any. */
	private Dialog won()
	{
		// Earlier delayed work on the main looper runs first. The reset then leaves
		// getLatestDialog null unless this result shows a dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		ShadowDialog.reset();
		Ranking ranking = new Ranking(table);
		Participant me = new Participant(new Jid(MainApp.instance.getXmppConnection().getUser()));
		Participant robot = new Participant(new Jid("robot1@robots.cardgame.example"));
		// Only the robot has points, so the local player holds the lower score.
		robot.setScore(26);
		ranking.addEntry(me);
		ranking.addEntry(robot);
		MainApp.instance.onScoreUpdated(ranking);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static Button button(Dialog dialog, String text)
	{
		List<View> found = new ArrayList<>();
		// findViewsWithText takes an ArrayList and matches text containing the given words,
		// ignoring case. get(0) throws if no view has it.
		dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	private String loginAsGuest() throws Exception
	{
		GameLoginActivity login = open(GameLoginActivity.class, next());
		login.findViewById(R.id.guest_login).performClick();
		waitFor(() -> ((TextView) lobby.findViewById(R.id.user_name)).getText().toString().equals("Guest"));
		// The address the server keys push ids by.
		return LoginSettings.getInstance().getGuestId() + "@" + GameServer.VISITOR_DOMAIN;
	}

	private <T extends android.app.Activity> T open(Class<T> screen, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	private Intent next()
	{
		return shadowOf(app).getNextStartedActivity();
	}

	private static void click(SettingsActivity settings, Preference preference)
	{
		android.widget.ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i) == preference)
				settings.getPreferenceScreen().onItemClick(null, null, i, 0);
	}
}
