/*
 * Builds an end-of-game result card for one participant. setResult copies the participant's name,
 * avatar, flags, points, total and prize into fields and then calls buildLabels, which creates the
 * children and stacks them from the top down: status text, framed avatar, name, points, total
 * points and an optional prize line. showRank later stamps a rank onto the framed avatar, which it
 * finds by tag 1, so it only does anything after setResult has run.
 */
package com.alnolia.hearts.dialog;

import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.hearts.a.Participant;
import com.alnolia.table.SyncNode;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class ScorePanel extends SyncNode {

    private boolean isWinner = false;
    private String playerName = null;
    private String avatarName = null;
    private boolean hasBonus = false;
    private int points = 0;
    /**
     * Coins won or lost; zero means no prize line is shown.
     */
    private int prize;
    private int totalPoints = 0;

    public ScorePanel(String name) {
        super(name);
    }

    public void setResult(Participant data) {
        // The shown name comes from getNickname() and the avatar sprite from getAvatarUrl(); names
        // longer than 10 characters are cut to 10 plus "..".
        playerName = data.getNickname();
        if (playerName.length() > 10) {
            playerName = new StringBuilder(playerName.substring(0, 10)).append("..").toString();
        }
        avatarName = data.getAvatarUrl();
        isWinner = data.isActive();
        hasBonus = data.hasBonus();
        // The points label shows getPoints(), and the winner flag comes from isActive().
        points = data.getPoints();
        totalPoints = data.getScore();
        prize = data.getPrize();
        // Must come after every field is set, since buildLabels reads them; each call adds a new
        // set of children.
        buildLabels();
    }

    public void showRank(int rank) {
        // Tag 1 is the avatar frame set in buildLabels; without it the call does nothing.
        CCNode target = getChildByTag(1);
        if (target != null) {
            CGRect area = target.getBoundingBox();
            float fontSize = GameImages.fontSize * 1.0f;
            // The label box is as wide as the frame and 1.5 font sizes tall.
            CGSize dimension = CGSize.make(area.size.width, 1.5f * fontSize);
            CGRect box;
            CCLabel label = CCLabel.makeLabel(String.format("Rank %s", rank), dimension, CCLabel.TextAlignment.CENTER, "Arial-BoldMT", fontSize);
            label.setColor(ccColor3B.ccRED);
            box = label.getBoundingBox();
            // Puts the label's right side on the frame's right edge, centred vertically; it starts
            // rotated -45 degrees at three times size and shrinks to 1.5 over two seconds.
            label.setPosition(area.size.width - (box.size.width / 2), (area.size.height - box.size.height) / 2);
            label.setAnchorPoint(0.5f, 0.5f);
            label.setRotation(-45);
            label.setScale(3);
            label.runAction(CCScaleTo.action(2.0f, 1.5f));
            target.addChild(label);
        }
    }

    private void buildLabels() {
        CCLabel status;
        // A non-winner still gets a one-space label, because the frame below is positioned from
        // this label's location.
        if (isWinner) {
            status = CCLabel.makeLabel("Winner", "Arial-BoldMT", GameImages.fontSize + 5);
        } else {
            status = CCLabel.makeLabel(" ", "Arial-BoldMT", GameImages.fontSize + 5);
        }
        status.setColor(ccColor3B.ccBLUE);
        // Top centre, one font size below the panel's top edge; every other child is placed
        // relative to this point.
        status.setPosition(CGRect.width(getBoundingBox()) / 2, CGRect.height(getBoundingBox()) - GameImages.fontSize);
        status.runAction(CCRepeatForever.action(CCBlink.action(1, 1)));
        CCSprite avatarOut = CCSprite.sprite(avatarName);
        CCSprite frame;
        if (isWinner) {
            frame = CCSprite.sprite(GameImages.activeFrame);
        } else {
            frame = CCSprite.sprite(GameImages.idleFrame);
        }
        // The tag showRank looks up.
        frame.setTag(1);
        avatarOut.setPosition(CGRect.width(frame.getBoundingBox()) / 2, CGRect.height(frame.getBoundingBox()) / 2);
        // The x and y scales are taken separately from the avatar's own width and height by
        // AvatarScalar.
        avatarOut.setScaleX(AvatarScalar.scaleForWidth(avatarOut.getBoundingBox().size.width));
        avatarOut.setScaleY(AvatarScalar.scaleForHeight(avatarOut.getBoundingBox().size.height));
        frame.addChild(avatarOut);
        if (hasBonus) {
            CCSprite bonus = CCSprite.sprite(GameImages.bonusImage);
            // Puts the bonus badge in the frame's top-right corner, at z 50 above the avatar,
            // fading in and out each second.
            bonus.setPosition(frame.getBoundingBox().size.width - CGRect.width(bonus.getBoundingBox()) / 2, CGRect.height(frame.getBoundingBox()) - CGRect.height(bonus.getBoundingBox()) / 2);
            frame.addChild(bonus, 50);
            bonus.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.5f), CCFadeOut.action(0.5f))));
        }
        // The frame's centre sits half its height plus one font size below the status label; name,
        // points and total each follow one font size further down.
        frame.setPosition(status.getPosition().x, status.getPosition().y - CGRect.height(frame.getBoundingBox()) / 2 - GameImages.fontSize);
        CCLabel name = CCLabel.makeLabel(playerName, "Arial-BoldMT", GameImages.fontSize);
        name.setColor(ccColor3B.ccBLACK);
        name.setPosition(frame.getPosition().x, frame.getPosition().y - CGRect.height(frame.getBoundingBox()) / 2 - GameImages.fontSize);
        CCLabel score = CCLabel.makeLabel("Points: " + points, "Arial-BoldMT", GameImages.fontSize - 2);
        score.setColor(ccColor3B.ccBLUE);
        score.setPosition(name.getPosition().x, name.getPosition().y - GameImages.fontSize);
        CCLabel overall = CCLabel.makeLabel("Total Points: " + totalPoints, "Arial-BoldMT", GameImages.fontSize - 2);
        overall.setColor(ccColor3B.ccBLACK);
        overall.setPosition(score.getPosition().x, score.getPosition().y - GameImages.fontSize);
        CCLabel prizeLabel = null;

        // Example: prize 50 shows "Prize: +50 coins", prize -20 shows "Prize: -20 coins" since the
        // minus comes from the number, and 0 adds no label.
        if (prize != 0) {
            if (prize > 0) {
                prizeLabel = CCLabel.makeLabel(String.format("Prize: +%s coins", prize), "Arial-BoldMT", GameImages.fontSize);
            } else {
                prizeLabel = CCLabel.makeLabel(String.format("Prize: %s coins", prize), "Arial-BoldMT", GameImages.fontSize);
            }
        }
        if (prizeLabel != null) {
            prizeLabel.setPosition(overall.getPosition().x, overall.getPosition().y - GameImages.fontSize);
            addChild(prizeLabel);
            // Pulses between 1.2 and 0.8 scale, half a second each way.
            prizeLabel.runAction(CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.5f, 1.2f), CCScaleTo.action(0.5f, 0.8f))));
        }
        addChild(status);
        addChild(frame);
        addChild(name);
        addChild(score);
        addChild(overall);
    }
}
