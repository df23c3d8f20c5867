package com.alnolia.hearts.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alnolia.card.Card;
import com.alnolia.card.Suit;
import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.hearts.gameview.GameViewHolder;
import com.alnolia.table.WrapperNode;

/**
 * Selecting cards in the local hand by touch, on the game scene run by the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandLayerTest
{
    @After
    public void endDirector()
    {
        // The director is shared across tests, so each test ends it to leave no scene for the next
        // one.
        CCDirector.sharedDirector().end();
    }

    private static void tap(HandLayer layer, Card card)
    {
        WrapperNode node = layer.cardFor(card);
        CGRect box = node.getBoundingBox();
        float x = CGRect.midX(box);
        // Touch events count y down from the top of the window, and cocos2d counts it up from the
        // bottom, so the card's middle is flipped against the window height.
        float y = CCDirector.sharedDirector().winSize().height - CGRect.midY(box);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap.
        CCTouchDispatcher.sharedDispatcher().touches(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        CCTouchDispatcher.sharedDispatcher().touches(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch posted before the test reads the selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Integer> selection(HeartsTable table)
    {
        List<Integer> values = new ArrayList<Integer>();
        // The selection is read in the order it is kept, so the assertions below also check that
        // order.
        for (Iterator it = table.selectionIterator(); it.hasNext();)
        {
            values.add(((Card) it.next()).getValue());
        }
        return values;
    }

    @Test
    public void tapsSelectPlayableCardsUpToTheTrickSize()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CCDirector.sharedDirector().attachInView(new View(activity));
        GameImages.init();
        GameViewHolder scene = new GameViewHolder();
        CCDirector.sharedDirector().runWithScene(scene);

        HeartsTable table = new HeartsTable();
        HandLayer layer = new HandLayer(table, GameImages.handImage);
        layer.setAnchorPoint(0, 0);
        scene.getGameLayer().addChild(layer);
        for (int value : new int[] { 3, 5, 27, 40 })
        {
            table.add(new Card(value));
        }

        // passing three cards: a fourth tap drops the first one picked; every players listener hears them
        List<Object> heard = new ArrayList<Object>(), heardToo = new ArrayList<Object>();
        table.addSelectionListener(cards -> cards.forEachRemaining(heard::add));
        table.addSelectionListener(cards -> cards.forEachRemaining(heardToo::add));
        table.setTrickSize(3);
        // With a trick size of 3, taps on 3, 5 and 27 fill the selection, and the tap on 40 pushes
        // 3 out, leaving 5, 27, 40.
        for (int value : new int[] { 3, 5, 27, 40 })
        {
            tap(layer, new Card(value));
        }
        assertEquals(List.of(5, 27, 40), selection(table));
        // Earlier taps were heard too, so only the last three cards heard are compared.
        assertEquals(List.of(new Card(5), new Card(27), new Card(40)), heard.subList(heard.size() - 3, heard.size()));
        assertEquals(heard, heardToo);

        // playing to a club lead: only clubs can be picked
        table.clearSelection();
        table.setTrickSize(1);
        table.setLeadSuit(Suit.EClubs);
        // Called after the trick size and lead suit change, before the taps below are judged
        // against them.
        layer.onSelectionChanged(true);
        tap(layer, new Card(27));
        assertEquals(List.of(), selection(table));
        tap(layer, new Card(5));
        assertEquals(List.of(5), selection(table));
    }
}
