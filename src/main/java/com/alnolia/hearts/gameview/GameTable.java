/*
 * Drives the on-screen table of a Hearts game inside a cocos2d scene. It draws seat markers,
 * player seats, the trick in the middle, pass arrows, dialogs, chat trays and the end-of-game
 * panel, all held in one ComponentLayer and found again by ViewTag ordinals. Each public game
 * event is either applied at once, when the cocos2d director is paused, or wrapped in a
 * GameMessage and queued. processNextMessage handles one queued message at a time; while an
 * animation it started is running, the processing flag stays set, so later messages wait in the
 * queue. Animation end callbacks are named as strings in CCCallFunc actions and are forwarded to
 * an Android Handler. Seat numbers are rotated so the local player is drawn at seat 1, and user
 * actions are reported out through listener vectors.
 */
package com.alnolia.hearts.gameview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

import com.alnolia.card.Card;
import com.alnolia.card.Contact;
import com.alnolia.card.Hand;
import com.alnolia.card.Player;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.hearts.a.Participant;
import com.alnolia.hearts.a.Ranking;
import com.alnolia.hearts.dialog.EmptyTimedChoiceLayer;
import com.alnolia.hearts.dialog.InviteFriendLayer;
import com.alnolia.hearts.dialog.LeaveGameDialog;
import com.alnolia.hearts.dialog.MessageNode;
import com.alnolia.hearts.dialog.ReplacedNoticeLayer;
import com.alnolia.hearts.dialog.ScorePanel;
import com.alnolia.hearts.dialog.SeatMarker;
import com.alnolia.hearts.dialog.StartCountdownPanel;
import com.alnolia.hearts.dialog.TextBoxLayer;
import com.alnolia.hearts.dialog.TimedChoiceLayer;
import com.alnolia.hearts.dialog.Tagged;
import com.alnolia.hearts.dialog.CardStackLayer;
import com.alnolia.hearts.dialog.CardLayout;
import com.alnolia.hearts.dialog.HandPanel;
import com.alnolia.hearts.dialog.WaitingPassNode;
import com.alnolia.hearts.dialog.WaitingPlayersNode;
import com.alnolia.hearts.game.GameEventListener;
import com.alnolia.hearts.game.HeartsSeat;
import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.hearts.game.InviteFriendsListener;
import com.alnolia.hearts.game.LeaveResponseListener;
import com.alnolia.hearts.game.PlayArea;
import com.alnolia.hearts.game.QuitGameListener;
import com.alnolia.hearts.game.GameStatsListener;
import com.alnolia.hearts.game.PlayerSelectListener;
import com.alnolia.hearts.game.ShowGiftsListener;
import com.alnolia.hearts.game.RosterListener;
import com.alnolia.table.SeatNode;
import com.alnolia.table.SyncNode;
import com.alnolia.table.TouchLayer;
import com.alnolia.table.WrapperNode;
import com.alnolia.util.CardUtils;
import com.alnolia.util.GameLog;
import com.alnolia.virtualGifts.GiftPreview;

import java.util.Iterator;
import java.util.Vector;

import talk.xmpp.Jid;

public class GameTable 
{
	/**
	 * Set to -1 by the constructor; it changes only through setTableTimeOut.
	 */
	private int timeout;
	/**
	 * Seats are numbered 1..seatCount. This value bounds every seat loop and wraps the seat
	 * arithmetic in getRelativeSeat, isLeftOf, isRightOf and isAcross. It must be set before
	 * initTrick, because the trick's PlayArea is sized from it.
	 */
	private int seatCount;
	/**
	 * Added to a raw seat number to get the drawn seat. It is stored as 1 minus the local player's
	 * raw seat, so it is 0 or negative for raw seats of 1 or more.
	 */
	private int rotationOffset;
	/**
	 * Set while a message is being handled, and left set while the animation it started is still
	 * running. processNextMessage returns early whenever this is true.
	 */
	private boolean processing;

	/**
	 * When this is null or empty, passwordMatches returns false for any input.
	 */
	private String password;
	private String tableName;
	Jid tableId;
	/**
	 * Created with no arguments, so it posts to the Looper of the thread that built the table, not
	 * to the cocos2d thread that fires action callbacks.
	 */
	private Handler handler;
	/**
	 * Pending GameMessages in arrival order. enqueueMessage adds to it, processNextMessage removes
	 * one at a time, hasGameResultMessage scans it, and going to the background clears it.
	 */
	private MessageQueue messageQueue;
	/**
	 * The registration methods below fill these vectors and skip null or already present
	 * listeners. Each notify method then walks its vector in registration order.
	 */
	private Vector sitListeners;
	private Vector quitRequestListeners;
	private Vector quitListeners;
	private Vector leaveResponseListeners;
	private Vector inviteListeners;
	private Vector sendMessageListeners;
	private Vector gameStatsListeners;
	private Vector showPlayerInfoListeners;
	private Vector showGiftsListeners;
	private Vector currentPlayerWonListeners;

	/**
	 * Holds every node the table draws. destroy sets it to null, and after that most methods here
	 * throw NullPointerException, because they use it without a check.
	 */
	private ComponentLayer tableComponents;
	
	public void onTrickTouched(Tagged sender)
	{
		CardLayout trick = getTrick();
		if (trick == null)
		{
			return;
		}
	}
	
	/**
	 * Passes an empty password, so passwordMatches is false for a table built this way.
	 */
	public GameTable(Jid tableId, String name, int seatCount, ComponentLayer sceneComponents)
	{
		this(tableId, name, seatCount, "", sceneComponents);
	}

	/**
	 * Only tableId and sceneComponents are checked; tableName and the password may be null. The
	 * call order below matters. setNumPlayers must run before initTrick, which sizes the PlayArea
	 * from seatCount, and before refreshTable, which loops over seats 1..seatCount to show sit
	 * buttons.
	 */
	public GameTable(Jid tableId, String tableName, int seatCount, String tablePassword, ComponentLayer sceneComponents)
	{		
		if (tableId == null)
		{
			throw new IllegalArgumentException("tableId cannot be null or empty");
		}

		if (sceneComponents == null)
		{
			throw new IllegalArgumentException("components cannot be null");
		}

		messageQueue = new MessageQueue();
		this.tableName = tableName;
		this.tableId = tableId;
		this.password = tablePassword;
		tableComponents = sceneComponents;
		timeout = -1;
		rotationOffset = 0;
		processing = false;
		sitListeners = new Vector();
		quitRequestListeners = new Vector();
		quitListeners = new Vector();
		leaveResponseListeners = new Vector();
		inviteListeners = new Vector();
		sendMessageListeners = new Vector();
		gameStatsListeners = new Vector(); 
		showPlayerInfoListeners = new Vector();
		currentPlayerWonListeners = new Vector();
		showGiftsListeners = new Vector();
		// Handler() needs a Looper on the current thread, so the constructor must run on a thread
		// that has one, such as the main thread.
		handler = new Handler();
		setNumPlayers(seatCount);
		initTrick();
		refreshTable();
		setupLayers();
		setupCallbacks();
	}

	/**
	 * Null and duplicate listeners are ignored (Vector.contains uses equals), so registering the
	 * same listener twice still gives a single notification.
	 */
	public void onSitButtonTouchedListener(SitListener callback)
	{
		if (callback != null && sitListeners.contains(callback) == false)
		{
			sitListeners.add(callback);
		}
	}

	
	public void onQuitGameRequestListener(GameEventListener callback)
	{
		if (callback != null && quitRequestListeners.contains(callback) == false)
		{
			quitRequestListeners.add(callback);
		}
	}
	
	public void onQuitGameListener(QuitGameListener callback)
	{
		if (callback != null && quitListeners.contains(callback) == false)
		{
			quitListeners.add(callback);
		}
	}

	public void onLeaveRequestResponseListener(LeaveResponseListener callback)
	{
		if (callback != null && leaveResponseListeners.contains(callback) == false)
		{
			leaveResponseListeners.add(callback);
		}
	}
	
	public void onInviteFriendsListener(InviteFriendsListener callback)
	{
		if (callback != null && inviteListeners.contains(callback) == false)
		{
			inviteListeners.add(callback);
		}
	}
	
	public void addSendMessageListener(RosterListener callback)
	{
		if (callback != null && sendMessageListeners.contains(callback) == false)
		{
			sendMessageListeners.add(callback);
		}
	}
	
	public void addGameStatsListener(GameStatsListener listener)
	{
		if (listener != null && gameStatsListeners.contains(listener) == false)
		{
			gameStatsListeners.add(listener);
		}
	}
	
	public void addShowPlayerInfoListener(PlayerSelectListener listener)
	{
		if (listener != null && showPlayerInfoListeners.contains(listener) == false)
		{
			showPlayerInfoListeners.add(listener);
		}
	}
	
	public void addShowGiftsActivityListener(ShowGiftsListener listener)
	{
		if (listener != null && showGiftsListeners.contains(listener) == false)
		{
			showGiftsListeners.add(listener);
		}
	}
	
	/**
	 * Unlike the other registration methods, this hands the listener straight to the component
	 * layer and keeps no copy here.
	 */
	public void onPlayCardButtonTouched(Listener listener)
	{
		tableComponents.addPlayCardListener(listener);
	}

	public void onCurrentPlayerWonListener(Callback listener)
	{
		if (listener != null && currentPlayerWonListeners.contains(listener) == false)
		{
			currentPlayerWonListeners.add(listener);
		}
	}
	
	/**
	 * Empties the vectors listed below; showGiftsListeners is not among them and keeps its
	 * entries.
	 */
	public void clearAllListeners()
	{
		sitListeners.clear();
		quitRequestListeners.clear();
		quitListeners.clear();
		leaveResponseListeners.clear();
		inviteListeners.clear();
		sendMessageListeners.clear();
		showPlayerInfoListeners.clear();
		currentPlayerWonListeners.clear();
		gameStatsListeners.clear();
	}
	
	/**
	 * Removes every node from the layer and drops the reference. Later calls that reach
	 * tableComponents will throw NullPointerException, except removeComponentView, which checks
	 * for null.
	 */
	public void destroy()
	{
		tableComponents.removeAllComponents();
		tableComponents = null;
	}

	public void setTablePassword(String password)
	{
		this.password = password;
	}

	/**
	 * Example: with password "abc", only "abc" returns true; with no password set, every input, ""
	 * included, returns false.
	 */
	public boolean passwordMatches(String password)
	{
		if (this.password != null && this.password.length() > 0)
		{
			return this.password.equals(password);
		}

		return false;
	}

	public Jid getTableId()
	{
		return tableId;
	}

	public String getTableName()
	{
		return tableName;
	}

	public int getNumPlayers()
	{
		return seatCount;
	}

	public void setTableTimeOut(int t)
	{
		timeout = t;
	}

	public int getTableTimeout()
	{
		return timeout;
	}

