package com.alnolia.hearts.gameview;

import static com.alnolia.hearts.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alnolia.card.Contact;
import com.alnolia.hearts.GameConfig;
import com.alnolia.hearts.LoginSettings;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.dialog.PlayerTimer;
import com.alnolia.table.SeatNode;
import com.alnolia.virtualGifts.GiftItem;
import com.alnolia.virtualGifts.VirtualGiftsActivity;

import gameserver.GameServer;
import talk.xmpp.XmppSocket;

/**
 * The gift jobs against the stand-in server (gift store gifts.txt, sheet gifts_icons_large.png: 3
 * columns of 96-pixel tiles red, green, blue / yellow, magenta, cyan): a guest logs in, which loads
 * the store, and joins a public table.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualGiftsTest
{
    private GameServer server;
    private int port;
    private HeartsViewController screen;
    private ActivityController<HeartsViewController> table;

    @Before
    public void loginAndJoinTable() throws Exception
    {
        server = new GameServer("stubs/gameserver/users.txt");
        // The port returned here is the one the client reaches through the properties below, and
        // the one Bob's socket uses.
        port = server.start(0);
        System.setProperty(XmppSocket.HOST_PROPERTY, "127.0.0.1");
        System.setProperty(XmppSocket.PORT_PROPERTY, String.valueOf(port));
        // The hash is cleared first, so the wait for "gifts-1" can pass only once this login has
        // loaded the store.
        LoginSettings.getInstance().setGiftsHash(null);
        LoginSettings.getInstance().setGuestId("g78");
        MainApp.instance.loginAsGuest();
        until(() -> "gifts-1".equals(LoginSettings.getInstance().getGiftsHash()));
        // Joining starts only after the store has loaded, and the screen is set up only after the
        // join has left a pending table.
        MainApp.instance.joinPublicTable();
        until(() -> MainApp.instance.getPendingTable() != null);
        table = Robolectric.buildActivity(HeartsViewController.class).setup();
        screen = table.get();
    }

    @After
    public void stop() throws Exception
    {
        table.pause().stop().destroy();
        // Logged out, so that the session makes no new attempt against the next test's server.
        MainApp.instance.logout();
        // The server stops only once the client reports it is disconnected.
        until(() -> MainApp.instance.isDisconnected());
        server.stop();
    }

    /** Waits for the condition, for 10 s at most, the game's clock going on meanwhile. */
    private static void until(BooleanSupplier done) throws InterruptedException
    {
        waitFor(() -> {
            // Each poll moves the main looper on by 100 ms, so the game's timers and posted work
            // run while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The picture on the badge (the tapped sprite in the timer bubble) of the player's seat under the node. */
    private static Bitmap badge(CCNode node, Contact player)
    {
        for (CCNode child : node.getChildren())
        {
            // A timer is assumed to sit only under a SeatNode, and the player is matched by
            // identity. The result is the first match, depth first, or null when no seat of that
            // player has a timer.
            if (child instanceof PlayerTimer && ((SeatNode) node).getPlayer() == player)
                for (CCNode sprite : child.getChildren())
                    if (sprite.getZOrder() == 2)
                        return ((CCSprite) sprite).getTexture().getBitmap();
            Bitmap found = badge(child, player);
            if (found != null)
                return found;
        }
        return null;
    }

    private static boolean shows(Contact player, int color)
    {
        Bitmap photo = badge(CCDirector.sharedDirector().getRunningScene(), player);
        // A 96-pixel width means a sheet tile; (48, 48) is its centre, whose colour tells which
        // tile it is.
        return photo != null && photo.getWidth() == 96 && photo.getPixel(48, 48) == color;
    }

    /** Taps the table row by row until a tap lands on an avatar; the gift store opens for that player. */
    private VirtualGiftsActivity openStore(Contact[] tapped)
    {
        // Cleared so that a selection left from an earlier opening does not stop the scan before
        // the first tap.
        screen.selectedPlayer = null;
        CGSize size = CCDirector.sharedDirector().winSize();
        // The scan goes in 10-pixel steps, row by row from the top, and stops at the first tap
        // that selects a player.
        for (int y = 0; y < size.height && screen.selectedPlayer == null; y += 10)
            for (int x = 0; x < size.width && screen.selectedPlayer == null; x += 10)
            {
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same time and point make one tap. The idle below runs
                // what the tap posted.
                CCTouchDispatcher.sharedDispatcher().touches(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                CCTouchDispatcher.sharedDispatcher().touches(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
            }
        tapped[0] = screen.selectedPlayer;
        // The store is not started by itself, so it is built from the recorded intent, which must
        // name the tapped player.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VirtualGiftsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tapped[0].getJid().asString(), intent.getStringExtra("PlayerId"));
        return Robolectric.buildActivity(VirtualGiftsActivity.class, intent).setup().get();
    }

    /** Shows a category, taps one of its gifts, then a button of the buy dialog. */
    private static void buy(VirtualGiftsActivity store, int category, int gift, int button)
    {
        ListView categories = store.findViewById(R.id.virtual_item_list);
        // Position and id are both the category index.
        categories.performItemClick(categories.getChildAt(category), category, category);
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) store.findViewById(R.id.items_grid)).getChildAt(gift).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Either buy button closes the store.
        assertTrue(store.isFinishing());
    }

    @Test
    public void afterLoginTheStoreLoadsAndTheSheetIsCutIntoIcons() throws Exception
    {
        assertEquals(3, MainApp.instance.getGiftList().getCategories().size());
        assertEquals(3, GameConfig.maxItems);
        // Index 4 on a 3-column sheet is row 1, column 1, which is the magenta tile.
        Bitmap cake = MainApp.instance.getGiftIcon(4);
        assertEquals(96, cake.getWidth());
        assertEquals(96, cake.getHeight());
        assertEquals(Color.rgb(200, 50, 200), cake.getPixel(48, 48));
    }

    @Test
    public void tappingAnAvatarOpensTheStoreWithItsGiftsAndTheCoins() throws Exception
    {
        VirtualGiftsActivity store = openStore(new Contact[1]);
        assertEquals("Your coins: $1000", ((TextView) store.findViewById(R.id.chips_label)).getText().toString());
        ListView categories = store.findViewById(R.id.virtual_item_list);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Flowers", ((TextView) categories.getChildAt(1).findViewById(R.id.category_name)).getText().toString());
        GridView gifts = store.findViewById(R.id.items_grid);
        assertEquals("Wine", ((TextView) gifts.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        assertEquals("$120", ((TextView) gifts.getChildAt(1).findViewById(R.id.item_cost)).getText().toString());
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        assertEquals("Chocolates", ((GiftItem) gifts.getAdapter().getItem(1)).getName());
    }

    @Test
    public void aGiftBoughtCostsCoinsAndFliesToTheSeatUntilTheCoinsRunShort() throws Exception
    {
        Contact[] player = new Contact[1];
        VirtualGiftsActivity store = openStore(player);
        assertSame(GameConfig.PLAYER_GIFT, badge(CCDirector.sharedDirector().getRunningScene(), player[0]));
        // The first category's second gift is Wine at 120, so 1000 - 120 = 880 coins.
        buy(store, 0, 1, R.id.buy_btn);
        until(() -> "880".equals(MainApp.instance.getCoins()) && shows(player[0], Color.rgb(40, 180, 60)));

        // Chocolates (600) for each of the four players: the first is bought, then the coins run short.
        buy(openStore(player), 2, 1, R.id.buy_to_allbtn);
        until(() -> "Not enough money to purchase gifts...!!".equals(ShadowToast.getTextOfLatestToast()));
        // 880 - 600 = 280. A second 600 is more than 280, so only the first player gets
        // chocolates.
        assertEquals("280", MainApp.instance.getCoins());
        assertEquals("280", screen.presenter.getLocalPlayer().getStatus());
        Contact first = (Contact) screen.presenter.playerIterator().next();
        until(() -> shows(first, Color.rgb(30, 200, 210)));
    }

    @Test
    public void aGiftFromAnotherPlayerArrivesAtItsSeat() throws Exception
    {
        Contact me = screen.presenter.getLocalPlayer();
        try (Socket bob = new Socket("127.0.0.1", port))
        {
            // Bob speaks XMPP on his own socket. SASL PLAIN carries "\0user\0password" in Base64.
            // After success the stream header is sent again before binding.
            String stream = "<stream:stream to='game.xmpp.cardgame.example' xmlns='jabber:client' "
                    + "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
            send(bob, stream + "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
                    + Base64.getEncoder().encodeToString("\0fb_1002\0token-1002".getBytes(StandardCharsets.UTF_8)) + "</auth>", "<success");
            send(bob, stream + "<iq type='set' id='b'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>", "</iq>");
            // Index 3 is row 1, column 0, the yellow tile checked below.
            send(bob, "<iq type='set' id='g' to='fb_1002@game.xmpp.cardgame.example'><query xmlns='game:iq:giftbuy'><table_id>"
                    + screen.presenter.getTableId() + "</table_id><friend_id>" + me.getJid() + "</friend_id><index>3</index><cost>300</cost></query></iq>",
                    "game:iq:recvgift");
        }
        until(() -> shows(me, Color.rgb(230, 200, 30)));
    }

    /** Sends XML on Bob's own connection and reads until the server's answer holds the text. */
    static void send(Socket socket, String xml, String answer) throws Exception
    {
        OutputStream out = socket.getOutputStream();
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.flush();
        InputStream in = socket.getInputStream();
        StringBuilder read = new StringBuilder();
        byte[] buffer = new byte[4096];
        // The loop ends once the answer is seen or read returns -1. It blocks while the server
        // keeps the socket open without sending the answer.
        for (int n; read.indexOf(answer) < 0 && (n = in.read(buffer)) > 0;)
            read.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
    }
}
