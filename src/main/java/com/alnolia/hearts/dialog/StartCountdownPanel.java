/*
 * Pre-game panel showing a title image, a blinking title line and a countdown message, with added
 * child nodes laid out in a row under the title. It registers as a swallowing touch delegate at
 * priority 0 and returns true from every touch callback, so while registered it claims each touch;
 * cleanup removes it. setCountdown starts or stops a repeating action that calls updateStartTime
 * once a second to rewrite the countdown label. The active and showing flags are only stored and
 * returned here.
 */
package com.alnolia.hearts.dialog;

import android.view.MotionEvent;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.ChildList;
import com.alnolia.table.SyncNode;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class StartCountdownPanel extends ChildList implements org.cocos2d.protocols.CCTouchDelegateProtocol {

    private CCLabel titleLabel, countdownLabel;
    private CCSprite titleSprite;
    private boolean active = false;
    private boolean showing = true;
    /**
     * -1 means no countdown: setCountdown then clears the label and starts no loop.
     */
    private float countdown = -1;

    public StartCountdownPanel(String name) {
        super(name);
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);
        CGSize size = getBoundingBox().size;
        titleSprite = CCSprite.sprite(GameImages.titleImage);
        // Title image flush with the top edge and centred; all positions use the size the panel
        // has when constructed.
        titleSprite.setPosition(size.width / 2, size.height - CGRect.height(titleSprite.getBoundingBox()) / 2);

        titleLabel = CCLabel.makeLabel("===Playing for 100 points===", "Arial-BoldMT", GameImages.fontSize + 5);
        titleLabel.setColor(ccColor3B.ccBLUE);
        titleLabel.setPosition(size.width / 2, 3 * GameImages.fontSize);
        titleLabel.runAction(CCRepeatForever.action(CCBlink.action(1, 1)));
        countdownLabel = CCLabel.makeLabel(" ", "Arial-BoldMT", GameImages.fontSize * 1.5f);
        countdownLabel.setColor(ccColor3B.ccBLACK);
        // The countdown line sits one label height above the title line; both labels are at z 1
        // over the title image.
        countdownLabel.setPosition(size.width / 2,
                titleLabel.getPosition().y + countdownLabel.getBoundingBox().size.height);
        addChild(countdownLabel, 1);
        addChild(titleSprite);
        addChild(titleLabel, 1);
    }

    public final void updateStartTime() {
        String msg;
        // Decrements before formatting: starting from 3 the label reads 2, 1, 0 and then "Game
        // will start soon" on later ticks; a value of 0.5 becomes -0.5 and shows as 0 through the
        // int cast.
        if (countdown > 0) {
            countdown -= 1;
            msg = String.format("Game will start in %s seconds", (int) countdown);
        } else {
            msg = "Game will start soon";
        }
        countdownLabel.setString(msg);
    }

    public void setCountdown(float countdown) {
        this.countdown = countdown;
        // Stopping first keeps an earlier loop from running beside the new one, which would
        // decrement twice per second.
        countdownLabel.stopAllActions();
        if (this.countdown == -1) {
            countdownLabel.setString(" ");
        } else {
            // updateStartTime is invoked by name once a second
            CCRepeatForever action = CCRepeatForever.action(CCSequence.actions(
                    CCCallFunc.action(this, "updateStartTime"),
                    CCDelayTime.action(1f)));
            // The sequence starts with the call, so the first update happens at once and each
            // later one after a one-second delay.
            countdownLabel.runAction(action);
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
    }

    @Override
    public void addNode(SyncNode card) {
        // The position is computed before super.addNode, so childCount() counts only the nodes
        // already present.
        card.setPosition(layoutPosition(card));
        super.addNode(card);
    }

    protected CGPoint layoutPosition(SyncNode node) {
        CGPoint point = null;

        // Example with fontSize 20 and nodes 60 wide: the first node goes to x 20, the second to
        // 20 + 10 + 60 = 90, the third to 160, the fourth to 230, and a fifth or later back at 20.
        // All share one y, the panel height minus 1.25 title-image heights.
        switch (childCount()) {
            case 0:
                point = CGPoint.ccp(GameImages.fontSize, CGRect.height(getBoundingBox()) - CGRect.height(titleSprite.getBoundingBox()) * 5 / 4);
                break;
            case 1:
                point = CGPoint.ccp(GameImages.fontSize + (10) + (childCount() * CGRect.width(node.getBoundingBox())),
                        CGRect.height(getBoundingBox()) - CGRect.height(titleSprite.getBoundingBox()) * 5 / 4);
                break;
            case 2:
                point = CGPoint.ccp(GameImages.fontSize + 20 + (childCount() * CGRect.width(node.getBoundingBox())),
                        CGRect.height(getBoundingBox()) - CGRect.height(titleSprite.getBoundingBox()) * 5 / 4);
                break;
            case 3:
                point = CGPoint.ccp(GameImages.fontSize + 30 + (childCount() * CGRect.width(node.getBoundingBox())),
                        CGRect.height(getBoundingBox()) - CGRect.height(titleSprite.getBoundingBox()) * 5 / 4);
                break;
            default:
                point = CGPoint.ccp(GameImages.fontSize,
                        CGRect.height(getBoundingBox()) - CGRect.height(titleSprite.getBoundingBox()) * 5 / 4);
        }
        return point;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent arg0) {
        // Returning true claims every touch, which with swallowing keeps lower delegates from
        // seeing it.
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent arg0) {
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent arg0) {
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent arg0) {
        return true;
    }

    public void setActive(boolean status) {
        // Stored for callers only; nothing in this class reads it.
        active = status;
    }

    public boolean getActive() {
        return active;
    }

    public void setShowing(boolean status) {
        showing = status;
    }

    public boolean isShowing() {
        return showing;
    }
}
