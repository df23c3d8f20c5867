package com.alnolia.tasks;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import talk.net.Event2;
import talk.net.Tickable;
import talk.engine.EngineController;
import talk.engine.EngineListener;
import talk.engine.ObjectHolder;
import talk.engine.PairHolder;
import talk.engine.TripleHolder;
import talk.xmpp.Jid;
import talk.xmpp.XmppConnection;

import com.alnolia.card.Card;
import com.alnolia.events.BuyGiftEvent;
import com.alnolia.events.CardPlayedEvent;
import com.alnolia.events.CardsReceivedEvent;
import com.alnolia.events.CreateTableSessionEvent;
import com.alnolia.events.GameResponseEvent;
import com.alnolia.events.GetGiftStoreHashEvent;
import com.alnolia.events.GetGiftStoreItemsEvent;
import com.alnolia.events.GetInAppProductListEvent;
import com.alnolia.events.HandCardsEvent;
import com.alnolia.events.IndexChosenSessionEvent;
import com.alnolia.events.InvitationReplySessionEvent;
import com.alnolia.events.InvitationResponseSessionEvent;
import com.alnolia.events.InvitationsReceivedSessionEvent;
import com.alnolia.events.JoinTableSessionEvent;
import com.alnolia.events.LeaderBoardSessionEvent;
import com.alnolia.events.LeaveResultEvent;
import com.alnolia.events.MatchResultEvent;
import com.alnolia.events.MoveResultEvent;
import com.alnolia.events.PassedCardsEvent;
import com.alnolia.events.PlayerSessionEvent;
import com.alnolia.events.ReceiveGiftEvent;
import com.alnolia.events.RejoinSessionEvent;
import com.alnolia.events.RequestSessionEvent;
import com.alnolia.events.ResponseEvent;
import com.alnolia.events.TableChangedSessionEvent;
import com.alnolia.events.TableInfoEvent;
import com.alnolia.events.TaskSessionEvent;
import com.alnolia.events.TrickWinnerEvent;
import com.alnolia.events.TurnUpdateEvent;
import com.alnolia.events.Type;
import com.alnolia.events.UpdateMoneyEvent;
import com.alnolia.hearts.a.Hand;
import com.alnolia.hearts.a.Turn;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.hearts.a.TableSettings;
import com.alnolia.hearts.a.Ranking;
import com.alnolia.hearts.a.MoneyUpdate;
import com.alnolia.hearts.a.Table;
import com.alnolia.hearts.a.TrickResult;
import com.alnolia.virtualGifts.Gift;
import com.alnolia.virtualGifts.GiftCatalog;

/**
 * Client-side controller for the hearts service. Public send/request methods only queue numbered
 * pump events. handle() turns each event into a fresh task on the connection. Every listener
 * callback is turned into a session event and posted through the handler.
 */
