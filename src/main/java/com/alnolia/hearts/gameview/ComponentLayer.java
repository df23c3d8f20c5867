/*
 * Wraps a cocos2d touch layer and gives the game view one place to find, add and remove its child
 * nodes. Lookups scan the layer's children by class plus a seat index or player, returning the
 * first match or null. The pass, chat, game-stats and play-move controls are built as sprite menus
 * placed at fractions of the window size. They are tagged with ViewTag ordinals so later calls can
 * find and remove them by tag. Taps reach the layer by selector name, and listeners for those taps
 * are registered on the same layer.
 */
package com.alnolia.hearts.gameview;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.alnolia.hearts.dialog.CardLayout;
import com.alnolia.hearts.dialog.InviteFriendLayer;
import com.alnolia.hearts.dialog.SeatMarker;
import com.alnolia.card.Card;
import com.alnolia.card.Player;
import com.alnolia.table.SeatNode;

public class ComponentLayer {
    /**
     * Never null after construction; every lookup, add and remove goes through this layer.
     */
    private GameTouchLayer layer;

    public ComponentLayer(GameTouchLayer layer) {
        // A null layer is rejected at once, so no other method needs to check it.
        if (layer == null) {
            throw new IllegalArgumentException("layer cannot be null");
        }
        this.layer = layer;
    }

    /**
     * Returns the direct child with this tag; the remove methods and hasGameResultScreen treat a
     * null result as meaning the node is absent.
     */
    public org.cocos2d.nodes.CCNode findComponent(int tag) {
        return layer.getChildByTag(tag);
    }

    /**
     * Counts only SeatNode children, because getCardViews keeps only that type.
     */
    public int getComponentCount() {
        Vector cards = getCardViews();
        return cards.size();
    }

    /**
     * Iterates over a freshly built vector, so removing layer children during the iteration does
     * not change this list.
     */
    public Iterator componentIterator() {
        Vector cards = getCardViews();
        return cards.iterator();
    }

