package com.alnolia.hearts.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alnolia.card.Card;
import com.alnolia.card.Hand;
import com.alnolia.card.Player;
import com.alnolia.hearts.game.HeartsSeat;
import com.alnolia.hearts.game.HeartsTable;

import talk.xmpp.Jid;

/**
 * A dealt hand, a pass and a trick through the game table's message queue, to the end of their
 * animations on the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTableTest
{
    @After
    public void endDirector()
    {
        // The director is shared across tests, so each test ends it.
        CCDirector.sharedDirector().end();
    }

    private static void run(int seconds)
    {
        // Moves Robolectric's clock on and runs what falls due, so animations timed in seconds
        // finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void dealPassAndTrick()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CCDirector.sharedDirector().attachInView(new View(activity));
        GameImages.init();
        GameViewHolder scene = new GameViewHolder();
        CCDirector.sharedDirector().runWithScene(scene);
        GameTable table = new GameTable(new Jid("table@hearts.game.example"), "t", 4, new ComponentLayer(scene.getGameLayer()));
        HeartsSeat me = new HeartsSeat(new HeartsTable(), new Jid("me@example"), "me", GameImages.defaultAvatar);
        me.setScore(1);
        table.addPlayer(me);
        Player[] others = new Player[3];
        for (int i = 0; i < 3; i++)
        {
            others[i] = new Player(new Hand(), new Jid("p" + i + "@example"), "p" + i, GameImages.botAvatar);
            others[i].setScore(i + 2);
            table.addPlayer(others[i]);
        }
        // 13 rounds, each giving the same value v to all four seats: 52 cards in all, 13 in each
        // hand.
        for (int v = 1; v <= 13; v++)
        {
            table.distributeCardTo(me, new Card(v));
            for (Player p : others)
            {
                table.distributeCardTo(p, new Card(v));
            }
        }
        run(10);
        assertEquals(13, me.getHand().size());
        // a seat's fan shows the dealt cards spread evenly about its middle
        List<Object> fan = new java.util.ArrayList<Object>();
        new ComponentLayer(scene.getGameLayer()).findSeatNode(others[0]).getFan().childIterator().forEachRemaining(fan::add);
        assertEquals(13, fan.size());
        // An even spread about the middle makes the first card's angle (of 13) the negative of the
        // last one's.
        assertEquals(-((CCNode) fan.get(0)).getRotation(), ((CCNode) fan.get(12)).getRotation(), 0.01f);

        table.removePassedCards(List.of(new Card(11), new Card(12), new Card(13)).iterator(), me.getHand());
        table.showPassedCardsReceivedAnimation(me, others[2], List.of(new Card(40), new Card(41), new Card(42)).iterator());
        run(10);
        // Three cards out and three in: 13 - 3 + 3 = 13.
        assertEquals(13, me.getHand().size());
        List<Object> held = new java.util.ArrayList<Object>();
        me.getHand().iterator().forEachRemaining(held::add);
        assertTrue(held.contains(new Card(40)) && !held.contains(new Card(11)));

        Player[] order = { me, others[0], others[1], others[2] };
        List<Card> trick = List.of(new Card(2), new Card(15), new Card(16), new Card(17));
        // Each seat, in turn order, takes its card out of its hand and then plays it to the trick.
        for (int i = 0; i < 4; i++)
        {
            table.removeCard(order[i].getHand(), trick.get(i));
            table.showPlayerMove(order[i], trick.get(i));
        }
        run(5);
        assertEquals(4, table.getTrick().getCards().getCardCount());
        // others[1] wins the trick, so after the animation the trick is empty and that player's
        // points are 1.
        table.showTrickWonAnimation(others[1], 0, trick.iterator());
        run(5);
        assertEquals(0, table.getTrick().getCards().getCardCount());
        assertEquals(1, others[1].getPoints());
        // 13 cards minus the one played to the trick.
        assertEquals(12, me.getHand().size());
        // The table's message queue has been worked off.
        assertFalse(table.isProcessing());
    }
}
