/*
 * Presents one Hearts table by taking network events (table snapshots, joins, leaves, moves,
 * passes, turn changes, trick and game results) and turning them into roster, hand and state
 * changes that it hands to a GameTable view. Almost every event handler first checks that the
 * event's table JID equals this table's JID and ignores it otherwise. The roster vector holds
 * every seated player, and the first HeartsSeat in it is the local player, whose HeartsTable
 * controller holds card selection, lead suit and the hearts-broken flag. Players are found by bare
 * JID or by the number stored through setScore, which the add methods fill with a seat index.
 * Instances come from create, and once destroy has run, any call that reaches the view fails.
 */
package com.alnolia.hearts.gameview;

import android.graphics.Bitmap;

import com.alnolia.card.Card;
import com.alnolia.card.Contact;
import com.alnolia.card.Hand;
import com.alnolia.card.Player;
import com.alnolia.card.Suit;
import com.alnolia.hearts.BuddyInfo;
import com.alnolia.hearts.game.HeartsSeat;
import com.alnolia.hearts.game.HeartsTable;
import com.alnolia.hearts.a.Participant;
import com.alnolia.hearts.a.Turn;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.hearts.a.NumberParser;
import com.alnolia.hearts.a.Ranking;
import com.alnolia.hearts.a.PlayedCard;
import com.alnolia.hearts.a.Seat;
import com.alnolia.hearts.a.Table;
import com.alnolia.hearts.a.TrickResult;
import com.alnolia.hearts.rules.CardIterators;
import com.alnolia.util.CardUtils;
import com.alnolia.util.GameLog;

import java.util.Iterator;
import java.util.Vector;

import org.cocos2d.nodes.CCDirector;

import talk.xmpp.Jid;

public class HeartsTablePresenter {
    /**
     * Phase of play as set by the event handlers: STATE_NONE at start and after a player leaves,
     * PASS_CARDS while passing, MAKE_TURN or WAIT_FOR_TURN depending on whose turn it is, and
     * ENDED after a game result with a nonzero rank.
     */
    com.alnolia.hearts.game.GameState gameState;
    /**
     * Hearts-broken flag that setLeadSuit reads and writes only when there is no local hand
     * controller, as for a watcher; with a controller, the flag lives on the controller.
     * startNewGame and finishGame set it back to false.
     */
    private boolean heartBroken;
    /**
     * Both listener lists reject null and entries already present, using Vector.contains (equals),
     * and reset empties them.
     */
    private Vector moveListeners;
    private Vector passListeners;
    /**
     * Roster in join order; removal happens only through removePlayerEntry, which also takes the
     * player off the view.
     */
    private Vector players;
    /**
     * Chat history, appended in arrival order and read back by index or iterator.
     */
    private Vector messages;
    /**
     * View that draws the table; destroy sets it to null, after which any method that touches it
     * throws NullPointerException.
     */
    GameTable table;

    /**
     * A null table ID yields null instead of a presenter, so callers must check the result.
     */
    public static HeartsTablePresenter create(Jid tableID, String theTableName, int numPlayers, ComponentLayer cp) {
        if (tableID == null) {
            return null;
        }

        HeartsTablePresenter table = new HeartsTablePresenter(tableID, theTableName, numPlayers, cp);
        return table;
    }

    /**
     * Protected, so instances come from create or a subclass; every list starts empty and the
     * state starts at STATE_NONE.
     */
    protected HeartsTablePresenter(Jid tableID, String theTableName, int numPlayers, ComponentLayer cp) {
        gameState = com.alnolia.hearts.game.GameState.STATE_NONE;
        heartBroken = false;
        table = new GameTable(tableID, theTableName, numPlayers, cp);
        messages = new Vector();
        players = new Vector();
        moveListeners = new Vector();
        passListeners = new Vector();
    }

    public Jid getTableId() {
        return table.getTableId();
    }

    public void setTablePassword(String tablePassword) {
        table.setTablePassword(tablePassword);
    }

    public void addPassListener(com.alnolia.hearts.game.PassListener listener) {
        if (listener != null && !passListeners.contains(listener)) {
            passListeners.add(listener);
        }
    }

    public void addMoveListener(com.alnolia.hearts.game.CardPlayedListener listener) {
        if (listener != null && !moveListeners.contains(listener)) {
            moveListeners.add(listener);
        }
    }

    /**
     * These setters pass the listener straight to GameTable without keeping a copy here, so only
     * table.clearAllListeners in reset removes them.
     */
    public void setSitButtonListener(SitListener listener) {
        table.onSitButtonTouchedListener(listener);
    }

    public void setQuitGameRequestListener(com.alnolia.hearts.game.GameEventListener listener) {
        table.onQuitGameRequestListener(listener);
    }

    public void setQuitGameListener(com.alnolia.hearts.game.QuitGameListener listener) {
        table.onQuitGameListener(listener);
    }

    public void setLeaveRequestResponseListener(com.alnolia.hearts.game.LeaveResponseListener listener) {
        table.onLeaveRequestResponseListener(listener);
    }

    public void setInviteFriendsListener(com.alnolia.hearts.game.InviteFriendsListener listener) {
        table.onInviteFriendsListener(listener);
    }

    public void setCurrentPlayerWonListener(Callback listener) {
        table.onCurrentPlayerWonListener(listener);
    }

