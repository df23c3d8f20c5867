/*
 * Builds one player's seat from three parts: the card fan for the player's hand, a timer bubble
 * holding the avatar sprite, and an info panel. The constructor attaches all three, loads the
 * avatar and registers one listener of each kind on the player. Later turn, photo, active, stats,
 * name and avatar changes therefore reach this node. Setting the position lays out the fan, bubble
 * and panel by seat number. Rotating the seat turns the bubble and panel back so they stay
 * upright.
 */
package com.alnolia.table;

import android.graphics.Bitmap;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import com.alnolia.card.Contact;
import com.alnolia.card.Player;
import com.alnolia.hearts.dialog.AvatarScalar;
import com.alnolia.hearts.dialog.PlayerTimer;
import com.alnolia.hearts.dialog.SelectionListener;
import com.alnolia.hearts.gameview.GameImages;

public class SeatNode extends PlayerNode {

	private CCSprite sprite;
	private PlayerTimer bubble;
	private CardFan fan;
	InfoPanel infoPanel;

	public SeatNode(Player player, String bubbleName, String fanSpriteName) {
		this(player, new CardFan(player.getHand(), fanSpriteName), bubbleName);
	}

	public SeatNode(Player player, CardFan fan, String bubbleName) {
		super(player, bubbleName);
		this.fan = fan;
		this.fan.setAnchorPoint(.5f, 0);
		Bitmap b = player.getAvatar();
		String spriteName = player.getAvatarName();
		// Without a bitmap, the sprite is loaded by avatar name alone.
		if (b == null) {
			sprite = CCSprite.sprite(spriteName);
		} else {
			sprite = CCSprite.sprite(b, spriteName);
		}
		sprite.setAnchorPoint(.5f, .5f);
		bubble = new PlayerTimer(GameImages.TIMER_NAME, player);
		// The bubble starts in the player's current active state, before any toggle arrives.
		bubble.onStateChanged(player.isActive());
		bubble.addChild(sprite, 1);
		infoPanel = new InfoPanel(GameImages.INFO_PANEL_NAME, player);

		addChild(this.fan);
		// Depth 2 draws the bubble above the fan and the panel, which use the default depth.
		addChild(bubble, 2);
		addChild(infoPanel);
		refreshSprite();
		// This runs last, after every field is set, because the listeners call back into the
		// bubble, panel and fan.
		registerListeners();
	}

	public CardFan getFan() {
		return fan;
	}
	
	public int getSeatIndex() {
		Contact c = getPlayer();
		if (!(c instanceof Player)) {
			return -1;
		}
		return ((Player) c).getSeat();
	}

	/**
	 * Passes the listener on to the timer bubble, if there is one.
	 * 
	 * @param listener
	 */
	public void applyState(SelectionListener listener) {
		if (bubble != null)
			bubble.addListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2d.nodes.CCNode#setRotation(float)
	 */
	@Override
	public void setRotation(float angle) {
		super.setRotation(angle);
		// The bubble and panel are counter-rotated by the same angle so they stay level on screen,
		// while the fan turns with the seat.
		bubble.setRotation(-angle);
		infoPanel.setRotation(-angle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.cocos2d.nodes.CCNode#setPosition(float, float)
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// The fan goes to the bottom centre of this node's bounds, and then the bubble and panel
		// are placed.
		fan.setPosition(computeFanPosition());
		layoutByPosition();
	}

	/**
	 * Bottom centre of this node.
	 */
	private CGPoint computeFanPosition() {
		return CGPoint.ccp(getBoundingBox().size.width / 2f, 0);
	}

	/**
	 * Refreshes the avatar sprite's frame and scale from the player's picture.
	 */
	protected void refreshSprite() {
		Contact player = getPlayer();
		if (player == null || sprite == null) {
			return;
		}
		Bitmap b = player.getAvatar();
		String spriteName = player.getAvatarName();
		CCSprite buddy;
		if (b == null) {
			buddy = CCSprite.sprite(spriteName);
		} else {
			buddy = CCSprite.sprite(b, spriteName);
		}
		// A temporary sprite loads the new picture and only its frame is copied, so the bubble's
		// child keeps its place. The scales come from that picture's unscaled size.
		sprite.setDisplayFrame(buddy.displayedFrame());
		CGSize bufferSize = buddy.getBoundingBox().size;
		sprite.setScaleX(AvatarScalar.scaleForWidth(bufferSize.width));
		sprite.setScaleY(AvatarScalar.scaleForHeight(bufferSize.height));
	}
	
	protected void resetBubble() {
		bubble.updateBadge();
	}

	protected void updateBubble(boolean active) {
		if (active) {
			bubble.startTimer();
		}
		bubble.refreshFrame();
	}

	protected void setBubbleShown(boolean active) {
		bubble.onStateChanged(active);
	}

	protected void registerListeners() {
		Contact p = getPlayer();
		if (p == null) {
			return;
		}
		// The cast relies on the player being a Player, which is the only type the constructors
		// accept.
		Player c = (Player) p;
		c.addStatusListener(new TurnListener(this));
		c.addPhotoListener(new PhotoChangeListener(this));
		c.addActiveListener(new ActiveChangeListener(this));
		c.addStatsListener(new StatsChangeListener(this));
		c.addNameListener(new NameChangeListener(this));
		c.addAvatarListener(new AvatarChangeListener(this));
	}

	// Places the bubble and the info panel according to the seat number (1 to 4).
	private void layoutByPosition() {
		layoutBubble();
		// A seat other than 1 to 4 gets only the bubble position. For example, seat 2 anchors the
		// bubble at its left middle and puts the panel's top-left corner half a bubble height
		// right of centre.
		switch (((Player) getPlayer()).getSeat()) {
		case 1:
			bubble.setAnchorPoint(0.5f, .15f);
			infoPanel.setAnchorPoint(1, .2f);
			infoPanel.setPosition(((getBoundingBox().size.width / 2) - (bubble
					.getBoundingBox().size.width / 2)), 0);
			break;
		case 2:
			bubble.setAnchorPoint(.0f, .5f);
			infoPanel.setAnchorPoint(0f, 1f);
			infoPanel.setPosition(
					((getBoundingBox().size.width / 2) + (bubble
							.getBoundingBox().size.height / 2)), 0);
			break;
		case 3:
			bubble.setAnchorPoint(0.5f, 1f);
			infoPanel.setAnchorPoint(1, 1);
			infoPanel.setPosition(((getBoundingBox().size.width / 2) + (bubble
					.getBoundingBox().size.width / 2)), 0);
			break;
		case 4:
			bubble.setAnchorPoint(1.0f, 0.5f);
			infoPanel.setAnchorPoint(1, 1);
			infoPanel.setPosition(
					((getBoundingBox().size.width / 2) - (bubble
							.getBoundingBox().size.height / 2)), 0);
			break;
		}
	}

	private void layoutBubble() {
		// The bubble sits at the seat's bottom centre, with the avatar sprite centred inside it.
		bubble.setPosition(getBoundingBox().size.width / 2, 0);
		sprite.setPosition(bubble.getBoundingBox().size.width / 2,
				bubble.getBoundingBox().size.height / 2);
	}
}