    /**
     * Compares players by reference with ==, so a different Player object with equal data is not
     * matched; returns null when no seat matches.
     */
    public SeatNode findSeatNode(Player player) {
        SeatNode result = null;

        List cards = layer.getChildren();
        assert cards != null;

        // Assertions may be disabled, so a null child list is still handled and yields null.
        if (cards != null) {
            for (Object card : cards) {
                if (card instanceof SeatNode) {
                    SeatNode view = (SeatNode) card;

                    if (view.getPlayer() == player) {
                        result = view;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Compares the argument with each SeatNode's seat index, not with a node tag, and returns the
     * first match or null.
     */
    public SeatNode findCardViewByTag(int tag) {
        SeatNode result = null;

        List cards = layer.getChildren();
        assert cards != null;

        if (cards != null) {
            for (Object card : cards) {
                if (card instanceof SeatNode) {
                    SeatNode view = (SeatNode) card;

                    if (view.getSeatIndex() == tag) {
                        result = view;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Uses an exact class comparison, so subclasses of SeatMarker are skipped, unlike the
     * instanceof checks used for SeatNode.
     */
    public SeatMarker findAdView(int index) {
        SeatMarker result = null;

        List items = layer.getChildren();

        if (items != null) {
            for (Object item : items) {
                if (item.getClass().equals(SeatMarker.class)) {
                    SeatMarker view = (SeatMarker) item;

                    if (view.getSeatIndex() == index) {
                        result = view;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Exact class comparison as well: only InviteFriendLayer itself matches, not a subclass.
     */
    public InviteFriendLayer findMeterView(int index) {
        InviteFriendLayer result = null;

        List items = layer.getChildren();

        if (items != null) {
            for (Object item : items) {
                if (item.getClass().equals(InviteFriendLayer.class)) {
                    InviteFriendLayer meter = (InviteFriendLayer) item;

                    if (meter.getSeatIndex() == index) {
                        result = meter;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Expects at most one CardLayout child; the assert flags a second one, and with assertions off
     * the loop keeps going and returns the last one found.
     */
    public CardLayout findCardLayout() {
        CardLayout result = null;

        List children = layer.getChildren();
        assert children != null;

        if (children != null) {
            for (Object list : children) {
                if (list instanceof CardLayout) {
                    assert result == null;
                    result = (CardLayout) list;
                }
            }
        }

        return result;
    }

    /**
     * Throws IllegalArgumentException on null even when assertions are disabled.
     */
    public void addComponent(org.cocos2d.nodes.CCNode component) {
        assert component != null;
        if (component == null) {
            throw new IllegalArgumentException("component cannot be null");
        }

        layer.addChild(component);
    }

    /**
     * Higher z-order draws above lower; the controls built here use 20, 25, 26 and 50.
     */
    public void addComponentAt(org.cocos2d.nodes.CCNode component, int zOrder) {
        assert component != null;
        if (component == null) {
            throw new IllegalArgumentException("component cannot be null");
        }

        layer.addChild(component, zOrder);
    }

    /**
     * The tag given here is what findComponent later searches for.
     */
    public void addComponentWithTag(org.cocos2d.nodes.CCNode component, int zOrder, int tag) {
        assert component != null;
        if (component == null) {
            throw new IllegalArgumentException("component cannot be null");
        }

        layer.addChild(component, zOrder, tag);
    }

    /**
     * Always removes with cleanup set to true.
     */
    public void removeComponent(org.cocos2d.nodes.CCNode component) {
        removeComponentAndCleanup(component, true);
    }

    /**
     * The node's own children go first, then the node detaches itself from its parent with
     * cleanup; only the final removeChild on the layer uses the caller's flag.
     */
    public void removeComponentAndCleanup(org.cocos2d.nodes.CCNode component, boolean cleanup) {
        assert component != null;
        if (component == null) {
            throw new IllegalArgumentException("component cannot be null");
        }

        component.removeAllChildren(true);
        component.removeFromParentAndCleanup(true);
        layer.removeChild(component, cleanup);
    }

    public void addPassButton() {
        // Placed at 90% of the window width and 10% of its height, e.g. (432, 32) on a 480x320
        // window; taps call the layer's passButtonTapped.
        org.cocos2d.types.CGSize winSize = org.cocos2d.nodes.CCDirector.sharedDirector().winSize();

        org.cocos2d.nodes.CCSprite normalImage = new org.cocos2d.nodes.CCSprite(GameImages.PASS_BUTTON);
        org.cocos2d.nodes.CCSprite selectedImage = new org.cocos2d.nodes.CCSprite(GameImages.PASS_BUTTON_SELECTED);

        org.cocos2d.menus.CCMenu passMenu = org.cocos2d.menus.CCMenu.menu(org.cocos2d.menus.CCMenuItemSprite.item(normalImage, selectedImage, layer, "passButtonTapped"));
        passMenu.setPosition(org.cocos2d.types.CGPoint.ccp(winSize.width * 0.9f, winSize.height * 0.1f));
        // This tag is how removePassButton finds the menu later.
        passMenu.setTag(ViewTag.PASS_BUTTON_TAG.ordinal());

        // z-order 20 keeps it below the chat and stats buttons at 50.
        addComponentAt(passMenu, 20);
    }

    /**
     * Removes the menu and clears the pass listeners together, so a later addPassButton starts
     * without old listeners; with no button present, the listeners are left as they are.
     */
    public void removePassButton() {
        org.cocos2d.nodes.CCNode passMenu = this.findComponent(ViewTag.PASS_BUTTON_TAG.ordinal());
        if (passMenu != null) {
            this.removeComponent(passMenu);
            layer.clearPassButtonTouchedListeners();
        }
    }

    public void addPassButtonListener(ObjectCallback listener) {
        layer.addPassButtonTouchListener(listener);
    }

    public void addChatButton() {
        org.cocos2d.types.CGSize winSize = org.cocos2d.nodes.CCDirector.sharedDirector().winSize();

        org.cocos2d.nodes.CCSprite normalImage = org.cocos2d.nodes.CCSprite.sprite(GameImages.CHAT_BUTTON);
        org.cocos2d.nodes.CCSprite selectedImage = org.cocos2d.nodes.CCSprite.sprite(GameImages.CHAT_BUTTON_SELECTED);
        org.cocos2d.menus.CCMenu chatMenu = org.cocos2d.menus.CCMenu.menu(org.cocos2d.menus.CCMenuItemSprite.item(normalImage, selectedImage, layer, "chatButtonTapped"));
        // Sits at 75% width and 91% height, e.g. (360, 291.2) on 480x320; the stats button is to
        // its right at 85% width, x = 408.
        chatMenu.setPosition(org.cocos2d.types.CGPoint.ccp(winSize.width * 0.75f, winSize.height * 0.91f));
        chatMenu.setTag(ViewTag.CHAT_BUTTON_TAG.ordinal());

        addComponentAt(chatMenu, 50);
    }

    public void addGameStatsButton() {
        org.cocos2d.types.CGSize winSize = org.cocos2d.nodes.CCDirector.sharedDirector().winSize();

        org.cocos2d.nodes.CCSprite normalImage = org.cocos2d.nodes.CCSprite.sprite(GameImages.GAME_STATS_BUTTON);
        // Normal and selected sprites use the same image, so a tap shows no pressed state.
        org.cocos2d.nodes.CCSprite selectedImage = org.cocos2d.nodes.CCSprite.sprite(GameImages.GAME_STATS_BUTTON);
        org.cocos2d.menus.CCMenu gameStatsMenu = org.cocos2d.menus.CCMenu.menu(org.cocos2d.menus.CCMenuItemSprite.item(normalImage, selectedImage, layer, "gameStatsButtonTapped"));
        gameStatsMenu.setPosition(org.cocos2d.types.CGPoint.ccp(winSize.width * 0.85f, winSize.height * 0.91f));
        gameStatsMenu.setTag(ViewTag.GAME_STATS_BUTTON_TAG.ordinal());

        addComponentAt(gameStatsMenu, 50);
    }

    public void addChatButtonListener(ValueCallback listener) {
        layer.addChatButtonTouchListener(listener);
    }

    public void addGameStatsButtonListener(ValueCallback listener) {
        layer.addGameStatsButtonTouchListener(listener);
    }

    /**
     * Removes any earlier play-move frame and label first, so repeated calls replace them rather
     * than stack them.
     */
    public void addPlayMoveCard(Card card) {
        removePlayMoveCard();

        org.cocos2d.types.CGSize winSize = org.cocos2d.nodes.CCDirector.sharedDirector().winSize();

        org.cocos2d.nodes.CCSprite normalCard = org.cocos2d.nodes.CCSprite.sprite(GameImages.PLAY_MOVE_FRAME);
        // The same sprite serves as both normal and selected image, so the frame has no pressed
        // look.
        org.cocos2d.nodes.CCSprite selectedCard = normalCard;

        org.cocos2d.menus.CCMenu cardBtn = org.cocos2d.menus.CCMenu.menu(org.cocos2d.menus.CCMenuItemSprite.item(normalCard, selectedCard, layer, "playMoveButtonTapped"));
        cardBtn.setPosition(org.cocos2d.types.CGPoint.ccp(winSize.width * 0.3f, winSize.height * 0.6f));
        // The frame at z 26 draws above the card label at z 25.
        addComponentWithTag(cardBtn, 26, ViewTag.PLAY_MOVE_CARD_FRAME_TAG.ordinal());

        // A card picture chosen from rank and suit, shrunk to 70% and drawn at opacity 150 out of
        // 255.
        org.cocos2d.nodes.CCSprite cardLabel = org.cocos2d.nodes.CCSprite.sprite(CardLabels.describeCardText(card.getRank(), card.getSuit()));
        cardLabel.setScale(0.7f);
        cardLabel.setOpacity(150);

        float x = cardBtn.getPosition().x;
        float y = cardBtn.getPosition().y;
        float btnHeight = org.cocos2d.types.CGRect.height(normalCard.getBoundingBox());
        float labelHeight = org.cocos2d.types.CGRect.height(cardLabel.getBoundingBox());

        // Shares the menu's x; its y is half the frame height minus half the label height plus the
        // menu's y, e.g. a 100-high frame, a 60-high label and y 192 give 50 - 30 + 192 = 212.
        cardLabel.setPosition(x, btnHeight / 2 - labelHeight / 2 + y);

        addComponentWithTag(cardLabel, 25, ViewTag.PLAY_MOVE_CARD_TAG.ordinal());
    }

    /**
     * Each part is removed only if present, so calling this with nothing shown does nothing; the
     * play-card listener is cleared only when the frame existed.
     */
    public void removePlayMoveCard() {
        org.cocos2d.nodes.CCNode playMoveCard = this.findComponent(ViewTag.PLAY_MOVE_CARD_FRAME_TAG.ordinal());
        if (playMoveCard != null) {
            this.removeComponent(playMoveCard);
            layer.clearPlayCardButtonTouchListener();
        }

        org.cocos2d.nodes.CCNode cardLabel = this.findComponent(ViewTag.PLAY_MOVE_CARD_TAG.ordinal());
        if (cardLabel != null) {
            this.removeComponent(cardLabel);
        }
    }

    public void addPlayCardListener(Listener listener) {
        layer.addPlayCardButtonTouchListener(listener);
    }

    /**
     * Clears every child, seats and buttons included, with cleanup.
     */
    public void removeAllComponents() {
        layer.removeAllChildren(true);
    }

    /**
     * Builds a new Vector holding the SeatNode children in the layer's child order; a null or
     * empty child list gives an empty vector.
     */
    protected Vector getCardViews() {
        Vector cardViews = new Vector();

        List cards = layer.getChildren();
        assert cards != null;

        if (cards != null) {
            for (Object card : cards) {
                if (card instanceof SeatNode) {
                    SeatNode view = (SeatNode) card;
                    cardViews.add(view);
                }
            }
        }

        return cardViews;
    }

    /**
     * True when a node with the game-result screen's tag is among the layer's direct children.
     */
    public boolean hasGameResultScreen() {
        return layer.getChildByTag(ViewTag.GAME_RESULT_SCREEN_TAG.ordinal()) != null;
    }
}