    public void addSendMessageListener(com.alnolia.hearts.game.RosterListener listener) {
        table.addSendMessageListener(listener);
    }

    public void addGameStatsListener(com.alnolia.hearts.game.GameStatsListener listener) {
        table.addGameStatsListener(listener);
    }

    public void addShowPlayerInfoListener(com.alnolia.hearts.game.PlayerSelectListener listener) {
        table.addShowPlayerInfoListener(listener);
    }

    public void addShowGiftsActivityListener(com.alnolia.hearts.game.ShowGiftsListener listener) {
        table.addShowGiftsActivityListener(listener);
    }

    /**
     * reset must run before table is cleared, because it uses the view to drop listeners and walks
     * the roster to reset the local seat.
     */
    public void destroy() {
        reset();
        table.destroy();
        table = null;
    }

    public void setNumPlayers(int numPlayers) {
        table.setNumPlayers(numPlayers);
    }

    public void quitGame() {
        table.onQuitGame();
    }

    /**
     * A local message is attributed to the local seat and any other message to the roster player
     * matching the sender's bare JID. When no player is found and the activity has a local buddy,
     * a Contact is built from the sender JID and that buddy's name. The cast assumes the current
     * activity is a HeartsViewController.
     */
    public void sendChatMessage(Jid from, String message, boolean watching, boolean local) {
        Player player;
        if (local) player = getLocalPlayer();
        else player = findPlayer(from);

        BuddyInfo info;
        Contact contact;
        if (player == null && (info = ((HeartsViewController) CCDirector.sharedDirector().getActivity()).getLocalBuddy()) != null) {
            contact = new Contact(from, info.getName(), null);
        } else {
            contact = player;
        }
        addChatMessage(contact, message, watching, local);
    }

    public void addChatMessage(Contact contact, String message, boolean watching, boolean local) {
        com.alnolia.hearts.game.ChatMessage msg = new com.alnolia.hearts.game.ChatMessage(contact, message, watching, local);
        addMessageEntry(msg);
    }

    public void addMessageEntry(com.alnolia.hearts.game.ChatMessage e) {
        messages.add(e);
    }

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to getMessageCount()
     * minus 1.
     */
    public com.alnolia.hearts.game.ChatMessage getMessage(int index) {
        return (com.alnolia.hearts.game.ChatMessage) messages.get(index);
    }

    public int getMessageCount() {
        return messages.size();
    }

    public Iterator messageIterator() {
        return messages.iterator();
    }

    public void showNotification(String msg, long duration) {
        table.showNotification(msg, duration);
    }

    /**
     * Rebuilds the whole view from a table snapshot: turn marker, hearts flag, game state, every
     * occupied seat's hand and scores, and finally the cards on the current trick.
     */
    public void onTableUpdated(Table tableInfo) {
        if (tableInfo == null) return;
        if (isTableMatch(tableInfo.getJid())) {

            HeartsSeat localPlayer = getLocalPlayer();
            // The snapshot's current timeout is what is passed as the second argument to
            // setPlayersTurn and startPassing. onPlayerTurnChanged fills the same argument from
            // the turn's timeout.
            int seatIndex = tableInfo.getCurrentTimeout();
            Player turnPlayer = findPlayerBySeat(tableInfo.getCurrentSeat());
            setPlayersTurn(turnPlayer, seatIndex);
            // Goes through setHeartBroken rather than setLeadSuit, so restoring a broken state
            // from a snapshot never plays the hearts-broken animation.
            setHeartBroken(tableInfo.isHeartsBroken());
            PassDirection passDirection = tableInfo.getPassDirection();
            // A pass in progress takes priority over the turn when choosing the state.
            if (passDirection != PassDirection.NONE) {
                startPassing(passDirection, tableInfo.getPassCount(), seatIndex);
                gameState = com.alnolia.hearts.game.GameState.STATE_PASS_CARDS;
            } else if (localPlayer == turnPlayer) {
                gameState = com.alnolia.hearts.game.GameState.STATE_MAKE_TURN;
            } else {
                gameState = com.alnolia.hearts.game.GameState.STATE_WAIT_FOR_TURN;
            }

            // Empty seats are skipped. An occupied seat whose JID is not in the roster, or whose
            // player has no hand, throws and stops the update midway, leaving earlier hands
            // rebuilt and the trick not yet redrawn.
            for (int i = 0; i < tableInfo.seatCount(); i++) {
                Seat player = tableInfo.getSeat(i);

                if(player.isEmpty()) {
                    continue;
                } else {
                    Player playerInfo = findPlayer(player.getJid());
                    if (playerInfo == null) {
                        throw new IllegalArgumentException("Not able to find the player");
                    }
                    Hand hand = playerInfo.getHand();
                    if (hand == null) {
                        throw new IllegalArgumentException("hand cannot be null");
                    }
                    // Clearing first keeps repeated snapshots from adding cards on top of the
                    // previous ones.
                    hand.clear();
                    if (playerInfo == localPlayer) {
                        Iterator cards = player.getHand();
                        while (cards.hasNext()) {
                            Card card = (Card) cards.next();
                            // Deselecting here drops any pass or play selection left over from
                            // before the snapshot.
                            card.setSelected(false);
                            hand.add(card);
                        }

                    } else {
                        // Other players' cards are not known, so placeholder cards are shown instead
                        int numCards = player.getCardCount();
                        if (numCards > 0) {
                            for (int j = 0; j < numCards; j++) {
                                Card card = new Card(j);
                                // Marked selected in the same way dealCard marks the copies it
                                // sends to other players.
                                card.setSelected(true);
                                hand.add(card);
                            }
                        }
                    }
                    playerInfo.setStats(player.getRoundScore(), player.getTotalScore());
                }
           }
            // The trick is cleared and then refilled from the snapshot. Each card is placed at the
            // getSeat position of the roster player whose stored seat number matches the card's
            // position.
            table.clearCardsFromTrick();
            Iterator trickCards = tableInfo.playedCardIterator();
            while (trickCards.hasNext()) {
                PlayedCard playerCard = (PlayedCard) trickCards.next();

                Card turnCard = playerCard.getCard();
                Player playerDetail = findPlayerBySeat(playerCard.getPosition());
                if (playerDetail == null) {
                    throw new IllegalArgumentException("Cannot add cards of a unknown player");
                }
                int index = playerDetail.getSeat();
                table.addCardToTrick(turnCard, index++);
            }
        }
    }

