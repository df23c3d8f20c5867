package com.alnolia.hearts.gameview;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.function.BooleanSupplier;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.menus.CCMenu;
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
import org.robolectric.shadows.ShadowToast;

import com.alnolia.card.Card;
import com.alnolia.card.Player;
import com.alnolia.hearts.LoginSettings;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.activities.GameLoginActivity;
import com.alnolia.hearts.activities.HeartsActivity;
import com.alnolia.hearts.dialog.GameOverLayer;
import com.alnolia.hearts.dialog.HandLayer;
import com.alnolia.hearts.dialog.LeaveGameDialog;
import com.alnolia.hearts.dialog.ScorePanel;
import com.alnolia.hearts.dialog.SeatMarker;
import com.alnolia.hearts.game.GameState;
import com.alnolia.hearts.game.HeartsSeat;
import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.hearts.rules.CardIterators;
import com.alnolia.table.WrapperNode;

import gameserver.GameServer;
import talk.xmpp.XmppSocket;

/**
 * The game screen's jobs, from a public table joined through MainApp against the stand-in server
 * to the end of their animations.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartsViewControllerTest
{
    private GameServer server;
    private HeartsViewController screen;
    private HeartsSeat me;
    private ActivityController<HeartsViewController> activity;
    private ActivityController<HeartsActivity> lobby;

    @Before
    public void joinPublicTable() throws Exception
    {
        server = new GameServer("stubs/gameserver/users.txt");
        System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
        // Port 0 lets the server pick a free port, and the port it returns reaches the app's
        // socket.
        System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(server.start(0)));
        // The same guest id is used later to sign in again from a second socket.
        LoginSettings.getInstance().setGuestId("g77");
        MainApp.instance.loginAsGuest();
        // Reading the local user may fail with an AssertionError before the login completes; that
        // counts as not yet signed in.
        until(() -> { try { return MainApp.instance.getLocalUser() != null; } catch (AssertionError e) { return false; } });
        MainApp.instance.joinPublicTable();
        // The game screen is built only after the server has given a table to join.
        until(() -> MainApp.instance.getPendingTable() != null);
        lobby = Robolectric.buildActivity(HeartsActivity.class).setup();
        activity = Robolectric.buildActivity(HeartsViewController.class).setup();
        screen = activity.get();
        me = screen.presenter.getLocalPlayer();
    }

    @After
    public void stop() throws Exception
    {
        System.clearProperty("hearts.matchpoints");
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.token");
        LoginSettings.getInstance().clearLogin();
        // Screens go first, then the logout, and the server stops only after the app reports it is
        // disconnected.
        activity.pause().stop().destroy();
        lobby.pause().stop().destroy();
        MainApp.instance.logout();
        until(() -> MainApp.instance.isDisconnected());
        server.stop();
    }

    private static void run(int tenths)
    {
        for (int i = 0; i < tenths; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
    }

    /** Waits for the condition, for 30 s at most, the game's clock going on meanwhile. */
    private static void until(BooleanSupplier done) throws InterruptedException
    {
        // Each poll also moves the game clock on 100 ms. 30 s gives 600 polls, up to 60 s of game
        // time.
        waitFor(() -> {
            run(1);
            return done.getAsBoolean();
        }, 30);
    }

    private static List<Card> cards(Player player)
    {
        return cards(player.getHand().iterator());
    }

    private static List<Card> cards(Iterator it)
    {
        List<Card> cards = new ArrayList<Card>();
        it.forEachRemaining(c -> cards.add((Card) c));
        return cards;
    }

    private GameTouchLayer layer()
    {
        return ((GameViewHolder) CCDirector.sharedDirector().getRunningScene()).getGameLayer();
    }

    private static <T> T find(CCNode root, Class<T> type)
    {
        for (Object child : root.getChildren())
        {
            // Depth first; the first match found wins.
            T found = type.isInstance(child) ? type.cast(child) : find((CCNode) child, type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The nodes of the type under the node, depth first. */
    private static <T> List<T> children(CCNode root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Object child : root.getChildren())
        {
            if (type.isInstance(child))
                found.add(type.cast(child));
            found.addAll(children((CCNode) child, type));
        }
        return found;
    }

    private void passThree() throws Exception
    {
        List<Card> passed = new ArrayList<Card>(cards(me).subList(0, 3));
        for (Card card : passed)
            me.getTable().addToSelection(card);
        run(1);
        layer().passButtonTapped(null);
        // The pass is over when the hand is back to 13 cards and the first card passed is gone.
        until(() -> me.getHand().size() == 13 && !cards(me).contains(passed.get(0)));
        run(35); // the cards passed in stay raised for 3 s
    }

    /** Plays the first card the server takes on each turn until the hand holds the given number of cards. */
    private void playUntil(int left) throws Exception
    {
        while (me.getHand().size() > left)
        {
            until(() -> screen.presenter.gameState == GameState.STATE_MAKE_TURN && me.isReady());
            HeartsTable hand = me.getTable();
            int before = hand.size();
            for (Card card : cards(me))
            {
                // Cards the rules refuse are skipped without being selected.
                if (!CardIterators.canPlay(hand.iterator(), hand.getLeadSuit(), card, hand.isHeartBroken(), hand.isPassCards()))
                    continue;
                hand.addToSelection(card);
                run(1);
                layer().playMoveButtonTapped(null);
                // Done when the card has left the hand or the selection has been cleared.
                until(() -> hand.size() < before || !hand.selectionIterator().hasNext());
                // The selection clears at the tap; on a loaded machine the server's answer may come later.
                if (hand.size() == before)
                    run(20);
                if (hand.size() < before)
                    break;
            }
            // Exactly one card leaves the hand each turn.
            assertEquals(before - 1, hand.size());
            // 3 s of game time for the trick's animations before the next turn.
            run(30);
        }
    }

    @Test
    public void tableOpensWithItsPlayersAndTheDealtHandIsPassed() throws Exception
    {
        int players = 0;
        for (Iterator it = screen.presenter.playerIterator(); it.hasNext(); it.next())
            players++;
        assertEquals(4, players);
        assertNotNull(me);
        until(() -> me.getHand().size() == 13);
        List<Card> passed = new ArrayList<Card>(cards(me).subList(0, 3));

        passThree();
        for (Card card : passed)
            assertFalse(cards(me).contains(card));
    }

    private int tricksTaken()
    {
        int tricks = 0;
        for (Iterator it = screen.presenter.playerIterator(); it.hasNext();)
            tricks += ((Player) it.next()).getPoints();
        return tricks;
    }

    /** Taps the top corner of the card that the next card leaves uncovered, above the player's avatar. */
    private static void tap(HandLayer hand, WrapperNode card)
    {
        CGRect box = card.getBoundingBox(), panel = hand.getParent().getBoundingBox();
        // 2 points right of the card's left edge and 3 below its top, in touch y that counts down.
        // For example, a card top at 100 in a window 320 high gives y = 223 - panel.origin.y.
        float x = box.origin.x + 2 + panel.origin.x;
        float y = CCDirector.sharedDirector().winSize().height - CGRect.maxY(box) + 3 - panel.origin.y;
        long now = SystemClock.uptimeMillis();
        CCTouchDispatcher.sharedDispatcher().touches(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        CCTouchDispatcher.sharedDispatcher().touches(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        run(1);
    }

    private boolean heartsBrokenShown;

    private boolean myTurn()
    {
        // The hearts broken animation does not stay, so it is noted whenever the turn is polled.
        heartsBrokenShown |= layer().getChildByTag(ViewTag.HEART_BROKEN_ANIMATION_TAG.ordinal()) != null;
        return screen.presenter.gameState == GameState.STATE_MAKE_TURN && me.isReady();
    }

    @Test
    public void onlyLegalCardsCanBePlayedTricksAreTakenAndHeartsBrokenIsShown() throws Exception
    {
        // In the background the turn is also notified.
        ActivityManager manager = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list puts the app out of the foreground.
        shadowOf(manager).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        until(() -> me.getHand().size() == 13);
        passThree();
        while (me.getHand().size() > 0)
        {
            until(this::myTurn);
            HandLayer hand = find(layer(), HandLayer.class);
            List<Card> legal = new ArrayList<Card>();
            WrapperNode refused = null, playable = null;
            for (Iterator it = hand.childIterator(); it.hasNext();)
            {
                WrapperNode node = (WrapperNode) it.next();
                if (node.isEnabled())
                    legal.add((playable = node).getTarget());
                else
                    refused = node;
            }
            // A dimmed card is not taken; the card beneath it may be.
            if (refused != null)
                tap(hand, refused);
            if (!me.getTable().selectionIterator().hasNext())
                tap(hand, playable);
            assertEquals(1, cards(me.getTable().selectionIterator()).size());
            assertTrue(legal.containsAll(cards(me.getTable().selectionIterator())));
            int before = me.getHand().size();
            layer().playMoveButtonTapped(null);
            until(() -> me.getHand().size() < before);
            // After the first card of the round, waits until the first trick is counted.
            if (before == 13)
                until(() -> tricksTaken() == 1);
            // 3 s of game time, polling after each tenth so a short animation is not missed.
            for (int i = 0; i < 30; i++, myTurn())
                run(1);
        }
        until(() -> layer().getChildByTag(ViewTag.GAME_RESULT_SCREEN_TAG.ordinal()) != null);
        assertTrue(heartsBrokenShown);
        Notification turn = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Your turn", turn.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Plays the dealt round, which ends the match. */
    private void playTheMatch() throws Exception
    {
        // One match point makes the single dealt round end the match.
        System.setProperty("hearts.matchpoints", "1");
        until(() -> me.getHand().size() == 13);
        passThree();
        playUntil(0);
        until(() -> layer().getChildByTag(ViewTag.GAME_RESULT_SCREEN_TAG.ordinal()) != null);
    }

    /** At game end the user watches: its seat shows "Sit Here", and playing again takes it. */
    @Test
    public void theMatchResultAndMoneyDialogThenPlayAgainTakesTheFreedSeat() throws Exception
    {
        playTheMatch();
        // Each rank shown is the standing by the match's points: 1 for the fewest, ties share one.
        TreeMap<Integer, Integer> rankOfPoints = new TreeMap<Integer, Integer>();
        for (ScorePanel panel : children(layer().getChildByTag(ViewTag.GAME_RESULT_SCREEN_TAG.ordinal()), ScorePanel.class))
        {
            List<String> shown = new ArrayList<String>();
            for (CCLabel label : children(panel, CCLabel.class))
                shown.add(label.getString());
            // "Total Points: " is 14 characters long, and "Rank " is 5.
            int points = Integer.parseInt(shown.stream().filter(t -> t.startsWith("Total Points: ")).findFirst().get().substring(14));
            int rank = Integer.parseInt(shown.stream().filter(t -> t.startsWith("Rank ")).findFirst().get().substring(5));
            // Equal points must show equal ranks.
            assertEquals(rank, (int) rankOfPoints.getOrDefault(points, rank));
            rankOfPoints.put(points, rank);
        }
        // Ranks, ordered by rising points, run 1, 2, 3 with no gaps; for example, points 3, 5, 5
        // and 13 give ranks 1, 2, 2 and 3.
        assertEquals(IntStream.rangeClosed(1, rankOfPoints.size()).boxed().collect(Collectors.toList()), new ArrayList<Integer>(rankOfPoints.values()));
        AlertDialog money = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Money information:", shadowOf(money).getTitle());
        assertTrue(shadowOf(money).getMessage().toString().startsWith("You finished #"));
        until(() -> find(layer(), SeatMarker.class) != null);
        // At game end the user is unseated and watches.
        assertNull(screen.presenter.getLocalPlayer());
        // 11 s of game time before play again is offered.
        run(110);
        until(() -> find(layer(), GameOverLayer.class) != null);
        find(layer(), GameOverLayer.class).onAcceptTapped(null);
        until(() -> screen.presenter.getLocalPlayer() != null && screen.presenter.getLocalPlayer().getHand().size() == 13);
        assertNull(find(layer(), SeatMarker.class));
    }

    @Test
    public void leavingAtGameOverClosesTheTable() throws Exception
    {
        playTheMatch();
        run(110);
        until(() -> find(layer(), GameOverLayer.class) != null);
        find(layer(), GameOverLayer.class).onDenyTapped(null);
        until(() -> screen.isFinishing());
    }

    /** The match ends while another screen covers the game: its result is taken, and play again is offered on return. */
    @Test
    public void theResultThatComesWhileTheScreenIsCoveredIsTaken() throws Exception
    {
        System.setProperty("hearts.matchpoints", "1");
        until(() -> me.getHand().size() == 13);
        passThree();
        playUntil(1);
        until(() -> myTurn());
        me.getTable().addToSelection(cards(me).get(0));
        run(1);
        layer().playMoveButtonTapped(null);
        activity.pause();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Money information:".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertFalse(ShadowToast.showedToast("No stats found for this game"));
        activity.resume();
        until(() -> find(layer(), GameOverLayer.class) != null);
    }

    @Test
    public void backKeyAsksThenLeavesTheFullTable() throws Exception
    {
        // Cancel, touched on the dialog's menu, keeps the player at the table.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(3);
        // Cancel is the menu's second item.
        CCMenu menu = find(find(CCDirector.sharedDirector().getRunningScene(), LeaveGameDialog.class), CCMenu.class);
        CGRect cancel = menu.getChildren().get(1).getBoundingBox();
        // Converting (0, 0) and (1, 1) gives the menu's offset and scale against the window.
        // Undoing them takes Cancel's middle back to window points, with y flipped for the touch.
        CGPoint origin = menu.convertToNodeSpace(CGPoint.ccp(0, 0)), unit = menu.convertToNodeSpace(CGPoint.ccp(1, 1));
        float x = (CGRect.midX(cancel) - origin.x) / (unit.x - origin.x);
        float y = CCDirector.sharedDirector().winSize().height - (CGRect.midY(cancel) - origin.y) / (unit.y - origin.y);
        long now = SystemClock.uptimeMillis();
        CCTouchDispatcher.sharedDispatcher().touches(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        CCTouchDispatcher.sharedDispatcher().touches(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        until(() -> find(CCDirector.sharedDirector().getRunningScene(), LeaveGameDialog.class) == null);
        assertFalse(screen.isFinishing());
        assertNotNull(screen.presenter.getLocalPlayer());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(1);
        LeaveGameDialog dialog = find(CCDirector.sharedDirector().getRunningScene(), LeaveGameDialog.class);
        assertNotNull(dialog);
        dialog.forceQuitButtonTapped(null);
        until(() -> screen.isFinishing());
        // The screen's static instance is cleared once it finishes.
        assertNull(HeartsViewController.getInstance());
    }

    /** Signed in elsewhere while seated, the guest logs in again: the lobby rejoins the table on a new game screen. */
    @Test
    public void signedInElsewhereThenLoggedInAgainTheTableShowsWithItsCards() throws Exception
    {
        until(() -> me.getHand().size() == 13);
        // A guest taps "Play as guest" on the login screen that opens over the game.
        signedInElsewhereThenTaps(R.id.guest_login, GameServer.VISITOR_DOMAIN, "g77", "g77");
        backAtTheTable();

        // Bob taps "Login with Facebook" there: the game screen goes, and the lobby logs him in.
        System.setProperty("facebook.id", "1002");
        System.setProperty("facebook.token", "token-1002");
        signedInElsewhereThenTaps(R.id.facebook_login, GameServer.VISITOR_DOMAIN, "g77", "g77");
        TextView name = (TextView) lobby.get().findViewById(R.id.user_name);
        until(() -> name.getText().toString().equals("Bob"));
        lobby.get().findViewById(R.id.quick_play).performClick();
        backAtTheTable();

        // Bob, seated, is signed in elsewhere; "Login with Facebook" brings him back to his table.
        signedInElsewhereThenTaps(R.id.facebook_login, "game.xmpp.cardgame.example", "fb_1002", "token-1002");
        backAtTheTable();
    }

    /**
     * The same user signs in on another device: the session ends and the login screen opens over
     * the game. The button is touched there; the game screen comes back and goes, and the lobby
     * comes back.
     */
    private void signedInElsewhereThenTaps(int button, String domain, String user, String password) throws Exception
    {
        String stream = "<stream:stream to='" + domain + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
        // A second raw connection signs in as the same user with SASL PLAIN ("\0" user "\0"
        // password, in Base64), which ends the app's session.
        try (Socket other = new Socket("127.0.0.1", Integer.getInteger(XmppSocket.PORT_PROPERTY)))
        {
            VirtualGiftsTest.send(other, stream + "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                    + Base64.getEncoder().encodeToString(("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8)) + "</auth>", "<success");
            // Binding a resource completes that second sign-in.
            VirtualGiftsTest.send(other, stream + "<iq type='set' id='b'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>", "</iq>");
        }
        // The game screen is stopped so the login screen can open over it.
        activity.pause().stop();
        until(() -> GameLoginActivity.class.getName().equals(opened()));
        ActivityController<GameLoginActivity> login = Robolectric.buildActivity(GameLoginActivity.class).setup();
        login.get().findViewById(button).performClick();
        // The login screen closes itself after the tap.
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        activity.restart().resume();
        until(() -> screen.isFinishing());
        // The lobby is paused and resumed as it would be when the game screen over it goes.
        lobby.pause().resume();
    }

    /** The lobby opens a new game screen, which shows the player's 13 cards. */
    private void backAtTheTable() throws Exception
    {
        // opened() takes the intent off the record, so each started screen is seen only once.
        until(() -> screen.isFinishing() && HeartsViewController.class.getName().equals(opened()));
        ActivityController<HeartsViewController> old = activity;
        activity = Robolectric.buildActivity(HeartsViewController.class).setup();
        old.pause().stop().destroy();
        screen = activity.get();
        // Each of the 13 cards is one child of the hand layer.
        until(() -> find(layer(), HandLayer.class) != null && find(layer(), HandLayer.class).getChildren().size() == 13);
    }

    /** The class of the next screen started, or null. */
    private static String opened()
    {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
