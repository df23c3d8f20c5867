/*
 * Draws a player's seat panel: the avatar sprite, an active or idle frame, and, while the player
 * is ready, a timer bar along one side that fills and turns from yellow to red over getBid() + 4
 * seconds. startTimer sets the start instant that draw reads on every frame through drawTimerLine,
 * which past 75% of that time posts a timeout task about once a second for HeartsSeat models. As a
 * touch delegate it maps touches into seat-rotated coordinates and posts select or deselect tasks
 * through a Handler; these later call notifyListeners on the registered SelectionListeners. The
 * model's seat number picks the avatar position, the bar side and the coordinate mapping.
 */
package com.alnolia.hearts.dialog;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;

import com.alnolia.card.Contact;
import com.alnolia.card.Player;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.game.HeartsSeat;
import com.alnolia.hearts.gameview.GameImages;
import com.alnolia.table.SyncNode;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

import java.nio.IntBuffer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class PlayerTimer extends SyncNode implements org.cocos2d.protocols.CCTouchDelegateProtocol {

    /**
     * Package-private so the select and deselect tasks can read owner.model; its seat, bid and
     * ready flag steer drawing and touch handling.
     */
    Player model;
    private CCSprite indicator;
    private Handler handler;
    /**
     * Raw Vector of SelectionListener, filled by addListener and walked by notifyListeners.
     */
    private Vector listeners;
    /**
     * Wall-clock instant set by startTimer; drawTimerLine measures elapsed time from it.
     */
    private long startTime;
    /**
     * Elapsed milliseconds at the last timeout pulse, with 0 meaning no pulse yet this turn.
     */
    private long lastPulseTime;

    public PlayerTimer(String name, Player model) {
        super(name);
        this.model = model;
        // The no-argument Handler binds to the creating thread's Looper, so posted tasks run later
        // on that thread rather than inside the touch callback.
        this.handler = new Handler();
        this.listeners = new Vector();
        // Priority 1 with swallowing: a touch this node claims in ccTouchesBegan is not passed on
        // to lower delegates; cleanup undoes this registration.
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, true);

        indicator = CCSprite.sprite(this.model.getPhoto(), null);
        // Scales the avatar so its width equals GameImages.avatarSize whatever the photo's pixel
        // size.
        indicator.setScale(GameImages.avatarSize / indicator.getBoundingBox().size.width);
        indicator.setPosition(sidePosition(this.model.getScore()));
        addChild(indicator, 2);
    }

    /**
     * Seat 1 puts the avatar at the left edge half way up, seat 3 at the right edge half way up,
     * seats 2 and 4 use the width as the y value, and any other seat the top-left corner.
     */
    private CGPoint sidePosition(int seat) {
        CGPoint point = CGPoint.zero();
        switch (seat) {
            case 1:
                point.x = 0;
                point.y = CGRect.height(getBoundingBox()) / 2;
                break;
            case 2:
                point.x = CGRect.height(getBoundingBox());
                point.y = CGRect.width(getBoundingBox());
                break;
            case 3:
                point.x = CGRect.width(getBoundingBox());
                point.y = CGRect.height(getBoundingBox()) / 2;
                break;
            case 4:
                point.x = 0;
                point.y = CGRect.width(getBoundingBox());
                break;
            default:
                point.x = 0;
                point.y = CGRect.height(getBoundingBox());
                break;
        }
        return point;
    }

    public void addListener(SelectionListener listener) {
        if (listener != null) {
            // contains uses equals, so adding the same listener twice leaves one entry; null is
            // ignored.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void startTimer() {
        startTime = System.currentTimeMillis();
        // Reset so the first pulse of the new turn fires as soon as the threshold is crossed.
        lastPulseTime = 0;
    }

    public void drawTimerLine(GL10 gl, CGPoint start, CGPoint end) {
        IntBuffer vp = IntBuffer.allocate(2);
        gl.glGetIntegerv(GL10.GL_ALIASED_LINE_WIDTH_RANGE, vp);
        float lineWidth = computeLineWidth();
        gl.glLineWidth(lineWidth);
        // Example: getBid() 2 gives bid 6, so at 3000 ms index is 0.5, the bar is half its height
        // and its green channel 0.5 (orange); from 6000 ms on index stays 1, full height and red.
        int bid = model.getBid() + 4;
        long delta = System.currentTimeMillis() - startTime;
        float i = ((float) delta) / (bid * 1000);
        float index = i <= 1 ? i : 1;

        //draw base line
        gl.glColor4f(0.25f, 0.7f, 0.1f, 1.0f);
        float height = end.y - start.y;
        // Seats 1 to 3 draw on the right edge shifted right by half the line width, seat 4 on the
        // left edge shifted left, so the thick line sits outside the panel; the green full-length
        // base goes first, then the progress segment over it from the bottom up. Other seats draw
        // nothing.
        switch (model.getSeat()) {
            case 1:
            case 2:
            case 3: {
                CCDrawingPrimitives.ccDrawLine(gl, CGPoint.ccp(start.x + lineWidth / 2, start.y), CGPoint.ccp(end.x + lineWidth / 2, end.y));
                gl.glColor4f(1.0f, 1.0f * (1.0f - index), 0, 1.0f);
                CCDrawingPrimitives.ccDrawLine(gl, CGPoint.ccp(start.x + lineWidth / 2, start.y), CGPoint.ccp(start.x + lineWidth / 2, start.y + (height * index)));
                break;
            }
            case 4: {
                CCDrawingPrimitives.ccDrawLine(gl, CGPoint.ccp(start.x - lineWidth / 2, start.y), CGPoint.ccp(end.x - lineWidth / 2, end.y));
                gl.glColor4f(1.0f, 1.0f * (1.0f - index), 0, 1.0f);
                CCDrawingPrimitives.ccDrawLine(gl, CGPoint.ccp(start.x - lineWidth / 2, start.y), CGPoint.ccp(start.x - lineWidth / 2, start.y + (height * index)));
                break;
            }
        }
        // delta / 1000 is whole seconds; with bid 6 the test needs more than 4.5, so pulses start
        // at 5000 ms and repeat once at least 1000 ms have passed since lastPulseTime.
        if (delta / 1000 > bid * 0.75) {
            if (lastPulseTime == 0 || (delta - lastPulseTime) >= 1000) {
                lastPulseTime = delta;
                // Other models still update lastPulseTime but post no timeout task.
                if (model instanceof HeartsSeat) {
                    notifyTimeout();
                }
            }
        }
        // Restores GL defaults so later nodes are not drawn with this width and colour.
        gl.glLineWidth(1);
        gl.glColor4f(1f, 1f, 1f, 1f);
        gl.glPointSize(1);
    }

    public void refreshFrame() {
        // Swaps this node's own frame image between active and idle by the model's ready flag.
        if (model.isReady()) {
            setDisplayFrame(CCSprite.sprite(GameImages.activeFrame).displayedFrame());
        } else {
            setDisplayFrame(CCSprite.sprite(GameImages.idleFrame).displayedFrame());
        }
    }

    public void onStateChanged(boolean status) {
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Without this the shared dispatcher keeps this node registered and keeps sending it
        // touches.
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
    }

    @Override
    public void draw(GL10 gl) {
        // Repositioned each frame from the current seat, replacing the position set in the
        // constructor.
        indicator.setPosition(sidePosition(model.getSeat()));
        super.draw(gl);
        // The bar runs from y 0 to the top of the content size and is drawn only while the model
        // is ready.
        if (model.isReady()) {
            switch (model.getSeat()) {
                case 1:
                case 2:
                case 3: {
                    CGPoint point = CGPoint.ccp(getContentSize().width, 0);
                    drawTimerLine(gl, point, CGPoint.ccp(point.x, getContentSize().height));
                    break;
                }
                case 4: {
                    drawTimerLine(gl, CGPoint.ccp(0, 0), CGPoint.ccp(0, getContentSize().height));
                    break;
                }
            }
        }
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent touch) {
        boolean status = true;
        CGPoint location = CGPoint.make(touch.getX(), touch.getY());
        // The raw event is in view coordinates; convertToGL turns it into GL coordinates, then
        // toParentSpace maps it into this panel's seat-rotated space.
        location = toParentSpace(CCDirector.sharedDirector().convertToGL(location));
        CGPoint indicatorLocation = toIndicatorSpace(location);
        // The avatar is tested first, so a touch on it selects even though it also lies inside the
        // panel; elsewhere in the panel deselects, and a touch outside returns false so other
        // delegates can take it.
        if (CGRect.containsPoint(indicator.getBoundingBox(), indicatorLocation)) {
            handler.post(new PlayerSelectTask(this));
        } else if (CGRect.containsPoint(getBoundingBox(), location)) {
            handler.post(new PlayerDeselectTask(this));
        } else {
            status = false;
        }
        return status;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        // Only the began phase claims touches; later phases return false.
        return false;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    private float computeLineWidth() {
        int density = (MainApp.instance.getContext()).getResources().getDisplayMetrics().densityDpi;
        // Integer arithmetic before conversion to float: 240 dpi gives 8 * 240 / 160 = 12, 213 dpi
        // gives 1704 / 160 = 10. Screens whose size class is above large get a fixed 14.
        float lineWidth = 8 * density / 160;
        if ((MainApp.instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return 14f;
        } else
            return lineWidth;
    }

    protected void notifyTimeout() {
        // Posted to the handler, so the sound plays on the handler's thread after the draw pass
        // returns.
        handler.post(new TimeoutTask(this));
    }

    protected boolean canAct() {
        // PlayerDeselectTask checks this when it runs, not when the touch is posted.
        return model.isReady();
    }

    /**
     * Offsets the GL point by the parent's bounding-box origin; seats 2 and 4 also swap x and y,
     * seat 3 takes the absolute vertical distance from the parent's position, and any other seat
     * yields (0, 0).
     */
    protected CGPoint toParentSpace(CGPoint p1) {
        CGPoint p = CGPoint.zero();
        switch (model.getSeat()) {
            case 1:
                p.x = p1.x - getParent().getBoundingBox().origin.x;
                p.y = p1.y - getParent().getBoundingBox().origin.y;
                break;
            case 2:
            case 4:
                p.x = p1.y - getParent().getBoundingBox().origin.y;
                p.y = p1.x - getParent().getBoundingBox().origin.x;
                break;
            case 3:
                p.x = p1.x - getParent().getBoundingBox().origin.x;
                p.y = Math.abs(p1.y - getParent().getPosition().y);
                break;
        }
        return p;
    }

    /**
     * Same mapping as toParentSpace but relative to the node holding the indicator, giving a point
     * that ccTouchesBegan tests against the indicator's bounding box.
     */
    protected CGPoint toIndicatorSpace(CGPoint p1) {
        CGPoint p = CGPoint.zero();
        switch (model.getSeat()) {
            case 1:
                p.x = p1.x - indicator.getParent().getBoundingBox().origin.x;
                p.y = p1.y - indicator.getParent().getBoundingBox().origin.y;
                break;
            case 2:
            case 4:
                p.x = p1.y - indicator.getParent().getBoundingBox().origin.y;
                p.y = p1.x - indicator.getParent().getBoundingBox().origin.x;
                break;
            case 3:
                p.x = p1.x - indicator.getParent().getBoundingBox().origin.x;
                p.y = Math.abs(p1.y - indicator.getParent().getPosition().y);
                break;
        }
        return p;
    }

    protected void notifyListeners(Contact player, boolean status) {
        // Listeners are called in the order they were added, on the handler's thread when reached
        // through the posted tasks.
        for (SelectionListener listener : (Vector<SelectionListener>) listeners) {
            listener.onSelected(player, status);
        }
    }

    public void updateBadge() {
        // A fresh sprite is built only to read the new photo's frame and width; the indicator
        // keeps its position and takes that frame plus a scale matching avatarSize.
        CCSprite icon = CCSprite.sprite(model.getPhoto(), null);
        float scale = GameImages.avatarSize / icon.getBoundingBox().size.width;
        indicator.setDisplayFrame(icon.displayedFrame());
        indicator.setScale(scale);
    }
}