    public void setPlayerAvatar(Jid playerID, Bitmap photo, String photoUrl) {
        // Java assertions are off unless enabled, so the following if is what actually guards
        // against a null ID.
        assert playerID != null;
        if (playerID != null) {
            Player contact = findPlayer(playerID);
            if (contact != null) {
                contact.setAvatar(photo, photoUrl);
            }
        }
    }

    /**
     * The player found from playerFromJID receives the picture. If the player found from playerJID
     * is unknown, the photo is set directly and the activity shows the gift notice. If both are
     * found and are the same player, only the photo is set. If both are found and differ, the view
     * animates the gift between them. When playerFromJID matches nobody, nothing happens.
     */
    public void receiveGift(Jid playerJID, Jid playerFromJID, Bitmap giftSrc) {
        Player playerTo = findPlayer(playerFromJID);
        Player playerFrom = findPlayer(playerJID);
        if (playerFrom == null && playerTo != null) {
            playerTo.setPhoto(giftSrc);
            if (CCDirector.sharedDirector().getActivity() instanceof HeartsViewController) {
                ((HeartsViewController) CCDirector.sharedDirector().getActivity()).showGiftReceived(playerJID, playerFromJID);
            }
        } else if (playerFrom != null && playerTo != null) {
            if (playerTo.equals(playerFrom)) {
                playerTo.setPhoto(giftSrc);
            } else {
                table.distributeGiftTo(playerFrom, playerTo, giftSrc);
            }
        }
    }