	public void setNumPlayers(int numPlayers)
	{
		this.seatCount = numPlayers;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a number. A new count
	 * does not resize the PlayArea that initTrick has already built.
	 */
	public void setNumPlayers(String num)
	{
		setNumPlayers(Integer.parseInt(num));
	}

	/**
	 * The notice fades in over 1 s, stays 5 s, fades out over 2 s and is then removed through
	 * removeComponent, about 8 s in all. It sits at z 100 and is tagged, so onQuitGame can find it
	 * through getPlayerChangedDialog and close it early.
	 */
	public void showPlayerChangedMessage(String oldPlayer, Bitmap oldPlayerImage, 
		String oldPlayerId, String newPlayer, Bitmap newPlayerImage, String newPlayerId)
	{
		ReplacedNoticeLayer notice = new ReplacedNoticeLayer(GameImages.playerChangedImage, oldPlayerImage, oldPlayerId, 
			oldPlayer, newPlayerImage, newPlayerId, newPlayer);
		notice.addListener(new PlayerChangedListener(this));
		CGSize viewSize = CCDirector.sharedDirector().winSize();		
		notice.setPosition(viewSize.width * 0.5f, viewSize.height * 0.55f);
		notice.runAction(CCSequence.actions(CCFadeIn.action(1.0f),
			CCDelayTime.action(5.0f),
			CCFadeOut.action(2.0f),			
			getRemoveComponentAction()));
		addTaggedComponent(notice, 100, ViewTag.PLAYER_CHANGED_DIALOG_TAG.ordinal());
	}
	
	/**
	 * A watcher has no seat, so getSeatLabelImage(-1) falls back to the seat-1 label. The tray
	 * starts half its width in from the left and one tray-height up, rises to 1.2 times that
	 * height over 1 s, waits 5 s and is removed. A null contact shows nothing.
	 */
	public void showMessageForWatchingPlayer(Contact contact, String message)
	{
		if (contact != null)
		{
			TextBoxLayer tray = new TextBoxLayer(getSeatLabelImage(-1), contact.getName() +": "+ message);
			tray.addListener(new WatcherMessageTapListener(this));
			CGPoint startPos = CGPoint.make(tray.getBoundingBox().size.width/2, 
					tray.getBoundingBox().size.height);
			CGPoint endPos = CGPoint.ccp(startPos.x, startPos.y * 1.2f);
			tray.setPosition(startPos);
			tray.runAction(CCSequence.actions(CCMoveTo.action(1.0f, endPos),
					CCDelayTime.action(5.0f),
					getRemoveComponentAction()));
			addComponentAt(tray, 98);			
		}
	}
	
	/**
	 * The tray starts at the sender's label point for their drawn seat and rises to 1.2 times that
	 * y. Example: seat 2 on an 800x480 view starts at (160, 288) and ends at y 345.6. Its z of 98
	 * keeps it under dialogs, which sit at 100.
	 */
	public void showMessage(Player from, String message)
	{
		if (from != null)
		{
			TextBoxLayer tray = new TextBoxLayer(getSeatLabelImage(from.getSeat()), message);
			tray.addListener(new MessageTapListener(this));
			CGPoint startPos = getPlayerLabelPosition(from.getSeat());
			CGPoint endPos = CGPoint.ccp(startPos.x, startPos.y * 1.2f);
			tray.setPosition(startPos);
			tray.runAction(CCSequence.actions(CCMoveTo.action(1.0f, endPos),
					CCDelayTime.action(5.0f),
					getRemoveComponentAction()));
			addComponentAt(tray, 98);			
		}
	}
	
	public void showPlayAgainDialog()
	{
		// Only posts PlayAgainDialogRunnable; the dialog is built when the handler's thread runs
		// it.
		handler.post(new PlayAgainDialogRunnable(this));
	}
	
	public boolean isPlayAgainDialogShowing()
	{
		return (tableComponents.findComponent(ViewTag.PLAY_AGAIN_DIALOG_TAG.ordinal()) != null);
	}
	
	/**
	 * Before the dialog slides away, a sit request goes to the sit listeners for every seat that
	 * has no card view, the same call the sit button makes.
	 */
	public void hidePlayAgainDialog()
	{
		for(int i=1; i <= seatCount; i++)
		{
			if(isSeatEmpty(i))
			{
				notifySit(tableId, i);
			}
		}
		hideLayerByTag(ViewTag.PLAY_AGAIN_DIALOG_TAG.ordinal());
	}
	
	public void showNotification(String message, long timeout)
	{
		showNotificationText(message, timeout);
	}
	
	/**
	 * Adding and removing players is always queued, even when paused, so seat changes keep their
	 * order with other queued messages.
	 */
	public void addPlayer(Player player)
	{
		assert player != null;
		enqueueMessage(new GameMessage(GameMessageType.MSG_ADD_PLAYER, player));
	}

	public void removePlayer(Player player)
	{
		assert player != null;
		enqueueMessage(new GameMessage(GameMessageType.MSG_REMOVE_PLAYER, player));
	}
	
	/**
	 * The gift sprite starts on the sender's seat node, moves to the receiver's in 1 s, and then
	 * onGiftMovedToPlayer gets the GiftPreview. Scale example: giftSize 60 with a bitmap 120 wide
	 * gives 0.5. Nothing is shown if either seat node is missing. This is not queued, so it runs
	 * alongside game animations.
	 */
	public void distributeGiftTo(Player from, Player to, Bitmap gift)
	{
		GiftPreview data = new GiftPreview(from, to, gift);
		SeatNode cardView = tableComponents.findSeatNode(from);
		assert cardView != null;
		if (cardView != null)
		{
			SeatNode toView = tableComponents.findSeatNode(to);
			assert toView != null;
			if (toView != null)
			{
				CCSprite sprite = CCSprite.sprite(gift, null);
				sprite.setScale(GameImages.giftSize / CGRect.width(sprite.getBoundingBox()));
				sprite.setPosition(cardView.getPosition());
				sprite.runAction(CCSequence.actions(
					CCMoveTo.action(1.0f, toView.getPosition()),
					CCCallFuncND.action(this, "onGiftMovedToPlayer", data)));
				addComponentAt(sprite, 50);
			}
		}
	}

	// player receive only one card
	public void distributeCardTo(Player p, Card card)
	{
		assert (card != null && p != null);
		if ((card != null) && (p != null))
		{
			// When paused, the card goes straight into the hand; otherwise MSG_DISTRIBUTE_CARD
			// first animates it from the table centre to the seat.
			if (isPaused())
			{
				giveCardToPlayer(p, card);
			}
			else
			{
				PlayerPair data = new PlayerPair(p, card);
				enqueueMessage(new GameMessage(GameMessageType.MSG_DISTRIBUTE_CARD, data));
			}
		}
	}

	public void removeCard(Hand player, Card card)
	{
		// When paused, the card is removed now; otherwise removal waits behind earlier queued
		// messages.
		if(isPaused())
		{
			removeCardFromHand(player, card);
		}
		else
		{
			HandCard data = new HandCard(player, card);
			enqueueMessage(new GameMessage(GameMessageType.MSG_REMOVE_CARD, data));						
		}
	}
	
	public void removePassedCards(Iterator cards, Hand player)
	{
		if(cards != null && player != null)
		{
			if (isPaused())
			{
				removeCardsFromHand(cards, player);
			}
			else
			{
				// The iterator is stored and read only when the message is handled, so the caller
				// must not reuse it or change the collection behind it before then.
				SourceIteratorHolder data = new SourceIteratorHolder(player, cards);
				enqueueMessage(new GameMessage(GameMessageType.MSG_REMOVE_PASSED_CARDS, data));				
			}
		}
	}
	
	public void showPassedCardsReceivedAnimation(Player me, Player p, Iterator cards)
	{
		if(cards != null)
		{
			if(isPaused())
			{
				giveCardsToPlayer(p, cards);
			}
			else
			{
			
				// The direction comes from where p sits relative to me. With 4 seats and me at 1:
				// p at 2 gives LEFT, p at 4 gives RIGHT, p at 3 gives ACCROSS. The same seat
				// throws IllegalArgumentException. When paused, the cards go straight into p's
				// hand with no animation.
				PassDirection type = PassDirection.NONE;
				if (isLeftOf(me, p))
				{
					type = PassDirection.LEFT;
				}
				else if (isRightOf(me, p))
				{
					type = PassDirection.RIGHT;
				}
				else if (isAcross(me, p))
				{
					type = PassDirection.ACCROSS;
				}
				else
				{
					throw new IllegalArgumentException("The position of players cannot be deduced.");
				}
	
				IteratorTarget data = new IteratorTarget(cards, type);
				enqueueMessage(new GameMessage(GameMessageType.MSG_SHOW_PASSED_CARDS_RECEIVED_ANIMATION, data));
			}
		}
	}
	
	public void showPassedCardsReceivedAnimationForWatchingPlayer(Iterator cards, PassDirection direction)
	{
		// When paused, the cards are dropped and nothing is applied to any hand.
		if(cards != null && !isPaused())
		{
			IteratorTarget data = new IteratorTarget(cards, direction);
			enqueueMessage(new GameMessage(GameMessageType.MSG_SHOW_PASSED_CARDS_RECEIVED_ANIMATION, data));
		}
	}

	public void showPlayerMove(Player player, Card card)
	{
		if(isPaused())
		{
			// The trick slot is getRelativeSeat of player.getScore(), the same raw value that
			// MSG_ADD_PLAYER and updateSeatPositions treat as a seat. The queued path uses
			// MSG_MOVE_CARD, whose animation is run after the switch in processNextMessage.
			addCardToTrick(card, getRelativeSeat(player.getScore()));
		}
		else
		{
			PlayerEntry data = new PlayerEntry(player, card);
			enqueueMessage(new GameMessage(GameMessageType.MSG_MOVE_CARD, data));
		}
	}

	public void showPassArrow(PassDirection type, int count, int trickIndex)
	{
		// Always queued, even when paused; MSG_PASS_CARDS shows a blinking arrow and the
		// pass-count label.
		PassArrowInfo data = new PassArrowInfo(type, count, trickIndex);
		enqueueMessage(new GameMessage(GameMessageType.MSG_PASS_CARDS, data));						
	}

	public void setPlayersTurn(Iterator players, Player turnPlayer, int timeOut)
	{
		if(isPaused())
		{
			setTurn(players, turnPlayer, timeOut);
		}
		else
		{
			// timeOut is stored in PlayerTurnInfo and read back with getIndex when the message is
			// handled.
			PlayerTurnInfo data = new PlayerTurnInfo(turnPlayer, timeOut, players);
			enqueueMessage(new GameMessage(GameMessageType.MSG_SET_PLAYER_TURN, data));			
		}
	}
	
	public void resetPlayers(Iterator players)
	{
		if(isPaused())
		{
			clearPlayers(players);
		}
		else
		{
			enqueueMessage(new GameMessage(GameMessageType.MSG_RESET_PLAYERS, new IteratorWrapper(players)));
		}
	}

	public void showHeartBrokenAnimation()
	{
		// Always queued; the handler does not wait for the animation, so the next message follows
		// at once.
		enqueueMessage(new GameMessage(GameMessageType.MSG_HEART_BROKEN));
	}

	public void showTrickWonAnimation(Player player, int tricks, Iterator cards)
	{
		// NOTE: we need to empty the trick and clear all of the cards from it
		if(isPaused())
		{
			// When paused, the trick count is updated and the trick emptied at once. Note that the
			// queued path never calls awardTrick.
			awardTrick(player, tricks);
			clearCardsFromTrick();
		}
		else
		{
			TrickWonData data = new TrickWonData(player, tricks, cards);
			enqueueMessage(new GameMessage(GameMessageType.MSG_TRICK_WON, data));			
		}
	}

	public void showGameResult(Ranking ranking)
	{
		// Returns early when the ranking is null, when a result panel is already showing, or when
		// a MSG_GAME_RESULT is still queued, so repeated calls give a single panel.
		if (ranking == null || tableComponents.hasGameResultScreen() || hasGameResultMessage())
		{
			return;
		}
		
		Player local = getLocalPlayer();
		boolean currentPlayerWon = false;
		Iterator itr = ranking.winningGroup();

		// The local-win check runs now, before the queued panel appears, and the break fires
		// onLocalPlayerWon at most once per call.
		while(itr.hasNext())
		{
			Participant participant = (Participant)itr.next();

			if(local != null && local.getJid().matches(participant.getJid()))
			{
				currentPlayerWon = true;
				onLocalPlayerWon();
				break;
			}
		}
		if(isPaused())
		{
			// When paused, no panel is built; only the play-again dialog appears, and only when
			// the game is over (rank -1) and a local player is seated.
			if(ranking.getRank() ==-1 && hasLocalPlayer())
			{
				showPlayAgainDialog();
			}
		}
		else
		{
			SeatState data = new SeatState(ranking, currentPlayerWon);
			enqueueMessage(new GameMessage(GameMessageType.MSG_GAME_RESULT, data));
		}
	}
	
	public void onNewGameStarted()
	{
		// Queues MSG_GAME_FINISHED to clear the trick slots, then deactivates any countdown panel
		// and slides it out. The instanceof test skips other node types that carry the tag.
		onGameFinished();
		CCNode view = tableComponents.findComponent(ViewTag.GAME_RESULT_SCREEN_TAG.ordinal());
		if (view != null && (view instanceof StartCountdownPanel))
		{
			((StartCountdownPanel )view).setActive(false);
			removeGameResultView(view);
		}
	}

	public void onGameFinished()
	{
		enqueueMessage(new GameMessage(GameMessageType.MSG_GAME_FINISHED));
	}

	public void hideArrow()
	{
		enqueueMessage(new GameMessage(GameMessageType.MSG_HIDE_PASS_CARDS));			
	}
	
	public void showWaitingForPassingCardsAnimation(int direction)
	{	
		WaitingPassNode waitingSprite = new WaitingPassNode(GameImages.waitingPassImage);
		CGSize viewSize = CCDirector.sharedDirector().winSize();
		waitingSprite.setPosition(CGPoint.ccp(viewSize.width * 0.5f, viewSize.height * 0.6f));
		// Tagged at z 11 so hideWaitingForPassingCardsAnimation can find it.
		addTaggedComponent(waitingSprite, 11, ViewTag.PASS_ANIMATION_TAG.ordinal());
	}

	public void hideWaitingForPassingCardsAnimation()
	{
		CCNode cardView = tableComponents.findComponent(ViewTag.PASS_ANIMATION_TAG.ordinal());
		// removeComponentView asserts the node is non-null; with assertions off, a missing node is
		// simply ignored.
		removeComponentView(cardView);
	}

	public void showPlayMoveCardButton(Card card)
	{
		tableComponents.addPlayMoveCard(card);
	}
	
	public void hidePlayMoveCardButton()
	{
		tableComponents.removePlayMoveCard();
	}
	
	public void showWaitingForPlayersMessage()
	{
		// The guard keeps repeated calls to a single node.
		if(!isWaitingForPlayersDialogShowing())
		{
			WaitingPlayersNode node = new WaitingPlayersNode(GameImages.waitingPlayersImage);
			CGSize viewSize = CCDirector.sharedDirector().winSize();
			node.setPosition(viewSize.width * 0.5f, viewSize.height * 0.5f);		
			addTaggedComponent(node, 99, ViewTag.WAITING_FOR_PLAYERS_TAG.ordinal());
		}
	}
	
	public boolean isWaitingForPlayersDialogShowing()
	{
		return (tableComponents.findComponent(ViewTag.WAITING_FOR_PLAYERS_TAG.ordinal()) != null);
	}
	
	public void hideWaitingForPlayersMessage()
	{
		CCNode view = tableComponents.findComponent(ViewTag.WAITING_FOR_PLAYERS_TAG.ordinal());
		removeComponentView(view);
	}

	public void showPassButton()
	{
		tableComponents.addPassButton();
	}

	public void hidePassButton()
	{
		tableComponents.removePassButton();
	}

	public void showLeaveDeniedDialog(Player player)
	{
		// Any earlier denial dialog is slid away first. The new one is added right away, so both
		// can exist until the old slide-out ends.
		if (isLeaveResultDialogShowing())
		{
			hideLeaveDeniedDialog();
		}

		EmptyTimedChoiceLayer node = new EmptyTimedChoiceLayer(GameImages.leaveDeniedImage, 
			player);
			node.addCancelListener(new LeaveDeniedHideListener(this));
			showLayer(node, ViewTag.LEAVE_GAME_REQUEST_RESULT_TAG.ordinal());
	}
	
	public void hideLeaveDeniedDialog()
	{
		hideLayerByTag(ViewTag.LEAVE_GAME_REQUEST_RESULT_TAG.ordinal());
	}	
	
	public void showLeaveRequestDialog(Player player, int timeInSec)
	{
		TimedChoiceLayer node = new TimedChoiceLayer(GameImages.leaveRequestImage, 
			player, timeInSec);
		node.addAcceptListener(new LeaveAcceptListener(this));
		node.addDenyListener(new LeaveDenyListener(this));
		node.addCancelListener(new HideLeaveRequestListener(this));
		showLayer(node, ViewTag.LEAVE_GAME_REQUEST_TAG.ordinal());
	}

	public void hideLeaveRequestDialog()
	{
		hideLayerByTag(ViewTag.LEAVE_GAME_REQUEST_TAG.ordinal());
	}

	/**
	 * Closes one thing per call, in this order: quit dialog, leave request, leave denial,
	 * player-changed notice, result screen, rejoined notice. Only when none of these is open does
	 * it quit. With the play-again dialog showing, it quits directly. When every seat is taken and
	 * a local player is seated, it asks for confirmation. Example: 4 seats with 4 components and a
	 * local player shows the quit dialog. In every other case it quits directly.
	 */
	public void onQuitGame()
	{
		CCNode playerChangedDialog = getPlayerChangedDialog();
		CCNode playerRejoinedDialog = getPlayerRejoinedDialog();
		CCNode resultScreen = tableComponents.findComponent(ViewTag.GAME_RESULT_SCREEN_TAG.ordinal());

		if(isQuitDialogShowing())
		{
			hideQuitDialog();
		}
		else if(isLeaveRequestDialogShowing())
		{
			hideLeaveRequestDialog();
		}
		else if(isLeaveResultDialogShowing())
		{
			hideLeaveDeniedDialog();
		}
		else if(playerChangedDialog != null)
		{
			removeComponentView(playerChangedDialog);
		}
		else if(resultScreen != null)
		{
			removeGameResultView(resultScreen);
		}
		else if(playerRejoinedDialog != null)
		{
			removeComponentView(playerRejoinedDialog);
		}
		else if(isPlayAgainDialogShowing())
		{
			notifyQuitGame(tableId);
		}
		else if(seatCount == getPlayerCount() && hasLocalPlayer())
		{
			showQuitDialog();
		}
		else
		{
			notifyQuitGame(tableId);
		}
	}

	public void addCardToTrick(Card card, int pos)
	{
		assert card != null && pos > -1 && !hasTrick();
		CardLayout trick = getTrick();
		// Places the card in slot pos of the trick's PlayArea. Nothing happens if the card is
		// null, pos is negative or no trick layout exists.
		if (card != null && pos >= 0 && trick != null)
		{
			PlayArea cards = trick.getCards();
			cards.placeCard(card, pos);
		}
	}

	public void removeCardFromTrick(Card card)
	{
	}

	public void removeCardAtFromTrick(int pos)
	{
	}

	public void clearCardsFromTrick()
	{
		CardLayout trickLayer = getTrick();

		if (trickLayer != null)
		{
			PlayArea trickArea = trickLayer.getCards();
			// Only the slots are emptied; the trick layout node stays in the scene.
			trickArea.clearSlots();
		}
	}
	
	public void addPassButtonTouched(ObjectCallback callback)
	{
		tableComponents.addPassButtonListener(callback);
	}
	
	public void onSitButtonTouched(int seat)
	{
		notifySit(tableId, seat);
	}
	
	/**
	 * getAnimationFinishedAction calls this by its string name, so it must stay public and keep
	 * its name. It posts AnimationFinishedRunnable so the follow-up work runs on the handler's
	 * thread rather than inside an action step.
	 */
	public void onAnimationFinished()
	{
		handler.post(new AnimationFinishedRunnable(this));
	}
	
	/**
	 * Reached by name from the MSG_DISTRIBUTE_CARD action with the PlayerPair as data. Like the
	 * other callbacks below, it must keep its public (Object, Object) signature.
	 */
	public void onCardDistributed(Object node, Object data)
	{
		handler.post(new DistributedCardRunnable(this, node, data));
	}
	
	public void onPassedCardsAnimated(Object node, Object data)
	{
		handler.post(new PassedCardsRunnable(this, node, data));
	}
	
	public void hideComponent(Object node)
	{
		// Non-CCNode arguments are ignored; hiding is posted to the handler's thread.
		if ((node != null) && (node instanceof CCNode))
		{
			handler.post(new HideComponentRunnable(this, node));
		}
	}
	
	public void onMoveCardMoved(Object node, Object data)
	{
		// Reached by name at the end of a played card's flight; node is not passed on, only the
		// PlayerEntry.
		handler.post(new TrickCardRunnable(this, data));
	}
	
	public void onTrickWonAnimationCompleted(Object node, Object data)
	{
		// Reached by name when the copied trick reaches the winner, with the TrickWonData.
		handler.post(new TrickWonRunnable(this, data, node));
	}

	public void onTrickMoveAnimationStarted()
	{
		// Reached by name after the 0.3 s delay that starts the trick-won flight.
		handler.post(new TrickSoundRunnable(this));
	}
	
	public void removeGameResultView(Object screen)
	{
		// After the SyncNode test the object is cast to StartCountdownPanel, so only such panels
		// may be passed. setShowing(false) runs before the slide-out is posted, so a second call
		// does nothing. That happens, for example, when both the delayed 10 s action and
		// onQuitGame reach it.
		assert screen instanceof SyncNode;
		if (screen != null && (screen instanceof SyncNode))
		{
			StartCountdownPanel panel = (StartCountdownPanel )screen;
			if(panel.isShowing())
			{
				panel.setShowing(false);
				handler.post(new WinSlideOutRunnable(this, panel));
			}
		}
	}

	public void removeWinningAnimations()
	{
		handler.post(new HideWinningAnimationsRunnable(this));
	}
	
	public void removeComponent(Object callback)
	{	
		// getRemoveComponentAction calls this by name with the node that ran the action.
		// Non-CCNode arguments are ignored, and removal happens later on the handler's thread.
		if ((callback != null) && (callback instanceof CCNode))
		{
			handler.post(new RemoveComponentRunnable(this, callback));
		}
	}
	
	protected void showPassMessage(int numPass, int trickIndex)
	{
		// numPass is formatted with %s, so 3 gives "Pass 3 Cards". The label is red, twice the
		// base font size, fades in over 2 s at the screen centre and sits at z 10.
		CCLabel countMessage = CCLabel.makeLabel(String.format("Pass %s Cards", numPass), "Arial-BoldMT", GameImages.fontSize * 2);

		countMessage.setColor(ccColor3B.ccRED);
		CGSize viewSize = CCDirector.sharedDirector().winSize();
		countMessage.setPosition(CGPoint.ccp(viewSize.width/2, viewSize.height/2));

		countMessage.runAction(CCFadeIn.action(2.0f));
		addTaggedComponent(countMessage, 10, ViewTag.PASS_MESSAGE_TAG.ordinal());						
		Log.d("pass", "showPassMessage(");
	}

	protected void hidePassMessage()
	{
		// Fades over 2 s and then removes the label; does nothing when no label is tagged.
		CCNode view = tableComponents.findComponent(ViewTag.PASS_MESSAGE_TAG.ordinal());
		if (view != null)
		{
			view.runAction(CCSequence.actions(
				CCFadeOut.action(2.0f),
				getRemoveComponentAction()));
		}
	}
	
	protected void enqueueMessage(GameMessage data)
	{
		// processNextMessage is called at once, so when the queue is idle the new message is
		// handled inside this call.
		if(data != null)
		{
			messageQueue.add(data);
			processNextMessage();
		}		
	}
	
	protected void addComponent(CCNode component)
	{
		assert component != null;
		                    
		// The node goes in at the layer's default z order.
		if (component != null)
		{
			tableComponents.addComponent(component);
		}
	}
	
	protected void addComponentAt(CCNode component, int index)
	{
		assert component != null;
		                    
		if (component != null)
		{
			tableComponents.addComponentAt(component, index);
		}
	}
	
	protected void addTaggedComponent(CCNode component, int index, int tag)
	{
		assert component != null;

		if (component != null)
		{
			tableComponents.addComponentWithTag(component, index, tag);
		}
	}
	
	protected void removeComponentView(CCNode component)
	{
		assert (component != null);
		// The null check on tableComponents keeps this from throwing after destroy.
		if ((component != null) && (tableComponents != null))
		{
			tableComponents.removeComponent(component);
		}
	}
	
	protected CardLayout getTrick()
	{
		// Returns the layer's CardLayout, or null when there is none.
		return tableComponents.findCardLayout();
	}

	protected boolean hasTrick()
	{
		return (getTrick() != null);
	}
	
	protected void initTrick()
	{
		// The trick sits at the horizontal centre, 57% up, at z 20. The local HandPanel goes in at
		// 19 below it, and the heart-break sprite is placed one z above it.
		CGSize viewSize = CCDirector.sharedDirector().winSize();
		PlayArea trick = new PlayArea(seatCount);
		CardLayout layer = new CardLayout(trick, GameImages.cardImage, CGPoint.ccp(viewSize.width/2,
			viewSize.height * 0.57f));
		addComponentAt(layer, 20);
	}

	/**
	 * Hook with no behaviour here; refreshAfterSeatChange calls it between removing and re-adding
	 * seat views.
	 */
	protected void onSeatsReady()
	{
	}

	/**
	 * Hook with no behaviour here; refreshTable calls it after the sit buttons are shown.
	 */
	protected void onTrickReady()
	{	
	}
	
	protected void setupLayers()
	{
		// The chat button's taps go to ChatTapListener with this table.
		tableComponents.addChatButton();
		tableComponents.addChatButtonListener(new ChatTapListener(this));
	}

	protected void setupCallbacks()
	{
		// The stats button's taps go to GameStatsTapListener with this table.
		tableComponents.addGameStatsButton();
		tableComponents.addGameStatsButtonListener(new GameStatsTapListener(this));
	}

	protected void showEmptySeats()
	{
		// Puts a sit button on every seat without a card view. Example: with 4 seats and seats 2
		// and 4 empty, two buttons are added.
		int num = seatCount;
		for (int i = 1; i <= num; ++i)
		{
			if (isSeatEmpty(i))
			{
				showSeatButton(i);
			}
		}
	}
	
	protected void showSeatButton(int seat)
	{
		// Anchored and placed per seat by getSeatAnchorPoint and getSeatPosition, so the marker
		// stays inside the screen edge.
		SeatMarker button = new SeatMarker(GameImages.seatMarkerImage, seat);
		button.setAnchorPoint(getSeatAnchorPoint(seat));
		button.setPosition(getSeatPosition(seat));
		button.addListener(new SitTapListener(this));
		addComponent(button);
	}
	
	protected void removeSeatView(int seat)
	{
		// The seat's view is found by seat number through findAdView.
		CCNode button = tableComponents.findAdView(seat);
		removeComponentView(button);
	}

	protected void removeAllSeatViews()
	{
		int num = seatCount;
		for(int i=1; i <= num; i++)
		{
			removeSeatView(i);
		}
	}
	
	protected void showAllPlayerSeats()
	{
		// Shows invite overlays in place of sit buttons; used once the local player is seated.
		int num = seatCount;
		for (int i = 1; i <= num; ++i)
		{
			if (isSeatEmpty(i))
			{
				showPlayerSeat(i);
			}
		}
	}

	protected void showPlayerSeat(int seat)
	{
		InviteFriendLayer overlay = new InviteFriendLayer(GameImages.inviteFriendImage, seat);
		overlay.setAnchorPoint(getSeatAnchorPoint(seat));
		overlay.setPosition(getSeatPosition(seat));
		overlay.addListener(new InviteFriendTapListener(this));
		addComponent(overlay);				
	}
	
	/**
	 * The anchor keeps the node on the screen edge. Seat 2 at x 0 is anchored left-middle, seat 3
	 * at the top edge is anchored top-middle, and seat 4 at the right edge is anchored
	 * right-middle. Seat 1 and any other value are centred.
	 */
	private CGPoint getSeatAnchorPoint(int seat)
	{
		CGPoint anchor;

		assert (seat > 0 && seat <= seatCount);
		switch(seat)
		{
			case 2:
				anchor = CGPoint.make(0.0f, 0.5f);
				break;
			case 3:
				anchor = CGPoint.make(0.5f, 1.0f);
				break;
			case 4:
				anchor = CGPoint.make(1.0f, 0.5f);
				break;
			default:
				anchor = CGPoint.make(0.5f, 0.5f);
				break;
		}
		return anchor;
	}
	
	protected void removePlayerSprite(int seat)
	{
		// Looked up by seat number through findMeterView.
		CCNode meter = tableComponents.findMeterView(seat);
		removeComponentView(meter);
	}
	
	protected void removeAllPlayerSprites()
	{
		int num = seatCount;
		for (int i = 1; i <= num; ++i)
		{
			removePlayerSprite(i);
		}
	}

	protected boolean isLeaveResultDialogShowing()
	{
		return (tableComponents.findComponent(ViewTag.LEAVE_GAME_REQUEST_RESULT_TAG.ordinal()) != null);
	}

	protected boolean isLeaveRequestDialogShowing()
	{
		return (tableComponents.findComponent(ViewTag.LEAVE_GAME_REQUEST_TAG.ordinal()) != null);
	}

	protected boolean isQuitDialogShowing()
	{
		return (tableComponents.findComponent(ViewTag.QUIT_GAME_MESSAGE_TAG.ordinal()) != null);
	}

	protected void showQuitDialog()
	{
		LeaveGameDialog dialog = new LeaveGameDialog(GameImages.leaveGameImage);
		dialog.addCancelListener(new HideQuitDialogListener(this));
		dialog.addForceQuitListener(new ForceQuitListener(this));
		showLayer(dialog, ViewTag.QUIT_GAME_MESSAGE_TAG.ordinal());
	}

	protected void hideQuitDialog()
	{
		hideLayerByTag(ViewTag.QUIT_GAME_MESSAGE_TAG.ordinal());
	}

	protected void showLayer(TouchLayer layer, int tag)
	{
		if (layer != null)
		{
			CGSize viewSize = CCDirector.sharedDirector().winSize();
			// The layer's centre starts half its height above the top edge, so the whole layer
			// begins just off screen. It then slides to the screen centre in 0.2 s. The tag is set
			// before adding at z 100, so later lookups by tag find it.
			CGPoint layerPos = CGPoint.ccp(viewSize.width * 0.5f, viewSize.height + 
				layer.getBoundingBox().size.height * 0.5f);
			CGPoint finalPos = CGPoint.ccp(layerPos.x, viewSize.height * 0.5f);
			layer.setPosition(layerPos);
			layer.runAction(CCMoveTo.action(0.2f, finalPos));
			layer.setTag(tag);
			addComponentAt(layer, 100);
		}
	}

	protected void hideLayerByTag(int tag)
	{
		CCNode parent = tableComponents.findComponent(tag);
		// Only TouchLayer nodes are hidden; any other node with this tag is left alone.
		if ((parent != null) && (parent instanceof TouchLayer))
		{
			hideLayer((TouchLayer )parent);
		}
	}

	protected void hideLayer(TouchLayer layer)
	{
		if (layer != null)
		{
			// Resources are released first; the layer then slides back above the top edge in 0.2
			// s, reversing showLayer, and is removed.
			layer.releaseResources();
			CGSize viewSize = CCDirector.sharedDirector().winSize();
			layer.runAction(CCSequence.actions(CCMoveTo.action(0.2f, 
				CGPoint.ccp(viewSize.width/2, viewSize.height + CGRect.height(layer.getBoundingBox())/2)),
				getRemoveComponentAction()));
		}		
	}
	
	protected CCNode getPlayerChangedDialog()
	{
		return tableComponents.findComponent(ViewTag.PLAYER_CHANGED_DIALOG_TAG.ordinal());
	}
	
	protected CCNode getPlayerRejoinedDialog()
	{
		return tableComponents.findComponent(ViewTag.PLAYER_REJOINED_DIALOG_TAG.ordinal());
	}
	
	protected void refreshAfterSeatChange()
	{
		// Runs after the local player joins: every seat marker is cleared, then empty seats get
		// invite overlays.
		removeAllSeatViews();
		onSeatsReady();
		showAllPlayerSeats();				
	}

	protected void refreshTable()
	{
		// Used at construction and when the local player leaves: sit buttons go on empty seats and
		// any meter views are cleared.
		showEmptySeats();
		onTrickReady();
		removeAllPlayerSprites();		
	}
	
	protected void resetSeatRotation()
	{
		// An offset of 1 gives rotationOffset 0, so each raw seat is drawn where it is.
		setRotationOffset(1);
	}
	
	protected void setRotationOffset(int offset)
	{
		// offset is the local player's raw seat. Example with 4 seats and the local player at raw
		// 3: rotationOffset is -2, so raw 3 becomes 1, 4 becomes 2, 1 becomes -1+4=3 and 2 becomes
		// 0+4=4. Seat nodes already shown are moved at once.
		rotationOffset = 1 - offset;
		updateSeatPositions();			
	}

	protected int getRelativeSeat(int raw)
	{
		assert (raw > 0);

		// seatCount is added only once, which is enough while raw is 1..seatCount and
		// rotationOffset lies between 1-seatCount and 0.
		int seat = rotationOffset + raw;
		if (seat <= 0)
		{
			seat += seatCount;
		}
		
		return seat;
	}
	
	protected CGPoint getSeatPosition(int seat)
	{
		// Screen points: seat 1 is bottom centre, 10% up; seat 2 is on the left edge, 70% up; seat
		// 3 is top centre; seat 4 is on the right edge, 70% up. Any other value gives the origin.
		assert (seat > 0 && seat <= seatCount);

		CGPoint ptr = CGPoint.ccp(0.0f, 0.0f);
		CGSize viewSize = CCDirector.sharedDirector().winSize();
		switch(seat)
		{
			case 1:
				ptr = CGPoint.ccp(viewSize.width * 0.5f, viewSize.height * 0.1f);
				break;
			case 2:
				ptr = CGPoint.ccp(0.0f, viewSize.height * 0.7f);
				break;
			case 3:
				ptr = CGPoint.ccp(viewSize.width * 0.5f, viewSize.height);
				break;
			case 4:
				ptr = CGPoint.ccp(viewSize.width, viewSize.height * 0.7f);
				break;
		}

		return ptr;
	}
	
	protected CGPoint getCardPosition(int seat)
	{
		// Same as getSeatPosition except seat 1, which sits lower at 3% of the height.
		assert (seat > 0 && seat <= seatCount);

		CGPoint ptr = CGPoint.ccp(0.0f, 0.0f);
		CGSize viewSize = CCDirector.sharedDirector().winSize();
		switch(seat)
		{
			case 1:
				ptr = CGPoint.ccp(viewSize.width * 0.5f, viewSize.height * 0.03f);
				break;
			case 2:
				ptr = CGPoint.ccp(0.0f, viewSize.height * 0.7f);
				break;
			case 3:
				ptr = CGPoint.ccp(viewSize.width * 0.5f, viewSize.height);
				break;
			case 4:
				ptr = CGPoint.ccp(viewSize.width, viewSize.height * 0.7f);
				break;
		}

		return ptr;
	}
	
	protected String getSeatLabelImage(int seat)
	{
		// Seats outside 1..4, such as the watcher's -1, get the seat-1 label.
		String ret = GameImages.seat1Label;
		switch(seat)
		{
			case 1:
				ret = GameImages.seat1Label;
				break;
			case 2:
				ret = GameImages.seat2Label;
				break;
			case 3:
				ret = GameImages.seat3Label;
				break;
			case 4:
				ret = GameImages.seat4Label;
				break;
		}
		
		return ret;
	}
	
	protected CGPoint getPlayerLabelPosition(int seat)
	{
		// Seats outside 1..4 give the origin.
		CGPoint pos = CGPoint.ccp(0.0f, 0.0f);
		CGSize viewSize = CCDirector.sharedDirector().winSize();
		switch(seat)
		{
			case 1:
				pos = CGPoint.ccp(viewSize.width * 0.4f, viewSize.height * 0.2f);
				break;
			case 2:
				pos = CGPoint.ccp(viewSize.width * 0.2f, viewSize.height * 0.6f);
				break;
			case 3:
				pos = CGPoint.ccp(viewSize.width * 0.5f, viewSize.height * 0.7f);
				break;
			case 4:
				pos = CGPoint.ccp(viewSize.width * 0.9f, viewSize.height * 0.6f);
				break;
		}
		return pos;
	}
	
	protected float getSeatRotation(int seat)
	{
		// Turns each seat to face the centre: seat 2 by 90, seat 3 upside down at 180, seat 4 by
		// -90.
		float ret = 0.0f;
		assert (seat > 0 && seat <= seatCount);
		switch(seat)
		{
			case 1:
				ret = 0.0f;
				break;
			case 2:
				ret = 90.0f;
				break;
			case 3:
				ret = 180.0f;
				break;
			case 4:
				ret = -90.0f;
				break;
		}
		return ret;
	}
	
	protected void updateSeatPositions()
	{
		// Every component is cast to SeatNode. For each one the drawn seat is recomputed from
		// getScore, stored with setSeat and used to reposition the node. The loop stops at the
		// first contact that is not a Player, so nodes after it keep their old place.
		Iterator players = tableComponents.componentIterator();

		assert players != null;		
		if(players != null)
		{
			while(players.hasNext())
			{
				SeatNode view = (SeatNode)players.next();
				Contact p = view.getPlayer();
				assert p instanceof Player;

				if(p instanceof Player)
				{
					Player player = (Player)p;
					int seat = getRelativeSeat(player.getScore());
					player.setSeat(seat);
					positionPlayerSprite(view, seat);
				}
				else
				{
					return;
				}
			}
		}
	}

	protected void positionPlayerSprite(CCNode sprite, int seat)
	{
		if (sprite == null)
		{
			throw new NullPointerException("playerSprite cannot be null");
		}
		
		// The anchor is bottom-centre, so the node extends from its edge point toward the middle.
		// Rotation is reset before moving and then set for the new seat.
		sprite.setAnchorPoint(0.5f, 0.0f);
		sprite.setRotation(0);
		sprite.setPosition(getCardPosition(seat));
		sprite.setRotation(getSeatRotation(seat));
	}
	
	/**
	 * Handles one message. A case sets listenForCompletion only when it started an animation whose
	 * end will be reported back. Otherwise processing is cleared at the end and
	 * NextMessageRunnable is posted instead of recursing.
	 */
	protected void processNextMessage()
	{
		if (messageQueue.isEmpty() == true)
		{
			return;
		}

		if (isProcessing() == true)
		{
			return;
		}
		
		// The flag is set before dispatch, so any enqueueMessage made while handling only queues
		// its message.
		setProcessing(true);
		GameMessage msg = (GameMessage )messageQueue.remove();	
		boolean listenForCompletion = false;
		Object data = msg.getData();
		switch(msg.getType())
		{
			case MSG_ADD_PLAYER:
			{				
				if (data != null && data instanceof Player)
				{
					Player player = (Player )data;
					boolean refresh = false;
					SeatNode view = null;

					// A HeartsSeat is the local player. Its arrival clears all seat markers and
					// meters and rotates the seats, and that rotation must happen before
					// getRelativeSeat below so the local player lands on seat 1.
					if (player instanceof HeartsSeat)
					{
						view = new HandPanel((HeartsSeat )player, GameImages.handImage, GameImages.handImage);
						refresh = true;
						removeAllSeatViews();
						removeAllPlayerSprites();
						setRotationOffset(player.getScore());
					}
					else
					{
						view = new SeatNode(player, GameImages.seatImage, GameImages.seatImage);
					}				
					// Each seat node gets a TrickSelectionListener tied to this table.
					view.applyState(new TrickSelectionListener(this));
					int seat = getRelativeSeat(player.getScore());

					// hide seat button for this seat
					removeSeatView(seat);
					// hide player sprite for this seat
					removePlayerSprite(seat);
					player.setSeat(seat);
					positionPlayerSprite(view, seat);
					if (player instanceof HeartsSeat)
					{
						// z 19 keeps the local hand just under the trick layout at 20.
						addComponentAt(view, 19);
					}
					else
					{
						addComponent(view);
					}

					// After the local player joins, empty seats are refilled with invite overlays
					// instead of sit buttons.
					if (refresh == true)
					{
						refreshAfterSeatChange();
					}
				}
				break;
			}
			case MSG_REMOVE_PLAYER:
			{
				if (data != null && data instanceof Player)
				{
					Player player = (Player )data;
					SeatNode view = tableComponents.findSeatNode(player);
					if (view != null)
					{
						removeComponentView(view);
					}

					// When the local player leaves, rotation goes back to identity and the empty
					// seats get sit buttons again.
					if (player instanceof HeartsSeat)
					{
						resetSeatRotation();
						// must refresh table
						refreshTable();
					}
					else
					{
						// show the seat marker
						int seat = player.getSeat();
						// When another player leaves, the freed seat shows an invite overlay if a
						// local player is still seated, or a sit button if not.
						if(hasLocalPlayer())
						{
							showPlayerSeat(seat);
						}
						else
						{
							showSeatButton(seat);
						}
					}
					
					CCNode resultScreen = tableComponents.findComponent(
						ViewTag.GAME_RESULT_SCREEN_TAG.ordinal());
					// A result panel still on screen is removed after 10 s through
					// removeGameResultView, called by name.
					if(resultScreen != null)
					{
						resultScreen.runAction(CCSequence.actions(
							CCDelayTime.action(10.0f),
							CCCallFuncN.action(this, "removeGameResultView")));
					}

				}
				break;
			}
			case MSG_DISTRIBUTE_CARD:
			{				
				if ((data != null) && (data instanceof PlayerPair))
				{
					PlayerPair entry = (PlayerPair )data;
					Card card = entry.getInfo();
					Player player = entry.getPlayer();
					// The card flies from the screen centre to the seat's card point in 0.02 s
					// while turning 180 degrees. The finished action runs before onCardDistributed
					// receives the PlayerPair.
					card.setSelected(true);
					WrapperNode wrapper = new WrapperNode(card);
					CGSize viewSize = CCDirector.sharedDirector().winSize();
					wrapper.setPosition(CGPoint.ccp(viewSize.width/2, viewSize.height/2));
					wrapper.runAction(CCRotateBy.action(0.02f, 180.0f));
					wrapper.runAction(CCSequence.actions(CCMoveTo.action(0.02f, 
						getCardPosition(player.getSeat())), 
						getAnimationFinishedAction(),
						CCCallFuncND.action(this, "onCardDistributed", entry)));
					// play a sound effect here
					SoundPlayer.getInstance().playCardFlipSound();
					addComponent(wrapper);
					listenForCompletion = true;
				}
				break;
			}
			case MSG_REMOVE_CARD:
			{
				// No animation, so the queue moves on right after.
				if ((data != null) && (data instanceof HandCard))
				{
					HandCard entry = (HandCard )data;
					Hand hand = entry.getHand();
					Card card = entry.getCard();
					removeCardFromHand(hand, card);
				}
				break;
			}
			case MSG_SET_PLAYER_TURN:
			{
				if ((data != null) && (data instanceof PlayerTurnInfo))
				{
					PlayerTurnInfo entry = (PlayerTurnInfo )data;
					Iterator players = entry.getIterator();
					Player player = entry.getPlayer();					
					setTurn(players, player, entry.getIndex());
					if (player != null)
					{
						// This is an identity test, so only the same Player object counts as the
						// local turn.
						if (getLocalPlayer() == player)
						{
							onLocalTurnStarted();
						}
					}
				}
				break;
			}
			case MSG_RESET_PLAYERS:
			{
				if ((data != null) && (data instanceof IteratorWrapper))
				{
					clearPlayers(((IteratorWrapper )data).getIterator());
				}
				
				break;
			}
			case MSG_PASS_CARDS:
			{
				if ((data != null) && (data instanceof PassArrowInfo))
				{
					PassArrowInfo entry = (PassArrowInfo )data;
					CGSize viewSize = CCDirector.sharedDirector().winSize();
					CCSprite passArrow = null;
					PassDirection direction = entry.getDirection();
					int card = entry.getCardCount();
					int trickIndex = entry.getTrickIndex();
					// NONE matches no case, so no arrow and no label are shown.
					switch(direction)
					{
						case LEFT:
							passArrow = CCSprite.sprite(GameImages.leftArrow);
							passArrow.setPosition(CGPoint.ccp(viewSize.width*0.3f, viewSize.height*0.5f));
							passArrow.setTag(ViewTag.LEFT_ARROW_TAG.ordinal());
							break;
						case RIGHT:
							passArrow = CCSprite.sprite(GameImages.rightArrow);
							passArrow.setPosition(CGPoint.ccp(viewSize.width*0.7f, viewSize.height*0.5f));
							passArrow.setTag(ViewTag.RIGHT_ARROW_TAG.ordinal());
							break;
						case ACCROSS:
							passArrow = CCSprite.sprite(GameImages.acrossArrow);
							passArrow.setPosition(CGPoint.ccp(viewSize.width*0.5f, viewSize.height*0.65f));
							passArrow.setTag(ViewTag.ACCROSS_ARROW_TAG.ordinal());
							break;
					}
					
					if (passArrow != null)
					{
						// Blinks once a second until MSG_HIDE_PASS_CARDS removes it by tag.
						passArrow.runAction(CCRepeatForever.action(CCBlink.action(1.0f, 1)));
						addComponent(passArrow);
						showPassMessage(card, trickIndex);
					}
				}
				
				break;
			}
			case MSG_HIDE_PASS_CARDS:
			{
				// Each arrow tag is looked up and removed; tags with no node hit the assertion in
				// removeComponentView.
				hidePassMessage();
				CCNode arrow = tableComponents.findComponent(ViewTag.LEFT_ARROW_TAG.ordinal());
				removeComponentView(arrow);
				arrow = tableComponents.findComponent(ViewTag.RIGHT_ARROW_TAG.ordinal());
				removeComponentView(arrow);
				arrow = tableComponents.findComponent(ViewTag.ACCROSS_ARROW_TAG.ordinal());
				removeComponentView(arrow);
				break;
			}
			case MSG_MOVE_CARD:
			{
				// Nothing is done here; the PlayerEntry data is animated by the block after the
				// switch.
				break;
			}
			case MSG_TRICK_WON:
			{
				if ((data != null) && (data instanceof TrickWonData))
				{
					// animate all of the cards to the winner
					TrickWonData winner = (TrickWonData )data;
					Player player = winner.getPlayer();
					SeatNode view = tableComponents.findSeatNode(player);
					CGPoint winPtr = null;
					// The cards fly to the centre of the winner's bounding box, or to the origin
					// if the winner has no seat node.
					if (view != null)
					{
						winPtr = CGPoint.ccp(CGRect.midX(view.getBoundingBox()), CGRect.midY(view.getBoundingBox()));
					}
					else
					{
						winPtr = CGPoint.ccp(0.0f, 0.0f);						
					}
					
					CardLayout trick = getTrick();
					assert trick != null;
					
					if (trick != null)
					{
						PlayArea entry = trick.getCards();
						assert entry != null;					
						if (entry != null)
						{
							Card[] array = entry.getSlots();
							assert array != null;
							
							if (array != null)
							{
								CGSize viewSize = CCDirector.sharedDirector().winSize();
								CGPoint layerPtr = CGPoint.ccp(viewSize.width/2, viewSize.height * 0.57f);
								// Non-null slots are packed from position 1 up into a temporary
								// layout at the trick's spot. Example: slots [null, A, null, B]
								// give A at 1 and B at 2.
								PlayArea playArea = new PlayArea(entry.getCardCount());
								CardLayout temp = new CardLayout(playArea, GameImages.cardImage, layerPtr);
								int num = array.length;
								int validIndex = 1;	
 								for(int i = 0; i < num; ++i)
 								{
 									Card card = array[i];
 									if (card != null)
 									{
										playArea.placeCard(card, validIndex);
										++validIndex;
									}
 								}
	
								temp.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
								// The copy waits 0.3 s, fires the sound callback, moves to the
								// winner in 0.3 s, reports finished and then hands the
								// TrickWonData to onTrickWonAnimationCompleted.
								temp.runAction(CCSequence.actions(CCDelayTime.action(0.3f),
									CCCallFunc.action(this, "onTrickMoveAnimationStarted"),
									CCMoveTo.action(0.3f, winPtr),
									getAnimationFinishedAction(),
									CCCallFuncND.action(this, "onTrickWonAnimationCompleted", winner)
									));
								addComponent(temp);
							}
							
							// The real trick is emptied at once, so only the copy is seen moving.
							entry.clearSlots();
						}
						listenForCompletion = true;	
					}
					else
					{
						listenForCompletion = true;
					}
				}
				break;
			}
			case MSG_GAME_RESULT:
			{
				if ((data != null) && (data instanceof SeatState))
				{					
					SeatState entry = (SeatState )data;
					Ranking ranking = entry.getPlayer();
					boolean currentPlayerWon = entry.isSelected();
					int rank = ranking.getRank();
					CGSize viewSize = CCDirector.sharedDirector().winSize();
					StartCountdownPanel panel = new StartCountdownPanel(GameImages.gameResultImage);
					
					// position initial point
					CGPoint inPos = CGPoint.ccp(viewSize.width/2, 
						(0 - CGRect.height(panel.getBoundingBox())/2));
					// The panel starts with its centre half its height below the bottom edge and
					// slides up to the screen centre.
					CGPoint outPos = CGPoint.ccp(inPos.x, viewSize.height/2);
					panel.setPosition(inPos);
					Iterator itr = ranking.entryIterator();

					while(itr.hasNext())
					{
						Participant participant = (Participant )itr.next();
						ScorePanel scorePanel = new ScorePanel(GameImages.scorePanelImage);
						scorePanel.setResult(participant);
						scorePanel.setAnchorPoint(0, 1f);
						// show the ranks when the game has finished
						if(rank==-1)
						{
							scorePanel.showRank(participant.getRank());
						}
						panel.addNode(scorePanel);
					}
					
					addTaggedComponent(panel, 100, ViewTag.GAME_RESULT_SCREEN_TAG.ordinal());

					CCIntervalAction action = null;
					// A rank above 0 starts a countdown from that number. Rank -1 marks the final
					// result, which removes itself 10 s after arriving. Any other rank only slides
					// in.
					if (rank > 0)
					{
						panel.setCountdown(rank);
						action = CCMoveTo.action(0.5f, outPos);
					}
					else if(rank==-1)
					{
						action = CCSequence.actions(
							CCMoveTo.action(0.5f, outPos),
							CCDelayTime.action(10.0f),
							CCCallFuncN.action(this, "removeGameResultView"));
					}
					else
					{
						action = CCMoveTo.action(0.5f, outPos);
					}
					// Active only for the final result with a local player seated.
					panel.setActive((rank == -1 && hasLocalPlayer()) == true);
					panel.runAction(action);
					// A local win shows the particle effect on the final result and calls the
					// empty onRoundEnded hook otherwise. The queue does not wait for the panel.
					if (currentPlayerWon == true)
					{
						if(rank == -1)
						{
							showWinningLabel();
						}
						else
						{
							onRoundEnded();
						}
					}
				}
				break;
			}
			case MSG_GAME_FINISHED:
			{
				// Only the trick's slots are cleared; nothing is animated.
				CardLayout trick = getTrick();
				if (trick != null)
				{
					PlayArea entry = trick.getCards();
					if (entry != null)
					{
						entry.clearSlots();
					}
				}
				break;
			}
			case MSG_SHOW_PASSED_CARDS_RECEIVED_ANIMATION:
			{
				if ((data != null) && (data instanceof IteratorTarget))
				{
					IteratorTarget entry = (IteratorTarget )data;
					Iterator cards = entry.getIterator();
					PassDirection direction = entry.getTarget();
					// NONE matches no case, so nothing is animated and the queue moves on.
					switch(direction)
					{
						case LEFT:
							passCardsLeft(cards);
							listenForCompletion = true;
							break;
						case RIGHT:
							passCardsRight(cards);
							listenForCompletion = true;
							break;
						case ACCROSS:
							passCardsAcross(cards);
							listenForCompletion = true;
							break;	
					}
				}
				break;
			}
			case MSG_REMOVE_PASSED_CARDS:
			{
				if ((data != null) && (data instanceof SourceIteratorHolder))
				{
					SourceIteratorHolder entry = (SourceIteratorHolder )data;
					Hand hand = entry.getSource();
					Iterator itr = entry.getIterator();
					removeCardsFromHand(itr, hand);
				}
				break;
			}
			case MSG_HEART_BROKEN:
			{
				CCSprite heartBreakSprite = CCSprite.sprite(GameImages.heartBrokenSprite);
				CGSize viewSize = CCDirector.sharedDirector().winSize();
				heartBreakSprite.setPosition(CGPoint.ccp(viewSize.width/2, viewSize.height/2));

				CCAnimation heartBreakAnimation = CCAnimation.animation(
					String.format("%s", ViewTag.HEART_BROKEN_ANIMATION_TAG.ordinal()), 
					0.3f);
				heartBreakAnimation.addFrame(GameImages.heartBrokenFrame1);
				heartBreakAnimation.addFrame(GameImages.heartBrokenFrame2);
				heartBreakAnimation.addFrame(GameImages.heartBrokenFrame3);
				heartBreakAnimation.addFrame(GameImages.heartBrokenFrame4);
				heartBreakAnimation.addFrame(GameImages.heartBrokenFrame5);
				heartBreakAnimation.addFrame(GameImages.heartBrokenFrame6);
				heartBreakAnimation.addFrame(GameImages.heartBrokenFrame7);
				heartBreakSprite.runAction(CCSequence.actions(CCAnimate.action(heartBreakAnimation),
					getRemoveComponentAction()));
				CardLayout trickLayout = getTrick();
				// One above the trick's z, 21 when the trick sits at 20, so the animation draws
				// over the cards; 20 when no trick exists.
				int zOrder = (trickLayout != null) ? trickLayout.getZOrder() + 1 : 20;
				addTaggedComponent(heartBreakSprite, zOrder, ViewTag.HEART_BROKEN_ANIMATION_TAG.ordinal());
				SoundPlayer.getInstance().playHeartBreakSound();
				// The seven 0.3 s frames last about 2.1 s, but the queue does not wait for them.
				listenForCompletion = false;
				GameLog.logInfo("HeartsTable", "=====   HeartBroken   =====" );
				break;
			}			
			default:
			{
				// Any message type not listed above ends here with an exception.
				throw new IllegalArgumentException("We should not be here");
			}
		}

		// execute move here
		if ((data != null) && (data instanceof PlayerEntry))
		{
			// Only MSG_MOVE_CARD carries a PlayerEntry. The card starts on the player's seat node,
			// turned to that seat, and straightens while moving to the trick in 0.5 s. It is then
			// hidden, passed to onMoveCardMoved, reported finished and removed.
			PlayerEntry entry = (PlayerEntry )data;
			Player p = entry.getPlayer();
			Card card = entry.getInfo();
			SeatNode view = tableComponents.findSeatNode(p);
			assert view != null;
			if (view != null)
			{
				CardLayout trick = getTrick();
			
				assert trick != null;
				CGPoint ptr = view.getPosition();
				CGPoint dest = trick.getPosition();
				WrapperNode wrapper = new WrapperNode(card);
				wrapper.setPosition(ptr);
				wrapper.runAction(CCRotateBy.action(0.5f, applySeatRotation(wrapper, 
					getRelativeSeat(p.getScore()))));
				wrapper.runAction(CCSequence.actions(CCMoveTo.action(0.5f, dest),
					CCCallFuncN.action(this, "hideComponent"),
					CCCallFuncND.action(this, "onMoveCardMoved", entry),
					getAnimationFinishedAction(),
					getRemoveComponentAction()
					));

				playCardMoveSound();

				addComponent(wrapper);
				listenForCompletion = true;
			}
		}
		
		// Without an animation, processing is cleared and the next message is posted rather than
		// run inside this call.
		setProcessing(listenForCompletion);
		if (listenForCompletion == false)
		{
			handler.post(new NextMessageRunnable(this));
		}
	}

	public void onGiftMovedToPlayer(Object node, Object data)
	{
		// Reached by name when a gift sprite arrives; the GiftPreview comes in as data.
		assert node != null;
		
		handler.post(new GiftMovedRunnable(this, node, data));		
	}

	/**
	 * Sets the card's starting angle to the seat's and returns the turn that brings it back to 0.
	 * Example: seat 4 starts at -90 and turns by 90. Unknown seats leave the rotation alone and
	 * return 0.
	 */
	private float applySeatRotation(WrapperNode wrapper, int seat)
	{
		float rot = 0.0f;
		
		switch (seat)
		{		
			case 1:			
				wrapper.setRotation(0.0f);
				rot = 0.0f;	
				break;					
			case 2:			
				wrapper.setRotation(90.0f);
				rot = -90.0f;	
				break;
			case 3:
				wrapper.setRotation(180.0f);
				rot = -180.0f;	
				break;
			case 4:			
				wrapper.setRotation(-90.0f);
				rot = 90.0f;	
				break;
		}
		
		return rot;
	}
	
	protected void showNotificationText(String message, long timeout)
	{
		// The node starts centred on the top edge, slides down by half its height in 0.5 s so it
		// shows fully, waits timeout seconds, slides back up and is removed. Its z of 200 puts it
		// above dialogs.
		CGSize viewSize = CCDirector.sharedDirector().winSize();
		MessageNode node = new MessageNode(message);
		CGRect bb = node.getBoundingBox();
		CGPoint inPos = CGPoint.make(viewSize.width * 0.5f, viewSize.height);
		CGPoint finalPos = CGPoint.make(inPos.x, inPos.y - bb.size.height/2);
		node.setPosition(inPos);
		node.runAction(CCSequence.actions(
			CCMoveTo.action(0.5f, finalPos),
			CCDelayTime.action(timeout),
			CCMoveTo.action(0.5f, inPos),			
			getRemoveComponentAction()));
		addComponentAt(node, 200);
	}

	public void onShowWinningGameAnimation(Object node)
	{
		// An explosion particle system textured from the winning bitmap, each particle living 5 s.
		// It sits at z 101, above the result panel at 100, and removes itself when it finishes.
		org.cocos2d.particlesystem.CCParticleSystem spark = org.cocos2d.particlesystem.CCParticleExplosion.node();
		spark.setTexture(new SyncNode(GameImages.winningAnimationTexture).getTexture());
		spark.setLife(5.0f);
		spark.setStartSize(75.0f);
		spark.setAutoRemoveOnFinish(true);
		spark.setEmissionRate(15.0f);
		addTaggedComponent(spark, 101, ViewTag.GAME_WINNING_ANIMATION_TAG.ordinal());
		// node is the blank label from showWinningLabel, which is no longer needed.
		removeComponent(node);
	}
	
	protected void showWinningLabel()
	{
		// The blank label only carries the 0.5 s delay before onShowWinningGameAnimation is called
		// by name.
		CCCallFuncN done = CCCallFuncN.action(this, "onShowWinningGameAnimation");
		CCNode label = CCLabel.makeLabel(" ", "Arial-BoldMT", GameImages.fontSize);
		label.runAction(CCSequence.actions(CCDelayTime.action(0.5f), done));
		addComponent(label);
	}
	
	protected void hideGameWinningAnimation()
	{
		CCNode node = tableComponents.findComponent(ViewTag.GAME_WINNING_ANIMATION_TAG.ordinal());
		removeComponentView(node);
	}

	protected void onRoundEnded()
	{
	}

	protected void hideRoundWinningAnimation()
	{
		CCNode node = tableComponents.findComponent(ViewTag.ROUND_WINNING_ANIMATION_TAG.ordinal());
		removeComponentView(node);
	}

	protected void giveCardToPlayer(Player p, Card card)
	{
		// A hand that is null is skipped. A HeartsSeat's card is marked unselected before it goes
		// into the hand.
		if ((card != null) && (p != null) && (p.getHand() != null))
		{
			if (p instanceof HeartsSeat)
			{
				card.setSelected(false);
			}
			
			p.getHand().add(card);
		}
	}
	
	protected void removeCardsFromHand(Iterator cards, Hand player)
	{
		// Each card from the iterator is removed from the hand in turn; a null hand or iterator
		// does nothing.
		if ((player != null) && (cards != null))
		{
			while(cards.hasNext())
			{
				Card card = (Card )cards.next();
				player.remove(card);
			}
		}
	}
	protected void removeCardFromHand(Hand player, Card card)
	{
		if ((player != null) && (card != null))
		{
			// For a HeartsTable the given card is removed and the selection cleared. The log works
			// out tricks played as 13 minus the cards left, so 10 cards left gives 3. For any
			// other hand the first card is removed, whichever card was named.
			if(player instanceof HeartsTable)
			{
				hidePlayMoveCardButton();
				player.remove(card);
				((HeartsTable)player).clearSelection();
				GameLog.logGameInfo(String.format("No. of Tricks played %s", 13-player.size()));
				GameLog.logGameInfo(String.format("Cards Remaining in hand is %s", player.size()));
			}
			else
			{
				player.removeAt(0);
			}
		}
	}

	protected void giveCardsToPlayer(Player p, Iterator b)
	{
		// An empty iterator gives null, so the array overload does nothing.
		Vector temp = CardUtils.collectCards(b);
		int num = temp.size();
		Card[] cards = null;
		if(num > 0)
		{
			cards = new Card[num];
			Iterator itr = temp.iterator();
			int index = 0;
			while(itr.hasNext())
			{
				cards[index] = (Card )itr.next();
				++index;
			}
		}
		
		giveCardsToPlayer(p, cards);
	}
	
	protected void giveCardsToPlayer(Player p, Card[] b)
	{
		if(b != null)
		{
			Hand player = p.getHand();
			if(player != null)
			{
				// Only HeartsTable hands receive cards; others are skipped. FlushRunnable is
				// posted 3000 ms after the cards are added.
				if(player instanceof HeartsTable)
				{
					HeartsTable heartsPlayer = (HeartsTable)player;
					for(Card card : b)
					{
						if(card != null)
						{
							card.setSelected(false);
							heartsPlayer.receiveCard(card);
						}
					}
					handler.postDelayed(new FlushRunnable(this, heartsPlayer), 3000);
				}
			}
		}
	}
	protected void clearPlayers(Iterator players)
	{
		// A null iterator throws; each player it yields is reset.
		if (players == null)
		{
			throw new NullPointerException("players cannot be null");
		}
		
		while(players.hasNext())
		{
			Player player = ((Player )players.next());
			player.reset();
		}
	}
	
	// each player needs their turn indicators turned off
	protected void setTurn(Iterator players, Player target, int timeout)
	{
		// Every player other than target gets setReady(false); only target gets the timeout. A
		// null target leaves no one active.
		Player p = null;
		while(players.hasNext())
		{
			p = (Player )players.next();
			if (p != target)
			{
				p.setReady(false);
			}
		}
		
		if (target != null)
		{
			target.updateStatus(true, timeout);
		}
	}
	
	protected void awardTrick(Player p, int num)
	{
		// After adding num tricks, a player whose total is exactly 26 is set active.
		p.addTricks(num);
		if (p.getTricks() == 26)
		{
			p.setActive(true);
		}
	}
	
	protected boolean isLeftOf(Player player1, Player player2)
	{	
		boolean result = false;	
		if (player1 == null)
		{
			throw new NullPointerException("player1 cannot be null");
		}

		if (player2 == null)
		{
			throw new NullPointerException("player2 cannot be null");
		}

		// One step forward with wrap: with 4 seats, seat 4 becomes 5 and then 1, so a player at 1
		// is left of one at 4. The same seat or the same player gives false.
		int pos1 = player1.getSeat();
		int pos2 = player2.getSeat();
		
		if ((player1 == player2) || (pos1 == pos2))
		{
		}
		else
		{
			++pos1;
			if (pos1 > seatCount)
			{
				pos1 -= seatCount;
			}
			
			if (pos1 == pos2)
			{
				result = true;
			}
		}
				
		return result;
	}
	
	protected boolean isRightOf(Player player1, Player player2)
	{
		boolean result = false;	
		if (player1 == null)
		{
			throw new NullPointerException("player1 cannot be null");
		}

		if (player2 == null)
		{
			throw new NullPointerException("player2 cannot be null");
		}

		// One step back with wrap: seat 1 becomes 0 and then seatCount.
		int pos1 = player1.getSeat();
		int pos2 = player2.getSeat();
		
		if ((player1 == player2) || (pos1 == pos2))
		{
		}
		else
		{
			--pos1;
			if (pos1 < 1)
			{
				pos1 += seatCount;
			}
			
			if (pos1 == pos2)
			{
				result = true;
			}
		}
				
		return result;
	}
	
	protected boolean isAcross(Player player1, Player player2)
	{
		boolean result = false;	
		if (player1 == null)
		{
			throw new NullPointerException("player1 cannot be null");
		}

		if (player2 == null)
		{
			throw new NullPointerException("player2 cannot be null");
		}
		
		// Two steps forward with wrap: with 4 seats, seat 3 becomes 5 and then 1, the opposite
		// seat.
		int pos1 = player1.getSeat();
		int pos2 = player2.getSeat();
		
		if ((player1 == player2) || (pos1 == pos2))
		{
		}
		else
		{
			pos1 += 2;
			if (pos1 > seatCount)
			{
				pos1 -= seatCount;
			}
			
			if (pos1 == pos2)
			{
				result = true;
			}
		}
				
		return result;
	}
	
	protected Player getLeftPlayer(Player player)
	{
		if (player == null)
		{
			throw new NullPointerException("player cannot be null");
		}

		// Returns the first seated player on the left, or null when that seat is empty. Every
		// component is cast to SeatNode and its contact to Player.
		Iterator players = tableComponents.componentIterator();
		if (players != null)
		{
			while(players.hasNext())
			{
				Player target = (Player )((SeatNode )players.next()).getPlayer();
				if (isLeftOf(player, target))
				{
					return target;
				}
			}
		}
		
		return null;
	}
	
	protected Player getRightPlayer(Player player)
	{
		if (player == null)
		{
			throw new NullPointerException("player cannot be null");
		}

		Iterator players = tableComponents.componentIterator();
		if (players != null)
		{
			while(players.hasNext())
			{
				Player target = (Player )((SeatNode )players.next()).getPlayer();
				if (isRightOf(player, target))
				{
					return target;
				}
			}
		}
		
		return null;
	}
	
	protected Player getAcrossPlayer(Player player)
	{
		if (player == null)
		{
			throw new NullPointerException("player cannot be null");
		}

		Iterator players = tableComponents.componentIterator();
		if (players != null)
		{
			while(players.hasNext())
			{
				Player target = (Player )((SeatNode )players.next()).getPlayer();
				if (isAcross(player, target))
				{
					return target;
				}
			}
		}
		
		return null;
	}
		
	protected void onLocalTurnStarted()
	{
		// play a sound
		SoundPlayer.getInstance().playTurnSound();
		// vibrate the phone
		VibrationHelper.getInstance().vibrateDefault();
	}
	protected void onLocalPlayerWon()
	{
 		notifyCurrentPlayerWon();
	}
	
	protected void passCardsRight(Iterator cards)
	{
		// The same collected card vector is animated from every seated player to their right
		// neighbour. A fresh iterator is made for each player, because each pass consumes one.
		Vector temp = CardUtils.collectCards(cards);
		Iterator players = tableComponents.componentIterator();
		if (players != null)
		{
			while(players.hasNext())
			{
				Player player = (Player )((SeatNode )players.next()).getPlayer();
				Player targetPlayer = getRightPlayer(player);
				if (targetPlayer != null)
				{
					Iterator itr = temp.iterator();
					int source = player.getSeat();
					int target = targetPlayer.getSeat();
					animatePassedCards(itr, getCardPosition(source), getCardPosition(target), 
						getSeatRotation(target), targetPlayer);
				}
			}
		}
	}

	protected void passCardsLeft(Iterator cards)
	{
		Vector temp = CardUtils.collectCards(cards);
		Iterator players = tableComponents.componentIterator();
		if (players != null)
		{
			while(players.hasNext())
			{
				Player player = (Player )((SeatNode )players.next()).getPlayer();
				Player targetPlayer = getLeftPlayer(player);
				if (targetPlayer != null)
				{
					Iterator itr = temp.iterator();
					int source = player.getSeat();
					int target = targetPlayer.getSeat();
					animatePassedCards(itr, getCardPosition(source), getCardPosition(target), 
						getSeatRotation(target), targetPlayer);
				}
			}
		}
	}

	protected void passCardsAcross(Iterator cards)
	{
		Vector temp = CardUtils.collectCards(cards);
		Iterator players = tableComponents.componentIterator();

		if ((players != null) && (temp != null))
		{
			while(players.hasNext())
			{
				Player player = (Player )((SeatNode )players.next()).getPlayer();
				Player targetPlayer = getAcrossPlayer(player);
				if (targetPlayer != null)
				{
					Iterator itr = temp.iterator();
					int source = player.getSeat();
					int target = targetPlayer.getSeat();
					animatePassedCards(itr, getCardPosition(source), getCardPosition(target), getSeatRotation(target), targetPlayer);
				}					
			}
		}
	}
	
	protected void animatePassedCards(Iterator cards, CGPoint source, CGPoint target, float rot, Player receiver)
	{
		// A CardStackLayer starts at the source point, turned to the receiver's seat. Each card is
		// marked selected and added through cardRemoved. The stack sits at z 99, moves for 2 s,
		// reports finished and then hands the receiver to onPassedCardsAnimated.
		CardStackLayer view = new CardStackLayer(3, GameImages.cardImage, source);
		view.setRotation(rot);
				
		while(cards.hasNext())
		{
			Card card = (Card)cards.next();
			card.setSelected(true);
			view.cardRemoved(card);
		}

		addComponentAt(view, 99);
		view.runAction(CCSequence.actions(CCMoveTo.action(2.0f, target),
			getAnimationFinishedAction(),
			CCCallFuncND.action(this, "onPassedCardsAnimated", receiver)));
	}
	
	protected void playCardMoveSound()
	{
		SoundPlayer.getInstance().playMoveSound();
	}
	
	protected boolean isPaused()
	{
		// The director's paused state decides whether the event methods apply changes at once or
		// queue them.
		return CCDirector.sharedDirector().getIsPaused();
	}
	
	protected CCFiniteTimeAction getAnimationFinishedAction()
	{
		// Named by string, so onAnimationFinished must stay public with no parameters.
		return CCCallFunc.action(this, "onAnimationFinished");
	}
	
	protected CCFiniteTimeAction getRemoveComponentAction()
	{
		// Named by string; removeComponent receives the node that ran the action.
		return CCCallFuncN.action(this, "removeComponent");
	}
	
	protected void setProcessing(boolean state)
	{
		processing = state;
	}
	
	protected boolean isProcessing()
	{
		return processing;
	}
	
	protected Player getLocalPlayer()
	{
		// Returns the first seat node whose contact is a HeartsSeat, or null for a watcher.
		Iterator players = tableComponents.componentIterator();
		if (players != null)
		{
			while(players.hasNext())
			{
				Contact p = ((SeatNode )players.next()).getPlayer();
				if (p instanceof HeartsSeat)
				{
					return (HeartsSeat ) p;
				}
			}
		}
		
		return null;		
	}

	protected boolean hasLocalPlayer()
	{
		return (getLocalPlayer() != null);
	}

	protected boolean isSeatEmpty(int seat)
	{
		// A seat counts as empty when the layer has no card view tagged with its number.
		CCNode cardView = tableComponents.findCardViewByTag(seat);
		return (cardView == null);
	}

	protected int getPlayerCount()
	{
		// onQuitGame compares this to seatCount to decide whether the table is full.
		return tableComponents.getComponentCount();
	}

	protected void notifySit(Jid tableId, int seat)
	{
		Iterator itr = sitListeners.iterator();
		while(itr.hasNext())
		{
			((SitListener )itr.next()).onSit(tableId, seat);
		}
	}
	
	protected void notifyQuitGame(Jid tableId)
	{
		Iterator itr = quitListeners.iterator();
		while(itr.hasNext())
		{
			((QuitGameListener )itr.next()).onQuitGame(tableId);
		}
	}
	
	protected void notifyLeaveResponse(Jid tableId, Jid playerId, boolean state)
	{
		Iterator itr = leaveResponseListeners.iterator();
		while(itr.hasNext())
		{
			((LeaveResponseListener )itr.next()).onLeaveResponse(tableId, playerId, state);
		}
	}
	
	protected void notifyInviteListeners()
	{
		Iterator itr = inviteListeners.iterator();
		while(itr.hasNext())
		{
			((InviteFriendsListener )itr.next()).onInviteFriends();
		}
	}
	
	protected void notifySendMessage(Jid jid)
	{
		// Each listener is called through onContactRemoved with the given jid.
		Iterator itr = sendMessageListeners.iterator();
		while(itr.hasNext())
		{
			((RosterListener )itr.next()).onContactRemoved(jid);
		}
	}
	
	protected void notifyGameStats(Jid jid)
	{
		Iterator itr = gameStatsListeners.iterator();
		while(itr.hasNext())
		{
			((GameStatsListener )itr.next()).onGameStats(jid);
		}
	}
	
	protected void notifyShowPlayerInfo(Contact player)
	{
		Iterator itr = showPlayerInfoListeners.iterator();
		while(itr.hasNext())
		{
			((PlayerSelectListener )itr.next()).onPlayerSelected(player);
		}
	}
	
	protected void notifyShowGifts(Contact player)
	{
		Iterator itr = showGiftsListeners.iterator();
		while(itr.hasNext())
		{
			((ShowGiftsListener )itr.next()).onShowGifts(player);
		}
	}	
	
	protected void notifyCurrentPlayerWon()
	{
		Iterator itr = currentPlayerWonListeners.iterator();
		while(itr.hasNext())
		{
			((Callback )itr.next()).run();
		}
	}
	
	private boolean hasGameResultMessage()
	{
		boolean result = false;
		// Linear scan of the queue that compares type ordinals and stops at the first
		// MSG_GAME_RESULT.
		for(int i=0; i < messageQueue.size(); i++)
		{
			GameMessage message = (GameMessage)messageQueue.get(i);
			if(message.getType().ordinal() == GameMessageType.MSG_GAME_RESULT.ordinal())
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void onApplicationSentToBackground()
	{
		// Pending messages are dropped without being applied; an animation already running is not
		// stopped.
		messageQueue.clear();
	}
}