public final class HeartsSession extends EngineController 
		implements ActiveTableListener, MatchResultListener,
		HandCardsListener, JoinTableListener, TableInfoListener, TableLeaveRequestListener,
		TableLeaveResponseListener, TableLeaveListener, SeatUpdateListener,
		LeaderBoardListener, MakeMoveListener, CardPlayedListener,
		PassedCardsListener, TaskListener, PlayerPositionSetListener,
		UpdateMoneyListener, ReceiveGiftListener, RejoinActiveTableListener,
		TrickWinnerListener, TurnUpdateListener,  BuyGiftResultListener, 
		CardsPassListener, CreateTableListener, FriendInviteListener,
		InvitationReplyListener, InvitationsListener, GameInviteResponseListener,
		GiftsStoreHashListener, GiftStoreItemsListener, InAppProductListListener{

	/**
	 * Fixed target for table-level requests such as create, seats, leaderboard, rejoin and active
	 * table. It is also what the overridden getJid() returns.
	 */
	private static final Jid heartsServer = new Jid("hearts.game.example");
	
	public HeartsSession(XmppConnection aConn, EngineListener engine) {
		super(aConn, engine);
		
	}

	/**
	 * The base listeners are set up first. The tasks started here then stay registered for pushes
	 * the server sends without a request: invitations, table info, seats, results, passes, tricks,
	 * turns, hands, plays, gifts and money.
	 */
	@Override
	protected void initListeners() {
		super.initListeners();
		InvitationReplyTask acceptTask= new InvitationReplyTask(client);
		acceptTask.addListener((InvitationReplyListener) this);
		acceptTask.start();
		
		GameInvitationHandler invitationHandler = new GameInvitationHandler(client);
		invitationHandler.addListener((ActiveTableListener) this);
		invitationHandler.start();
		
		TableInfoTask infoTask = new TableInfoTask(client);
		infoTask.addListener((TableInfoListener) this);
		infoTask.start();
		
		SeatUpdateTask seatUpdateTask = new SeatUpdateTask(client);
		seatUpdateTask.addListener((SeatUpdateListener) this);
		seatUpdateTask.start();
		
		MatchResultTask resultTask = new MatchResultTask(client);
    	resultTask.addListener((MatchResultListener) this);
    	resultTask.start();
    	
    	PassedCardsHandler passTask = new PassedCardsHandler(client);
    	passTask.addListener((PassedCardsListener) this);
    	passTask.start();
    	
		TrickWinnerHandler winnerTask = new TrickWinnerHandler(client);
		winnerTask.addListener((TrickWinnerListener) this);
		winnerTask.start();
		
		TurnUpdateTask turnTask = new TurnUpdateTask(client);
		turnTask.addListener((TurnUpdateListener) this);
		turnTask.start();
		
		HandCardsTask cardsTask = new HandCardsTask(client);
		cardsTask.addListener((HandCardsListener) this);
		cardsTask.start();
    	
		CardPlayedHandler playTask = new CardPlayedHandler(client);
		playTask.addListener((CardPlayedListener) this);
		playTask.start();
		
		BuyGiftResultTask giftResultTask = new BuyGiftResultTask(client);
		giftResultTask.addListener((BuyGiftResultListener) this);
		giftResultTask.start();
		
		ReceiveGiftHandler receiveGiftTask = new ReceiveGiftHandler(client);
		receiveGiftTask.addListener((ReceiveGiftListener) this);
		receiveGiftTask.start();
		
		UpdateMoneyHandler moneyUpdateTask = new UpdateMoneyHandler(client);
		moneyUpdateTask.addListener((UpdateMoneyListener) this);
		moneyUpdateTask.start();
    	
	}
	
	/**
	 * Overridden so that getJid() points at the hearts server. Code that needs the controller's
	 * own id must call super.getJid() instead.
	 */
	@Override
	public Jid getJid() {
		return heartsServer;
	}
	
	/**
	 * Every send method below does nothing while there is no pump. The request is dropped, not
	 * kept for later. The number given to queueEvent must match a case in handle(), or the event
	 * falls through to the base controller.
	 */
	public void sendTableChat(String chat){
		
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(chat);
			worker.postJobWithCallback(this, 150, obj);
		}
		
	}
	
	public void requestTables(){
		
		if(worker != null)
			worker.postJob(this, 145);
		
	}
	
	public void sendGift(Gift gift){
		
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(gift);
			worker.postJobWithCallback(this, 147, obj);
		}
		
	}
	
	public void sendMessage(String msgID){
		
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(msgID);
			worker.postJobWithCallback(this, 146, obj);
		}
		
	}
	
	public void sendTableUpdate(TableSettings player){
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(player);
			worker.postJobWithCallback(this, 133, obj);
		}
	}
	
	public void requestSeats(){
		if(worker != null)
			worker.postJob(this, 134);
	}
	
	public void sendStandUp(){
		if(worker != null)
			worker.postJob(this, 137);
	}
	
	public void sendSitDown(){
		if(worker != null)
			worker.postJob(this, 135);
	}
	
	public void sendLeaveTable(){
		if(worker != null)
			worker.postJob(this, 136);
	}
	
	/**
	 * The boolean is boxed into the pair here and read back as a Boolean in case 138.
	 */
	public void setPlayerState(Jid player, boolean state){
		
		if(worker != null){
			PairHolder pair = new PairHolder(player, state);
			worker.postJobWithCallback(this, 138, pair);
		}
		
	}
	
	public void sendPlayerList(Jid jid, List list){
		
		if(worker != null){
			PairHolder pair = new PairHolder(jid, list);
			worker.postJobWithCallback(this, 131, pair);
		}
		
	}
	
	public void sendPlayerFlag(Jid player, Boolean flag){
		
		if(worker != null){
			PairHolder pair = new PairHolder(player, flag);
			worker.postJobWithCallback(this, 132, pair);
		}
		
	}
	
	/**
	 * The index is boxed to an Integer here. Case 143 unboxes it again when it calls handleSeat.
	 */
	public void sendPlayerSeat(Jid player, int index){
		
		if(worker != null){
			PairHolder pair = new PairHolder(player, index);
			worker.postJobWithCallback(this, 143, pair);
		}
		
	}
	
	public void sendPlayerIterator(Jid player, Iterator iter){
		
		if(worker != null){
			PairHolder pair = new PairHolder(player, iter);
			worker.postJobWithCallback(this, 139, pair);
		}
		
	}
	
	public void sendPlayerCards(Jid player, Card cards){
		
		if(worker != null){
			PairHolder pair = new PairHolder(player, cards);
			worker.postJobWithCallback(this, 140, pair);
		}
		
	}
	
	/**
	 * This queues code 144. handle() sends 144 to handleJoinRequest, which starts a TableLeaveTask
	 * for the given player.
	 */
	public void sendKick(Jid player){
		
		if(worker != null){
			ObjectHolder pair = new ObjectHolder(player);
			worker.postJobWithCallback(this, 144, pair);
		}
		
	}
	
	public void sendPlayerPair(Jid player1, Jid player2, Boolean bool){
		
		if(worker != null){
			TripleHolder triple = new TripleHolder(player1, player2, bool);
			worker.postJobWithCallback(this, 142, triple);
		}
		
	}
	
	public void sendJoinRequest(Jid id){
		
		if(worker != null){
			ObjectHolder pair = new ObjectHolder(id);
			worker.postJobWithCallback(this, 151, pair);
		}
		
	}
	
	/**
	 * Runs on the pump and dispatches on the event code queued by the send methods. Each case
	 * casts event.callback to the holder type its sender used, so a code and its holder type must be
	 * changed together.
	 */
	@Override
	public void handle(Event2 event) {
		switch (event.code) {
		case 150:
			ObjectHolder sendChat = (ObjectHolder) event.callback;
			// getJid() here is the overridden one, so the request goes out addressed from the
			// hearts server id.
			handleChat(getJid(), (String) sendChat.getValue());
			break;
		case 145:
			// super.getJid() gives the controller's own id rather than the hearts server.
			handleLobby(super.getJid());
			break;
		case 147:
			ObjectHolder sendGift = (ObjectHolder) event.callback;
			handleGift(super.getJid(), (Gift) sendGift.getValue());
			break;
		case 146:
			ObjectHolder sendMsg = (ObjectHolder) event.callback;
			handleMessage(super.getJid(), (String) sendMsg.getValue());
			break;
		case 133:
			ObjectHolder sendUpdate = (ObjectHolder) event.callback;
			handleTableUpdate(heartsServer, (TableSettings) sendUpdate.getValue());
			break;
		case 131:
			PairHolder sendPlayerList = (PairHolder) event.callback;
			handlePlayerList((Jid) sendPlayerList.getFirst(), ((List) sendPlayerList.getSecond()));
			break;
		case 132:
			PairHolder sendPlayerFlag = (PairHolder) event.callback;
			// This unboxes the flag, so a null Boolean passed to sendPlayerFlag fails here on the
			// pump, not at the caller.
			handlePlayerFlag((Jid) sendPlayerFlag.getFirst(), ((Boolean) sendPlayerFlag.getSecond()).booleanValue());
			break;
		case 134:
			handleSeats(heartsServer);
			break;
		case 135:
			handleLeave(heartsServer);
			break;
		case 136:
			handleSitDown(heartsServer);
			break;
		case 137:
			handleStandUp(heartsServer);
			break;
		case 138:
			PairHolder setPlayerState = (PairHolder) event.callback;
			handlePlayerPair(heartsServer, (Jid) setPlayerState.getFirst(), (Boolean) setPlayerState.getSecond());
			break;
		case 139:
			PairHolder sendPlayerIterator = (PairHolder) event.callback;
			handleIterator(((Jid)sendPlayerIterator.getFirst()), (Iterator)sendPlayerIterator.getSecond());
			break;
		case 140:
			PairHolder sendPlayerCards = (PairHolder) event.callback;
			handleCards((Jid)sendPlayerCards.getFirst(), (Card)sendPlayerCards.getSecond());
			break;
		case 141:
			// This case has its own code. None of the send methods in this class queue 141.
			handleKick((Jid) ((ObjectHolder) event.callback).getValue());
			break;
		case 143:
			PairHolder sendPlayerSeat = (PairHolder) event.callback;
			// The Integer is unboxed for handleSeat, so a null seat value fails at this point.
			handleSeat((Jid)sendPlayerSeat.getFirst(), (Integer)sendPlayerSeat.getSecond());
			break;
		case 151:
			ObjectHolder sendJoinRequest = (ObjectHolder) event.callback;
			handleUserInfo((Jid) sendJoinRequest.getValue());
			break;
		case 144:
			ObjectHolder sendKick = (ObjectHolder) event.callback;
			handleJoinRequest((Jid) sendKick.getValue());
			break;
		case 142:
			TripleHolder sendTriple = (TripleHolder) event.callback;
			handlePairFlag((Jid) sendTriple.getFirst(), (Jid) sendTriple.getSecond(), ((Boolean) sendTriple.getThird()).booleanValue());
			break;

		// Codes not handled here belong to the base controller and are passed on unchanged.
		default:
			super.handle(event);
			break;
		}
	}
	
	
	/**
	 * Each handler below builds a new task for a single request. The request arguments are set
	 * first, and start() then begins the task.
	 */
	private void handleUserInfo(Jid jid) {
		GameStatsTask gameStatsTask = new GameStatsTask(client);
		gameStatsTask.requestStats(jid);
		gameStatsTask.start();
		
	}

	/**
	 * start(aFrom, aGift) prepares the purchase request, and the no-argument start() then runs it.
	 * No listener is added, so purchase results arrive only through the BuyGiftResultTask started
	 * in initListeners.
	 */
	private void handleGift(Jid aFrom,Gift aGift) {
		BuyGiftTask buyGiftTask=new BuyGiftTask(client);
		buyGiftTask.start(aFrom,aGift);
		buyGiftTask.start();
		

	}

	/**
	 * The chat text is passed to the product list request as its second argument. The result comes
	 * back through onProductListReceived.
	 */
	private void handleChat(Jid aFrom, String aChat) {
		GetInAppProductListTask productList = new GetInAppProductListTask(client);
		productList.addListener((InAppProductListListener) this);
		productList.requestProductList(aFrom, aChat);
		productList.start();

		
	}
	
	private void handleLobby(Jid aFrom) {
		GetGiftsStoreHashTask gsHashTask = new GetGiftsStoreHashTask(client);
		gsHashTask.addListener((GiftsStoreHashListener) this);
		gsHashTask.requestHash(aFrom);
		gsHashTask.start();
		
	}
	
	/**
	 * The string is sent as the gift store hash. It pairs with onHashReceived, whose hash can be
	 * fed back in to fetch the items.
	 */
	private void handleMessage(Jid aFrom, String aHash) {
		GetGiftStoreItemsTask itemsTask = new GetGiftStoreItemsTask(client);
		itemsTask.addListener((GiftStoreItemsListener) this);
		itemsTask.requestGiftStoreItems(aFrom, aHash);
		itemsTask.start();
		
	}
	
	/**
	 * The task is also registered as a Tickable of this controller, so the engine drives its
	 * timeouts and state steps. The same applies to every handler below that adds a Tickable.
	 */
	private void handleTableUpdate(Jid aFrom, TableSettings aPlayer) {
		CreateTableTask createTableTask = new CreateTableTask(client);
		createTableTask.addListener((CreateTableListener) this);
		createTableTask.addListener((Tickable) this);
		createTableTask.start(aFrom, aPlayer);
		createTableTask.start();
		
	}
	
	private void handlePlayerList(Jid aFrom, List aFriendsList) {
		FriendInviteTask inviteTask = new FriendInviteTask(client);
		inviteTask.addListener((FriendInviteListener) this);

		inviteTask.addListener((Tickable) this);
		inviteTask.start(aFrom, aFriendsList);
		inviteTask.start();
		
	}
	
	private void handlePlayerFlag(Jid aFrom, Boolean aResponse) {
		GameInviteResponseTask replyTask = new GameInviteResponseTask(client);
		replyTask.addListener((GameInviteResponseListener) this);
		replyTask.addListener((Tickable) this);
		replyTask.sendInviteResponse(aFrom, aResponse);
		replyTask.start();
		
	}
	
	private void handleSeats(Jid aFrom) {
		JoinTableTask joinTableTask = new JoinTableTask(client);
		joinTableTask.addListener((JoinTableListener) this); 
		joinTableTask.addListener((Tickable) this);
		joinTableTask.start(aFrom);
		joinTableTask.start();
		
	}
	
	private void handleStandUp(Jid aFrom) {
		ActiveTableTask task = new ActiveTableTask(client);
		task.addListener((TaskListener) this); 
		task.addListener((Tickable) this);
		task.requestActiveTable(aFrom);
		task.start();
		
	}
	
	private void handleSitDown(Jid aFrom) {
		InvitationsRetrieverTask retrieverTask = new InvitationsRetrieverTask(client);
		retrieverTask.addListener((InvitationsListener)this);
		retrieverTask.addListener((Tickable) this);
		retrieverTask.start(aFrom);
		retrieverTask.start();
		
	}
	
	private void handleLeave(Jid aFrom) {
		LeaderBoardTask leaderBoardTask = new LeaderBoardTask(client);
		leaderBoardTask.addListener((LeaderBoardListener) this);
		leaderBoardTask.addListener((Tickable) this);
		leaderBoardTask.requestLeaderBoard(aFrom);
		leaderBoardTask.start();
	
	}
	
	private void handlePlayerPair(Jid aFrom1, Jid aFrom2, boolean aBool) {
		RejoinActiveTableTask rejoinTask = new RejoinActiveTableTask(client);
		rejoinTask.addListener((RejoinActiveTableListener) this);
		rejoinTask.addListener((Tickable) this);
		rejoinTask.sendRejoinRequest(aFrom1, aFrom2, aBool);
		rejoinTask.start();
		
	}
	
	private void handleKick(Jid aFrom) {
		TableLeaveRequestTask leaveRequestTask = new TableLeaveRequestTask(client); 
		leaveRequestTask.addListener((TableLeaveRequestListener) this); 
		leaveRequestTask.addListener((Tickable) this);
		leaveRequestTask.requestLeave(aFrom);
		leaveRequestTask.start();
		
	}
	
	private void handlePairFlag(Jid aFrom1, Jid aFrom2, Boolean aBool) {
		TableLeaveResponseTask leaveResponseTask = new TableLeaveResponseTask(client); 
		leaveResponseTask.addListener((TableLeaveResponseListener) this);
		leaveResponseTask.addListener((Tickable) this);
		leaveResponseTask.sendLeaveResponse(aFrom1, aFrom2, aBool.booleanValue());
		leaveResponseTask.start();
		
	}
	private void handleSeat(Jid aFrom, int aIndex) {
		PlayerPositionSetTask setPositionTask = new PlayerPositionSetTask(client); 
		setPositionTask.addListener((PlayerPositionSetListener) this);
		setPositionTask.addListener((Tickable) this);
		setPositionTask.sendChooseIndex(aFrom, aIndex);
		setPositionTask.start();
		
	}
	/**
	 * The move is filled in before the listeners are added. This is harmless because nothing is
	 * sent until start().
	 */
	private void handleCards(Jid aTo, Card aCard) {
		MakeMoveTask moveTask = new MakeMoveTask(client); 
		moveTask.submitMove(aTo, aCard);
		moveTask.addListener((MakeMoveListener) this);
		moveTask.addListener((Tickable) this);
		
		moveTask.start();
		
	}
	@SuppressWarnings("unchecked")
	private void handleIterator(Jid aTo, Iterator aCards) {
		CardsPassTask passTask = new CardsPassTask(client); 
		passTask.addListener((CardsPassListener) this);
		passTask.addListener((Tickable) this);
		passTask.start(aTo, aCards);
		passTask.start();
		
	}

	private void handleJoinRequest(Jid aFrom) {
		TableLeaveTask leaveTask = new TableLeaveTask(client); 
		leaveTask.addListener((Tickable) this);
		leaveTask.addListener((TableLeaveListener) this);
		leaveTask.requestLeave(aFrom);
		leaveTask.start();
		
	}
	
	/**
	 * A position of -1 with the flag false means the table was created without a seat position.
	 * onTableCreatedAt sends the real position with the flag true.
	 */
	@Override
	public void onTableCreated(TableSettings aPlayer) {
		CreateTableSessionEvent tableEvent = new CreateTableSessionEvent(aPlayer, -1, false);
		handler.post(tableEvent);
	}

	@Override
	public void onTableCreatedAt(TableSettings aPlayer, int aPosition) {
		CreateTableSessionEvent tableEvent = new CreateTableSessionEvent(aPlayer, aPosition, true);
		handler.post(tableEvent);
	}
	
	/**
	 * The jid can be null when the server's reply had no table id. Both outcomes use the same
	 * event type, and a null jid on the error path marks the failure.
	 */
	@Override
	public void onJoinSuccess(Jid jid) {
		JoinTableSessionEvent event = new JoinTableSessionEvent(jid, null);
		handler.post(event);
		
	}

	@Override
	public void onJoinError(String error) {
		JoinTableSessionEvent event = new JoinTableSessionEvent(null, error);
		handler.post(event);
	}

	@Override
	public void onInviteAccepted(Jid jid) {
		InvitationResponseSessionEvent event = new InvitationResponseSessionEvent(jid, true);
		handler.post(event);
	}

	@Override
	public void onInviteDenied(Jid jid) {
		InvitationResponseSessionEvent event = new InvitationResponseSessionEvent(jid, false);
		handler.post(event);
		
	}

	@Override
	public void onActiveTableChanged(String tableId, Jid sessionID,
			Jid slot, int index, boolean isDirect) {
		TableChangedSessionEvent event = new TableChangedSessionEvent(tableId,  sessionID,
						slot,  index,  isDirect);
		handler.post(event);
	}

	@Override
	public void onReply(Jid invitationId, Jid sessionID, boolean isAccepted) {
		InvitationReplySessionEvent event = new InvitationReplySessionEvent(sessionID, invitationId, isAccepted);
		handler.post(event);
	}

	/**
	 * A null response text with a boolean result tells success apart from onError. onError always
	 * sends false together with the server's text.
	 */
	@Override
	public void onResult(Jid sessionID, boolean isAccepted) {
		GameResponseEvent event = new GameResponseEvent(sessionID, null, isAccepted);
		handler.post(event);
	}

	@Override
	public void onError(Jid sessionID, String response) {
		GameResponseEvent event = new GameResponseEvent(sessionID, response, false);
		handler.post(event);
	}
	@Override
	public void onMatchResult(Ranking aResult) {
		MatchResultEvent event = new MatchResultEvent(aResult);
		handler.post(event);
	}

	@Override
	public void onIndexChosen(Jid aSessionID, int aIndex) {
		IndexChosenSessionEvent event = new IndexChosenSessionEvent(aSessionID, aIndex);
		handler.post(event);
	}

	@Override
	public void onIndexError(Jid aSessionID, String aError) {
		IndexChosenSessionEvent event = new IndexChosenSessionEvent(aSessionID, aError);
		handler.post(event);
	}

	@Override
	public void onPlayerChanged(Jid aPlayerID, Jid aSessionID, String aName,
			String aVersion, String aUrl, int aBalance) {
		PlayerSessionEvent event = new PlayerSessionEvent(aSessionID,aBalance,aPlayerID, aName, aVersion, aUrl ,Type.PLAYER_CHANGED);
		handler.post(event);
	}

	@Override
	public void onPlayerJoined(Jid aPlayerID, Jid aSessionID, String aName,
			String aVersion, String aUrl, int aBalance) {
		PlayerSessionEvent event = new PlayerSessionEvent(aSessionID,aBalance,aPlayerID, aName, aVersion, aUrl ,Type.JOINED);
		handler.post(event);
		
	}

	/**
	 * A watcher has no player id and uses empty strings for name, version and url. Only the
	 * session and balance carry data.
	 */
	@Override
	public void onWatch(Jid aSessionID, int aBalance) {
		PlayerSessionEvent event = new PlayerSessionEvent(aSessionID, aBalance,null,"","","",Type.WATCHING);
		handler.post(event);
	}

	/**
	 * The seat index goes into the argument that holds the balance for JOINED and PLAYER_CHANGED
	 * events. Consumers must read it by the event type.
	 */
	@Override
	public void onPlayerLeft(Jid aSessionID, int aIndex, Jid aPlayerID) {

		PlayerSessionEvent event = new PlayerSessionEvent(aSessionID, aIndex, aPlayerID, "", "", "", Type.LEFT);
		handler.post(event);
	}

	/**
	 * A table kill has no player, so the player argument is null and the index sits in the balance
	 * position.
	 */
	@Override
	public void onKill(Jid aSessionID, int aIndex) {
		
		PlayerSessionEvent event = new PlayerSessionEvent(aSessionID, aIndex, null, "", "", "", Type.TABLE_KILL);
		handler.post(event);
	}
	@Override
	public void onHandCards(Hand aCards) {
		HandCardsEvent event = new HandCardsEvent(aCards);
		handler.post(event);
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public void onCardsReceived(Jid aPlayerID, Iterator aCards) {
		CardsReceivedEvent event = new CardsReceivedEvent(aPlayerID,aCards);
		handler.post(event);
	}

	/**
	 * A pass failure uses the constructor without cards, which is how it differs from
	 * onCardsReceived.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onPassFailed(Jid aPlayerID) {
		CardsReceivedEvent event = new CardsReceivedEvent(aPlayerID);
		handler.post(event);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCardsPassed(Jid aPlayerID, Jid aSlot, Iterator aCards,
			PassDirection aDirection) {
		PassedCardsEvent event = new PassedCardsEvent(aPlayerID, aSlot, aCards, aDirection);
		handler.post(event);
		
	}

	@Override
	public void onTurnUpdate(Turn aMatch) {
		TurnUpdateEvent event = new TurnUpdateEvent(aMatch);
		handler.post(event);
	}

	@Override
	public void onMoveResult(Jid aPlayerID, Card aCard) {
		MoveResultEvent event = new MoveResultEvent(aPlayerID, aCard, true);
		handler.post(event);
	}

	/**
	 * The card is null and the flag false on failure. A successful move always carries the played
	 * card and true.
	 */
	@Override
	public void onMoveFailed(Jid aPlayerID) {
		MoveResultEvent event = new MoveResultEvent(aPlayerID, null, false);
		handler.post(event);
		
	}

	@Override
	public void onCardPlayed(Jid aPlayerId, Jid aSlott, Card aCard) {
		CardPlayedEvent event = new CardPlayedEvent(aPlayerId, aSlott,aCard);
		handler.post(event);
		
	}

	@Override
	public void onTrickWon(TrickResult aResult) {
		TrickWinnerEvent event = new TrickWinnerEvent(aResult);
		handler.post(event);
		
	}

	@Override
	public void onRequestFailed(Jid aSessionID) {
		RequestSessionEvent event = new RequestSessionEvent(aSessionID, false);
		handler.post(event);
		
	}

	@Override
	public void onRequestSucceeded(Jid aSessionID) {
		RequestSessionEvent event = new RequestSessionEvent(aSessionID, true);
		handler.post(event);
		
	}

	@Override
	public void onResponseAccepted(Jid aSessionID, Jid aPlayerID) {
		ResponseEvent event = new ResponseEvent(aSessionID, aPlayerID, true);
		handler.post(event);
	}

	@Override
	public void onResponseDenied(Jid aSessionID, Jid aPlayerID) {
		ResponseEvent event = new ResponseEvent(aSessionID, aPlayerID, false);
		handler.post(event);
	}

	@Override
	public void onLeaveSucceeded(Jid aSessionID) {
		LeaveResultEvent event = new LeaveResultEvent(aSessionID, true);
		handler.post(event);
	}

	@Override
	public void onLeaveFailed(Jid aSessionID) {
		LeaveResultEvent event = new LeaveResultEvent(aSessionID, false);
		handler.post(event);
	}

	@Override
	public void onTableInfo(Table aTable) {
		TableInfoEvent event = new TableInfoEvent(aTable);
		handler.post(event);
	}

	/**
	 * A null session means the task completed. onTaskFailed sends the failing session instead.
	 */
	@Override
	public void onTaskDone() {
		TaskSessionEvent event = new TaskSessionEvent(null);
		handler.post(event);
	}

	@Override
	public void onTaskFailed(Jid aSessionID) {
		TaskSessionEvent event = new TaskSessionEvent(aSessionID);
		handler.post(event);
	}

	@Override
	public void onRejoinFailed(Jid aSessionID, boolean aPlayerInfoChanged) {
		RejoinSessionEvent event = new RejoinSessionEvent(aSessionID, aPlayerInfoChanged, false);
		handler.post(event);
	}

	@Override
	public void onRejoined(Jid aSessionID, boolean aPlayerInfoChanged) {
		RejoinSessionEvent event = new RejoinSessionEvent(aSessionID, aPlayerInfoChanged, true);
		handler.post(event);
	}

	/**
	 * A null iterator marks the end of the leaderboard. onLeaderBoardReceived sends each batch of
	 * leaders.
	 */
	@Override
	public void onLeaderBoardComplete() {
		LeaderBoardSessionEvent event = new LeaderBoardSessionEvent(null);
		handler.post(event);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLeaderBoardReceived(Iterator aLeaders) {
		LeaderBoardSessionEvent event = new LeaderBoardSessionEvent(aLeaders);
		handler.post(event);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onInvitationsReceived(List aInvitations) {
		InvitationsReceivedSessionEvent event = new InvitationsReceivedSessionEvent(aInvitations);
		handler.post(event);
	}

	/**
	 * A null list means retrieval was cancelled, as opposed to an empty list of invitations.
	 */
	@Override
	public void onRetrieveCancelled() {
		InvitationsReceivedSessionEvent event = new InvitationsReceivedSessionEvent(null);
		handler.post(event);
		
	}
	
	@Override
	public void onHashReceived(String aHash) {
		GetGiftStoreHashEvent event = new GetGiftStoreHashEvent(aHash);
		handler.post(event);
		
	}
	
	/**
	 * A null hash signals failure to fetch the gift store hash.
	 */
	@Override
	public void onHashFailure() {
		GetGiftStoreHashEvent event = new GetGiftStoreHashEvent(null);
		handler.post(event);
		
	}
	
	@Override
	public void onItemsReceived(GiftCatalog aItemsList, String aHash) {
		GetGiftStoreItemsEvent event = new GetGiftStoreItemsEvent(aItemsList, aHash);
		handler.post(event);
		
	}
	
	/**
	 * Both catalog and hash are null on failure.
	 */
	@Override
	public void onFailure() {
		GetGiftStoreItemsEvent event = new GetGiftStoreItemsEvent(null,null);
		handler.post(event);
		
	}
	
	@Override
	public void onSuccess(String aMessage) {
		BuyGiftEvent event = new BuyGiftEvent(aMessage);
		handler.post(event);
		
	}
	
	/**
	 * A null message signals a failed purchase. onSuccess sends the server's message.
	 */
	@Override
	public void onBuyGiftFailure() {
		BuyGiftEvent event = new BuyGiftEvent(null);
		handler.post(event);
		
	}
	@Override
	public void onGiftReceived(String aFrom, String aTo, int aItemId) {
		ReceiveGiftEvent event = new ReceiveGiftEvent(aFrom, aTo, aItemId);
		handler.post(event);
		
	}
	
	@Override
	public void onProductListReceived(Vector aProducts) {
		GetInAppProductListEvent event = new GetInAppProductListEvent(aProducts);
		handler.post(event);
		
	}

	@Override
	public void onMoneyUpdated(MoneyUpdate aSession) {
		UpdateMoneyEvent event = new UpdateMoneyEvent(aSession);
		handler.post(event);
	}
	

	
}