    /**
     * Variant that seats the local player as a HeartsSeat with a fresh HeartsTable controller.
     * rank is stored through setScore, and that stored number is what findPlayerBySeat matches
     * against.
     */
    public void addPlayer(Jid tableId, Jid playerJid, String playerName, Bitmap playerPhoto, String playerAvatarUrl, Bitmap avatar, String status, int rank) {
        if (!isTableMatch(tableId)) {
            GameLog.logInfo("HeartsGame Player Index Set", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Player Index Set");
        // A null or empty URL, such as "", falls back to the default avatar name.
        if (playerAvatarUrl == null || playerAvatarUrl.length() < 1) {
            playerAvatarUrl = GameImages.defaultAvatar;
        }

        HeartsSeat player = new HeartsSeat(new HeartsTable(), playerJid, playerName, playerAvatarUrl);
        player.setAvatar(playerPhoto, playerAvatarUrl);
        player.setPhoto(avatar);
        player.setStatus(status);
        player.setScore(rank);
        player.setOnline(true);
        addPlayerEntry(player);
        // Runs after the seat is in the roster, because attachPlayerListeners finds the local seat
        // by scanning it.
        attachPlayerListeners();
        if (players.size() != table.getNumPlayers()) {
            showWaitingForPlayers();
        }
    }

    /**
     * Variant for other players. A JID already in the roster is updated in place and shown as a
     * changed player; any other JID becomes a new plain Player with an empty Hand. As in the other
     * variant, rank is stored through setScore as the seat number.
     */
    public void addPlayer(Jid tableId, Jid playerJid, String playerName, Bitmap playerPhoto, String playerAvatarUrl, Bitmap avatar, String status, int rank, boolean showNotification) {
        // Bot accounts get fixed display names
        String name = playerJid.toBareString();
        if (name.equals("hearts1@bot.hearts.example")) {
            playerName = "Hearts Bot 1";
        } else if (name.equals("hearts2@bot.hearts.example")) {
            playerName = "Hearts Bot 2";
        } else if (name.equals("hearts3@bot.hearts.example")) {
            playerName = "Hearts Bot 3";
        }
        assert playerJid != null;
        if (!isTableMatch(tableId) || playerJid == null) {
            GameLog.logInfo("HeartsGame Player Joined", "TableId donot match");
        } else {
            GameLog.logInfo("HeartsGame", "New Player Joined");
            Player player = findPlayer(playerJid);
            if (player != null) {
                GameLog.logInfo("HeartsGame", String.format("%s is already a player", new Object[]{playerName}));
                // The old name, avatar name and picture are captured before the setters overwrite
                // them, so the change message can show both the before and after values.
                String oldName = player.getName();
                String oldAvatar = player.getAvatarName();

                Bitmap oldPhoto = player.getAvatar();
                player.setName(playerName);
                player.setAvatar(playerPhoto, playerAvatarUrl);
                player.setPhoto(avatar);
                player.setStatus(status);
                player.setScore(rank);
                player.setOnline(true);
                table.showPlayerChangedMessage(oldName, oldPhoto, oldAvatar, player.getName(), player.getAvatar(), player.getAvatarName());
            } else {
                GameLog.logInfo("HeartsGame", String.format("%s has joined the game", new Object[]{playerName}));
                player = new Player(new Hand(), playerJid, playerName, GameImages.defaultAvatar);
                player.setAvatar(playerPhoto, playerAvatarUrl);
                player.setPhoto(avatar);
                player.setStatus(status);
                player.setScore(rank);
                player.setOnline(true);
                addPlayerEntry(player);
                // Uses ==, so the waiting message is hidden only on the join that brings the
                // roster exactly to the table's player count.
                if (players.size() == table.getNumPlayers()) {
                    hideWaitingForPlayers();
                }
                if (showNotification) {
                    showNotification(String.format("%s has joined the table", new Object[]{player.getName()}), 2);
                }
            }
        }
    }

    /**
     * Replaces whoever holds seatIndex with a computer bot. If the seat is empty, a player is
     * first added with seatIndex as its stored seat number, so later seat lookups find it. The
     * player is then renamed, given the bot avatar with no picture, and marked offline.
     */
    public void changePlayerToBot(Jid tableId, Jid playerJid, String playerName, Bitmap playerPhoto, String playerAvatarUrl, int seatIndex, String status, boolean showNotification) {
        assert playerJid != null;
        if (!isTableMatch(tableId) || playerJid == null) {
            GameLog.logInfo("HeartsGame Player Changed", "TableId donot match");
        } else {
            GameLog.logInfo("HeartsGame", "Player Changed");
            Player player = findPlayerBySeat(seatIndex);


            if (player == null) {
                addPlayer(tableId, playerJid, playerName, playerPhoto, playerAvatarUrl, null, status, seatIndex, true);
                player = findPlayer(playerJid);
            }

            String oldName = player.getName();
            Bitmap oldPhoto = player.getAvatar();
            String oldAvatar = player.getAvatarName();
            player.setName("Computer Bot");
            player.setAvatar(null, GameImages.botAvatar);
            player.setOnline(false);
            if (showNotification) {
                table.showPlayerChangedMessage(oldName, oldPhoto, oldAvatar, "Computer Bot", player.getAvatar(), player.getAvatarName());
            }

        }
    }

    /**
     * For this view, a player who starts watching is handled exactly like one who left;
     * onPlayerLeft repeats the table check.
     */
    public void onPlayerWatching(Jid tableId, int seat) {
        if (!isTableMatch(tableId)) {
            GameLog.logInfo("HeartsGame Player Watching", "TableId donot match");
            return;
        }

        GameLog.logInfo("HeartsGame Player Watching", "A Player has become a watching player");
        Player player = findPlayerBySeat(seat);

        if (player != null) {
            GameLog.logInfo("HeartsGame Player Watching", String.format("%s has become a watching player", new Object[]{player.getName()}));
            onPlayerLeft(tableId, seat);
        }
    }

    /**
     * Removes the seated player, resets the state to STATE_NONE and ends the round with
     * finishGame. finishGame sees the already reduced roster when deciding whether to show the
     * waiting message.
     */
    public void onPlayerLeft(Jid tableId, int seat) {
        if (!isTableMatch(tableId)) {
            GameLog.logInfo("HeartsGame Player Left", "TableId donot match");
            return;
        }

        GameLog.logInfo("HeartsGame Player Left", "A Player has left the game");
        Player player = findPlayerBySeat(seat);

        if (player != null) {
            GameLog.logInfo("HeartsGame Player Left", String.format("%s has left the game", new Object[]{player.getName()}));
            removePlayerEntry(player);
            gameState = com.alnolia.hearts.game.GameState.STATE_NONE;
            finishGame();

            // When the leaver is the local seat, the waiting message is hidden instead of posting
            // a notice, because after removal hasLocalPlayer is false for the rest of the screen.
            if (!(player instanceof HeartsSeat)) {
                showNotification(String.format("%s has left the table", new Object[]{player.getName()}), 2);
            } else {
                hideWaitingForPlayers();
            }
        }
    }

    /**
     * Takes the played card out of the mover's hand only when that hand holds cards, clears the
     * turn marker, then lets the view show the card.
     */
    public void onMoveReceived(Jid tableId, Jid playerJid, Card move) {
        assert playerJid != null;
        assert move != null;
        if (!isTableMatch(tableId)) {
            GameLog.logInfo("HeartsGame Move Received", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Move Received");
        if (playerJid == null || move == null) {
            return;
        }
        Player player = findPlayer(playerJid);
        Hand hand = null;
        if (player != null) {
            hand = player.getHand();
        }
        if (hand != null && hand.hasCards()) {
            table.removeCard(hand, move);
        }
        // A null player with index -1 is how this class tells the view that it is nobody's turn.
        setPlayersTurn((Player) null, -1);
        table.showPlayerMove(player, move);
    }

    /**
     * Has three outcomes. If the local seat passed, its passed cards are removed and selection
     * returns to play mode. If another player passed, the view animates the cards toward the local
     * seat. If the sender is unknown and nobody local is seated, three placeholder cards are
     * animated for the watcher.
     */
    public void onPassedCardsReceived(Jid tableId, Jid playerJid, Iterator passedCards, PassDirection directionName) {
        if (!isTableMatch(tableId) || passedCards == null) {
            GameLog.logInfo("HeartsGame Passed Card Received", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Passed Cards Received");

        Player player = findPlayer(playerJid);
        assert player != null;
        if (player != null) {
            if (player instanceof HeartsSeat) {
                removePassedCards(passedCards);
                setPassSelectionEnabled(false);
                // Sets the controller's trick size back to 1, the value used during play;
                // startPassing had set it to the pass count.
                setPassCardCount(1);
                setPassReady(true);
                setPlayersTurn((Player) null, -1);
                table.hideWaitingForPassingCardsAnimation();
            } else {
                HeartsSeat localPlayer = getLocalPlayer();
                table.showPassedCardsReceivedAnimation(player, localPlayer, passedCards);
            }
        } else if (!hasLocalPlayer()) {
            Vector dummyCards = new Vector();
            // i runs from 1 to 3, giving three placeholder cards.
            for (int i = 1; i < 4; i++) {
                dummyCards.add(new Card(i));
            }
            table.showPassedCardsReceivedAnimationForWatchingPlayer(dummyCards.iterator(), directionName);
        }
        // Reached by every branch that passed the table check, so the arrow always hides and the
        // state always moves to WAIT_FOR_TURN.
        table.hideArrow();
        gameState = com.alnolia.hearts.game.GameState.STATE_WAIT_FOR_TURN;
    }

    public void onHandCardsReceived(com.alnolia.hearts.a.Hand hand) {
        assert hand != null;
        if (hand == null || !isTableMatch(hand.getOwner())) {
            GameLog.logInfo("HeartsGame HandCards", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Hand Cards Received");
        // startNewGame resets hands and turn before any card is dealt, so a new deal never mixes
        // with the previous hand.
        startNewGame();
        Iterator cards = hand.cardIterator();
        distributeCards(cards);

        PassDirection direction = hand.getDirection();
        if (direction != PassDirection.NONE) {
            assert hand.getPassTimeout() > -1;
            // The hand's pass timeout fills the same third argument of startPassing that
            // onTableUpdated fills from the table's current timeout.
            startPassing(direction, hand.getPassCount(), hand.getPassTimeout());
            gameState = com.alnolia.hearts.game.GameState.STATE_PASS_CARDS;
        } else {
            gameState = com.alnolia.hearts.game.GameState.STATE_WAIT_FOR_TURN;
        }
    }

    /**
     * Marks whose turn it is and updates the local controller's lead suit and hearts flag. On the
     * local seat's turn, if the controller already has a selected card that CardIterators.canPlay
     * accepts, that card is sent to the move listeners at once.
     */
    public void onPlayerTurnChanged(Turn playerTurn) {
        assert playerTurn != null;
        if(playerTurn == null) {
            return;
        }
        if (!isTableMatch(playerTurn.getTable())) {
            GameLog.logInfo("HeartsGame PlayerTurn Changed", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Player Turn Changed");
        int trickSize = playerTurn.getTimeout();
        int seatIndex = playerTurn.getIndex();
        boolean isHeartPlayed = playerTurn.isHeartsBroken();
        Suit trickVariant = playerTurn.getSuit();
        Player er = findPlayer(playerTurn.getPlayer());
        if (er != null) {
            Player turnPlayer = findPlayerBySeat(seatIndex);
            // Compares by identity and is checked only when assertions are enabled.
            assert er == turnPlayer;
            boolean isMyTurn;
            String message;
            if (er instanceof HeartsSeat) {
                gameState = com.alnolia.hearts.game.GameState.STATE_MAKE_TURN;
                message = "My Turn";

                isMyTurn = true;

            } else {
                gameState = com.alnolia.hearts.game.GameState.STATE_WAIT_FOR_TURN;
                message = String.format("%s's Turn", er.getName());
                isMyTurn = false;
            }

            GameLog.logInfo("HeartsGame", message);
            // Done before the auto-play check, so canPlay sees the new lead suit and hearts flag.
            setLeadSuit(trickVariant, isHeartPlayed);
            setPassCardCount(1);
            if (isMyTurn) {
                GameLog.logInfo("onPlayerTurnChanged", String.format("setting lead suit to %s", trickVariant));
                // Passes true only when every roster hand has size 0, as computed by
                // allHandsEmpty.
                setHandVisible(allHandsEmpty());
                Hand hand = er.getHand();

                assert hand instanceof HeartsTable;
                // Leaving here also skips setPlayersTurn, so the turn marker is not updated on
                // this path.
                if (!(hand instanceof HeartsTable)) {
                    return;
                }
                HeartsTable controller = (HeartsTable) hand;
                Iterator cards = controller.selectionIterator();
                // Play the first card automatically when the rules allow it
                if (cards.hasNext()) {
                    Card card = (Card) cards.next();
                    if (CardIterators.canPlay(controller.iterator(), controller.getLeadSuit(), card, controller.isHeartBroken(), controller.isPassCards())) {
                        notifyMoveListeners(table.getTableId(), card);
                    }
                }
            }
            setPlayersTurn(er, trickSize);
        }
    }

    public void onTrickWon(TrickResult trick) {
        assert trick != null && trick.getWinnerJid() != null;
        if (trick == null || !isTableMatch(trick.getTableId())) {
            GameLog.logInfo("HeartsGame onTrickWon", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Trick Won");
        Player player = findPlayer(trick.getWinnerJid());
        assert player != null;
        if (player != null) {
            GameLog.logInfo("HeartsGame", String.format("Trick Won by %s", new Object[]{player.getName()}));
            // The trick animation starts before the turn marker is cleared.
            table.showTrickWonAnimation(player, trick.getTrickPoints(), trick.getTrickCards());
            setPlayersTurn((Player) null, -1);
        }
    }

    /**
     * A result code of 0 leaves the game running: the state is not set to ended and finishGame is
     * not called, though the rankings are still shown. A result code of -1 also adds each ranked
     * player's points to the number in their status text.
     */
    public void onGameResultReceived(Ranking gameinfo) {
        assert gameinfo != null;
        if (gameinfo == null || !isTableMatch(gameinfo.getOwner())) {
            GameLog.logInfo("HeartsGame Game Result", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Game Result Received");
        if(gameinfo.getRank() != 0) {
            gameState = com.alnolia.hearts.game.GameState.STATE_ENDED;
        }
        // Each ranking entry takes its nickname and avatar name from the matching roster player,
        // or "Unknown" with the default avatar when there is none. The entry's picture is always
        // cleared.
        Iterator rankingList = gameinfo.entryIterator();
        while (rankingList.hasNext()) {
            Participant rank = (Participant) rankingList.next();
            Player player = findPlayer(rank.getJid());
            String photoUrl = GameImages.defaultAvatar;
            String name = "Unknown";
            if (player != null) {
                photoUrl = player.getAvatarName();
                name = player.getName();
                if(gameinfo.getRank() == -1) {
                    // For example, a status of "120" and 15 points store "135"; the status string
                    // is parsed with NumberParser.parseInt.
                    int score = NumberParser.parseInt(player.getStatus()) + rank.getPoints();
                    player.setStatus(score + "");
                }
                
            }
            rank.setAvatar((Bitmap) null);
            rank.setAvatarUrl(photoUrl);
            rank.setNickname(name);
        }
        // Called only after every entry has its name and avatar; the result screen is skipped when
        // the roster is empty.
        gameinfo.assignRanks();
        if (players.size() > 0) {
            table.showGameResult(gameinfo);
        }
        if(gameinfo.getRank() != 0) {
            finishGame();
        }
    }

    /**
     * Only checks the table and the iterator, then logs; the hand changes for passing happen in
     * onPassedCardsReceived.
     */
    public void onCardsPassed(Jid tableId, Iterator cards) {
        if (!isTableMatch(tableId)) {
            GameLog.logInfo("HeartsGame Cards Passed", "TableId do not match");
            return;
        }
        assert cards != null && cards.hasNext();
        if (cards == null || !cards.hasNext()) {
            return;
        }
        GameLog.logInfo("HeartsGame", "Cards Passed");
    }

    public void onCardPassError(Jid tableId) {
        if (!isTableMatch(tableId)) {
            GameLog.logInfo("HeartsGame Card Pass error", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Cards Pass Error");
    }

    public void onCardMoved(Jid tableId, Card card) {
        if (!isTableMatch(tableId)) {
            GameLog.logInfo("HeartsGame Move Success", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Card Moved");
    }

    /**
     * Clearing the local selection means a card the server rejected no longer stays selected.
     */
    public void onMoveError(Jid tableId) {
        if (!isTableMatch(tableId)) {
            GameLog.logInfo("HeartsGame Move Error", "TableId donot match");
            return;
        }
        GameLog.logInfo("HeartsGame", "Move Error");
        clearPassSelection();
    }

    /**
     * Shows a chat message addressed to to and returns whether a sender could be found. If to
     * matches the table's bare JID, a sender JID is built from to's node and fromName and the
     * player is looked up by it. Otherwise the message counts as from a watcher, and the player is
     * looked up by to itself. A sender not in the roster falls back to a buddy lookup through the
     * activity, and if that also fails, false is returned and nothing is shown.
     */
    public boolean sendMessage(Jid to, String message, String fromName) {
        if (to == null) {
            return false;
        }
        boolean isWatching = false;
        Jid fromJid;
        Player contact;
        if (to.matchesBare(table.getTableId())) {
            fromJid = new Jid(to.getNode(), fromName, "");
            contact = findPlayer(fromJid);
        } else {
            isWatching = true;
            fromJid = new Jid(to.getDomain(), fromName, "");
            contact = findPlayer(to);
        }
        if (contact == null) {
            BuddyInfo info = ((HeartsViewController) CCDirector.sharedDirector().getActivity()).findBuddy(fromJid);
            if (info != null) {
                Contact contact1 = new Contact(to, info.getName(), null);
                addChatMessage(contact1, message, isWatching, false);
                table.showMessageForWatchingPlayer(contact1, message);
                return true;
            }
            return false;
        }
        addChatMessage(contact, message, isWatching, false);
        table.showMessage(contact, message);
        return true;
    }

    /**
     * Uses full equals on the JID, unlike findPlayer, which compares bare forms only; a null JID
     * never matches.
     */
    public boolean isTableMatch(Jid table) {
        if (table == null) {
            return false;
        }
        return this.table.getTableId().equals(table);
    }

    /**
     * Returns false at the first player whose hand has any card; an empty roster gives true.
     */
    protected boolean allHandsEmpty() {
        Iterator interator = players.iterator();
        Player player;
        do {
            if (!interator.hasNext()) {
                return true;
            }
            player = (Player) interator.next();
        } while (player.getHand().size() <= 0);
        return false;
    }

    protected boolean hasLocalPlayer() {
        return getLocalPlayer() != null;
    }

    protected void showWaitingForPlayers() {
        table.showWaitingForPlayersMessage();
    }

    protected void hideWaitingForPlayers() {
        table.hideWaitingForPlayersMessage();
    }

    /**
     * Enables selection and sets the number of cards to pick before the view draws the pass arrow
     * with the same count; the turn marker goes to the local seat.
     */
    protected void startPassing(PassDirection directionName, int numCardsToPass, int playerIndex) {
        setPassSelectionEnabled(true);
        setPassCardCount(numCardsToPass);
        setPlayersTurn(getLocalPlayer(), playerIndex);
        table.showPassArrow(directionName, numCardsToPass, playerIndex);
    }

    /**
     * Scans the roster on every call and returns the first HeartsSeat, or null when only others
     * are seated, as for a watcher.
     */
    protected HeartsSeat getLocalPlayer() {
        Iterator interator = players.iterator();
        Player player;
        HeartsSeat hearts;
        do {
            if (!interator.hasNext()) {
                return null;
            }
            player = (Player) interator.next();
        }
        while (!(player instanceof HeartsSeat));
        hearts = (HeartsSeat) player;
        return hearts;
    }

    /**
     * Compares bare JIDs, so resources are ignored; the first match in join order is returned.
     */
    protected Player findPlayer(Jid playerJid) {
        assert playerJid != null;
        if (playerJid == null) {
            return null;
        }
        Iterator interator = players.iterator();
        while (interator.hasNext()) {
            Player player = (Player) interator.next();
            if (player.getJid().matchesBare(playerJid)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Matches the number stored through setScore, which the addPlayer methods and
     * changePlayerToBot fill with a seat index; returns null when no player has that number.
     */
    protected Player findPlayerBySeat(int seat) {
        Iterator interator = players.iterator();
        Player player;
        do {
            if (!interator.hasNext()) {
                return null;
            }
            player = (Player) interator.next();
        }
        while (player.getScore() != seat);
        return player;
    }

    protected boolean hasPlayer(Jid playerJid) {
        if (playerJid == null) {
            return false;
        }
        Player player = findPlayer(playerJid);
        return player != null;
    }

    /**
     * Returns false for a player already present under equals, and adds the player to the view
     * only when the roster add succeeded.
     */
    protected boolean addPlayerEntry(Player er) {
        requirePlayer(er);
        if (players.contains(er)) {
            return false;
        }
        boolean added = players.add(er);
        if (added) {
            table.addPlayer(er);
        }
        return added;
    }

    /**
     * The view is told only when the player was actually in the roster.
     */
    protected boolean removePlayerEntry(Player er) {
        requirePlayer(er);
        boolean result = players.remove(er);
        if (result) {
            table.removePlayer(er);
        }
        return result;
    }

    protected void resetPlayers() {
        Iterator it = players.iterator();
        table.resetPlayers(CardUtils.copyIterator(it));
    }

    protected void requirePlayer(Player er) {
        // Checks only through assert, so with assertions off a null player reaches
        // Vector.contains, add or remove unchanged.
        assert er != null;
    }

    /**
     * Every turn update gives the view the whole roster plus the player to mark, which is null for
     * nobody.
     */
    protected void setPlayersTurn(Player er, int seatIndex) {
        Iterator iterator = players.iterator();
        table.setPlayersTurn(CardUtils.copyIterator(iterator), er, seatIndex);
    }

    /**
     * Attaches a selection listener and a card-removed listener to the local seat; with nobody
     * local seated, nothing is attached.
     */
    protected void attachPlayerListeners() {
        HeartsSeat player = getLocalPlayer();
        if (player != null) {
            player.addSelectionListener(new ActionButtonListener(this));
            player.addCardRemovedListener(new ActionButtonHideListener(this));
        }
    }

    /**
     * The hearts flag, turn marker and player state are reset before the view is told a new game
     * started.
     */
    protected void startNewGame() {
        heartBroken = false;
        setPlayersTurn((Player) null, -1);
        resetPlayers();
        table.onNewGameStarted();
        hideWaitingForPlayers();
    }

    /**
     * Same reset as startNewGame. The waiting message then appears only when seats are missing and
     * a local player is seated, so a watcher never sees it.
     */
    protected void finishGame() {
        heartBroken = false;

        setPlayersTurn((Player) null, -1);
        resetPlayers();
        table.onGameFinished();
        if (players.size() < table.getNumPlayers()) {
            if (hasLocalPlayer()) {
                showWaitingForPlayers();
            }
        }
    }

    public Iterator playerIterator() {
        return players.iterator();
    }

    /**
     * The controller is fetched before the selection is cleared and is handed to the view along
     * with the passed cards; the pass button is hidden afterwards.
     */
    protected void removePassedCards(Iterator passedCards) {
        assert passedCards != null && passedCards.hasNext();
        if (passedCards == null || !passedCards.hasNext()) {
            return;
        }
        HeartsTable controller = getHandController();
        clearPassSelection();
        table.removePassedCards(passedCards, controller);
        table.hidePassButton();
    }

    /**
     * This and the following controller setters do nothing when no local seat exists.
     */
    protected void setPassSelectionEnabled(boolean enabled) {
        HeartsTable controller = getHandController();
        if (controller != null) {
            controller.setRevealAll(enabled);
        }
    }

    protected void setPassReady(boolean ready) {
        HeartsTable controller = getHandController();
        if (controller != null) {
            controller.setActive(ready);
        }
    }

    protected void setPassCardCount(int passCardCount) {
        HeartsTable controller = getHandController();
        if (controller != null) {
            controller.setTrickSize(passCardCount);
        }
    }

    protected void clearPassSelection() {
        HeartsTable controller = getHandController();
        if (controller != null) {
            controller.clearSelection();
        }
    }

    /**
     * Null for a watcher; a seated local player is expected to always have a controller.
     */
    protected HeartsTable getHandController() {
        HeartsSeat player = getLocalPlayer();
        if (player == null) {
            return null;
        }
        HeartsTable controller = player.getTable();
        assert controller != null;
        return controller;
    }

    protected void setLeadSuit(Suit suit, boolean isHeartPlayed) {
        // The animation fires only on a change from not broken to broken. For example, a stored
        // false and an incoming true notify, while true followed by true does not.
        boolean wasHeartBroken = false;
        HeartsTable controller = getHandController();
        if (controller != null) {
            controller.setLeadSuit(suit);
            // The old value must be read before setHeartBroken overwrites it, or the change could
            // never be seen.
            wasHeartBroken = controller.isHeartBroken();
            controller.setHeartBroken(isHeartPlayed);
        } else {
            wasHeartBroken = heartBroken;
            heartBroken = isHeartPlayed;
        }
        if (!wasHeartBroken && isHeartPlayed) {
            notifyHeartBroken();
        }
    }

    /**
     * Unlike setLeadSuit, this neither touches the heartBroken field nor plays the animation.
     */
    protected void setHeartBroken(boolean broken) {
        HeartsTable controller = getHandController();
        if (controller != null) {
            controller.setHeartBroken(broken);
        }
    }

    protected void setHandVisible(boolean visible) {
        HeartsTable controller = getHandController();
        if (controller != null) {
            controller.setPassCards(visible);
        }
    }

    protected void notifyHeartBroken() {
        table.showHeartBrokenAnimation();
    }

    /**
     * An empty iterator deals 13 placeholder cards when nobody local is seated; when a local
     * player is seated, an empty iterator deals nothing.
     */
    protected void distributeCards(Iterator cards) {
        assert cards != null && cards.hasNext();
        if (cards == null) {
            return;
        }
        if (!cards.hasNext()) {
            // A watching player gets placeholder cards to animate the deal
            if (!hasLocalPlayer()) {
                Vector dummyCards = new Vector();
                // i runs from 1 to 13, giving thirteen cards.
                for (int i = 1; i < 14; i++) {
                    dummyCards.add(new Card(i));
                }
                cards = dummyCards.iterator();
            }
        }
        while (cards.hasNext()) {
            dealCard((Card) cards.next());
        }
    }

    /**
     * Every card is dealt once to each roster player: the local seat gets the card itself and
     * every other player a selected copy. A 13-card deal therefore draws 13 cards for each player.
     */
    protected void dealCard(Card card) {
        Iterator interator = playerIterator();
        while (interator.hasNext()) {
            Card cardInfo;
            Player player = (Player) interator.next();
            if (player instanceof HeartsSeat) {
                cardInfo = card;
            } else {
                cardInfo = Card.copy(card);
                cardInfo.setSelected(true);
            }
            table.distributeCardTo(player, cardInfo);
        }
    }

    /**
     * Clears the listener lists and resets the local seat's table; the roster and chat history are
     * kept.
     */
    protected void reset() {
        passListeners.clear();
        moveListeners.clear();
        table.clearAllListeners();
        HeartsSeat player = getLocalPlayer();
        if (player != null) {
            player.resetTable();
        }
    }

    /**
     * Listeners are called in the order they were added, on the caller's thread.
     */
    protected void notifyMoveListeners(Jid tableId, Card card) {
        Iterator it = moveListeners.iterator();
        while (it.hasNext()) {
            com.alnolia.hearts.game.CardPlayedListener listener = (com.alnolia.hearts.game.CardPlayedListener) it.next();
            listener.onCardPlayed(tableId, card);
        }

    }

    protected void notifyPassListeners(Jid tableId, Iterator hand) {
        Iterator interator = passListeners.iterator();
        while (interator.hasNext()) {
            com.alnolia.hearts.game.PassListener listener = (com.alnolia.hearts.game.PassListener) interator.next();
            listener.onPass(tableId, hand);
        }
    }

    /**
     * Stores the name through setStatus on the local seat and does nothing when nobody local is
     * seated.
     */
    public void setLocalName(String name) {
        if (getLocalPlayer() != null) {
            getLocalPlayer().setStatus(name);
        }
    }

    public void onAppSentToBackground() {
        table.onApplicationSentToBackground();
    }
}
