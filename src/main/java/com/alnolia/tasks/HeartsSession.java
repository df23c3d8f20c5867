/*
 * Connects the UI engine to the hearts game server over XMPP. The public request methods only
 * queue a job on the inherited worker, with a numeric code and the arguments wrapped in an
 * ObjectHolder, PairHolder or TripleHolder. handle later reads the code and starts a one-shot task
 * for that request, registering this object as the task's listener. Long-lived handlers started in
 * initListeners deliver updates the server sends on its own, such as turns, played cards and money
 * changes, to the same object. Every listener callback wraps its data in a session event and posts
 * it to the inherited handler, so results reach the engine only through that handler.
 */
package com.alnolia.tasks;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import talk.net.Job;
import talk.net.Tickable;
import talk.engine.EngineController;
import talk.engine.EngineListener;
import talk.engine.ObjectHolder;
import talk.engine.PairHolder;
import talk.engine.TripleHolder;
import talk.xmpp.Jid;
import talk.xmpp.XmppSettings;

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
import com.alnolia.events.TableInvitationEvent;
import com.alnolia.events.TableInfoEvent;
import com.alnolia.events.ActiveTableEvent;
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
 * Implements one listener interface for each task or handler it starts, so this single instance
 * receives every outcome. A new request type needs its interface added here, a code queued by a
 * send method, a case in handle, and a callback that posts an event.
 */
public final class HeartsSession extends EngineController 
		implements GameInvitationListener, MatchResultListener,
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
	 * Static, so every session shares it. It is the destination for table creation, joining, the
	 * leader board, invitations, the active-table check and rejoin requests, and it is the value
	 * getJid returns.
	 */
	private static final Jid heartsServer = new Jid("hearts.game.example");
	
	/**
	 * Passes the connection settings and engine listener to EngineController; no task is started
	 * in the constructor itself.
	 */
	public HeartsSession(XmppSettings aConn, EngineListener engine) {
		super(aConn, engine);
		
	}

	@Override
	protected void initListeners() {
		// Runs the base class setup before any of the handlers below are created.
		super.initListeners();
		// Each handler is set up in three steps: build it on the shared client, add this object as
		// its listener, then start it. The listener is therefore in place before the handler
		// starts running.
		InvitationReplyTask acceptTask= new InvitationReplyTask(client);
		acceptTask.addListener((InvitationReplyListener) this);
		acceptTask.start();
		
		GameInvitationHandler invitationHandler = new GameInvitationHandler(client);
		invitationHandler.addListener((GameInvitationListener) this);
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
		
		// Purchase results reach this object only through this handler, because handleGift starts
		// BuyGiftTask without adding a listener.
		BuyGiftResultTask giftResultTask = new BuyGiftResultTask(client);
		giftResultTask.addListener((BuyGiftResultListener) this);
		giftResultTask.start();
		
		ReceiveGiftHandler receiveGiftTask = new ReceiveGiftHandler(client);
		receiveGiftTask.addListener((ReceiveGiftListener) this);
		receiveGiftTask.start();
		
		// Money changes pushed by the server arrive in onMoneyUpdated through this handler.
		UpdateMoneyHandler moneyUpdateTask = new UpdateMoneyHandler(client);
		moneyUpdateTask.addListener((UpdateMoneyListener) this);
		moneyUpdateTask.start();
    	
	}
	
	/**
	 * Because this override returns heartsServer, a plain getJid() call inside this class targets
	 * the hearts server. Cases in handle that call super.getJid() use the base class value
	 * instead.
	 */
	@Override
	public Jid getJid() {
		return heartsServer;
	}
	
	/**
	 * Every request method below follows the same pattern. When worker is null the request is
	 * dropped with no error and no callback. Otherwise the arguments are wrapped in a holder and
	 * queued under a code that handle switches on; here the platform string travels as code 150.
	 */
	public void requestProductList(String platform){
		
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(platform);
			worker.postJobWithCallback(this, 150, obj);
		}
		
	}
	
	/**
	 * Takes no arguments, so postJob is called without a holder, and case 145 never reads
	 * event.callback.
	 */
	public void requestGiftStoreHash(){
		
		if(worker != null)
			worker.postJob(this, 145);
		
	}
	
	/**
	 * Queues code 147. The outcome arrives later through onBuyGiftSuccess or onBuyGiftFailure,
	 * which come from the handler started in initListeners.
	 */
	public void sendGift(Gift gift){
		
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(gift);
			worker.postJobWithCallback(this, 147, obj);
		}
		
	}
	
	/**
	 * Queues code 146. handleGiftStoreItems sends this hash with the request, and onItemsReceived
	 * returns the catalog together with a hash.
	 */
	public void requestGiftStoreItems(String hash){
		
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(hash);
			worker.postJobWithCallback(this, 146, obj);
		}
		
	}
	
	/**
	 * Queues code 133. The settings come back unchanged in the create event, paired with the seat
	 * position on success or -1 on failure.
	 */
	public void createTable(TableSettings player){
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(player);
			worker.postJobWithCallback(this, 133, obj);
		}
	}
	
	/**
	 * Takes no table id: case 134 sends the join request to heartsServer, and the table actually
	 * joined is reported to onJoinSuccess.
	 */
	public void joinTable(){
		if(worker != null)
			worker.postJob(this, 134);
	}
	
	/**
	 * The answer arrives through onActiveTable with the table, or through onActiveTableFailed with
	 * none.
	 */
	public void requestActiveTable(){
		if(worker != null)
			worker.postJob(this, 137);
	}
	
	public void requestLeaderBoard(){
		if(worker != null)
			worker.postJob(this, 135);
	}
	
	public void requestInvitations(){
		if(worker != null)
			worker.postJob(this, 136);
	}
	
	/**
	 * The boolean is boxed into the pair. Case 138 unboxes it for handleRejoin, and onRejoined or
	 * onRejoinFailed report the same flag back.
	 */
	public void rejoinActiveTable(Jid table, boolean rejoin){
		
		if(worker != null){
			PairHolder pair = new PairHolder(table, rejoin);
			worker.postJobWithCallback(this, 138, pair);
		}
		
	}
	
	/**
	 * The raw List goes into the pair unchecked; case 131 casts the second value back to List for
	 * handleFriendInvite.
	 */
	public void inviteFriends(Jid table, List friends){
		
		if(worker != null){
			PairHolder pair = new PairHolder(table, friends);
			worker.postJobWithCallback(this, 131, pair);
		}
		
	}
	
	/**
	 * Queues code 132. The response is addressed to the table id given here, not to heartsServer.
	 */
	public void sendInviteResponse(Jid table, Boolean accept){
		
		if(worker != null){
			PairHolder pair = new PairHolder(table, accept);
			worker.postJobWithCallback(this, 132, pair);
		}
		
	}
	
	/**
	 * The index is boxed to an Integer here. Case 143 unboxes it again when it calls handleChooseSeat.
	 */
	public void chooseSeat(Jid table, int index){
		
		if(worker != null){
			PairHolder pair = new PairHolder(table, index);
			worker.postJobWithCallback(this, 143, pair);
		}
		
	}
	
	/**
	 * Queues code 139. Case 139 casts the second value back to Iterator and hands it, with the
	 * table id, to a CardsPassTask.
	 */
	public void passCards(Jid table, Iterator cards){
		
		if(worker != null){
			PairHolder pair = new PairHolder(table, cards);
			worker.postJobWithCallback(this, 139, pair);
		}
		
	}
	
	/**
	 * Queues code 140. The MakeMoveTask started for it reports to this object, which posts
	 * onMoveResult with the card or onMoveFailed with none.
	 */
	public void makeMove(Jid table, Card card){
		
		if(worker != null){
			PairHolder pair = new PairHolder(table, card);
			worker.postJobWithCallback(this, 140, pair);
		}
		
	}
	
	/**
	 * This queues code 144. handle() sends 144 to handleLeaveTable, which starts a TableLeaveTask
	 * for the given table.
	 */
	public void leaveTable(Jid table){
		
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(table);
			worker.postJobWithCallback(this, 144, obj);
		}
		
	}
	
	/**
	 * The only request with three arguments, so it uses a TripleHolder. Case 142 reads the values
	 * back as table, player and decision, in that order.
	 */
	public void sendLeaveResponse(Jid table, Jid player, Boolean accept){
		
		if(worker != null){
			TripleHolder triple = new TripleHolder(table, player, accept);
			worker.postJobWithCallback(this, 142, triple);
		}
		
	}
	
	/**
	 * Queues code 151. The task that serves it is started without a listener, so no session event
	 * follows from this request.
	 */
	public void requestGameStats(Jid player){
		
		if(worker != null){
			ObjectHolder obj = new ObjectHolder(player);
			worker.postJobWithCallback(this, 151, obj);
		}
		
	}
	
	/**
	 * Runs on the pump and dispatches on the event code queued by the send methods. Each case
	 * casts event.callback to the holder type its sender used, so a code and its holder type must be
	 * changed together.
	 */
	@Override
	public void handle(Job event) {
		// Only a listed code uses its case here; any other code goes to EngineController's handle,
		// and a code listed here overrides whatever meaning the base class gives it.
		switch (event.code) {
		case 150:
			ObjectHolder platform = (ObjectHolder) event.callback;
			// getJid() here is the overridden one, so the request goes out addressed to the
			// hearts server id.
			handleProductList(getJid(), (String) platform.getValue());
			break;
		case 145:
			// Codes 145, 147 and 146 address their requests with the base class getJid value, not
			// with heartsServer.
			handleGiftStoreHash(super.getJid());
			break;
		case 147:
			ObjectHolder sendGift = (ObjectHolder) event.callback;
			handleGift(super.getJid(), (Gift) sendGift.getValue());
			break;
		case 146:
			ObjectHolder hash = (ObjectHolder) event.callback;
			handleGiftStoreItems(super.getJid(), (String) hash.getValue());
			break;
		case 133:
			ObjectHolder player = (ObjectHolder) event.callback;
			// Creation, join, leader board, invitations, active table and rejoin go to
			// heartsServer. Invites, seat choice, moves, card passes and leaving go to the table
			// id carried in the holder.
			handleCreateTable(heartsServer, (TableSettings) player.getValue());
			break;
		case 131:
			PairHolder invite = (PairHolder) event.callback;
			handleFriendInvite((Jid) invite.getFirst(), ((List) invite.getSecond()));
			break;
		case 132:
			PairHolder inviteResponse = (PairHolder) event.callback;
			// This unboxes the flag, so a null Boolean passed to sendInviteResponse fails here on the
			// pump, not at the caller.
			handleInviteResponse((Jid) inviteResponse.getFirst(), ((Boolean) inviteResponse.getSecond()).booleanValue());
			break;
		case 134:
			handleJoinTable(heartsServer);
			break;
		case 135:
			handleLeaderBoard(heartsServer);
			break;
		case 136:
			handleInvitations(heartsServer);
			break;
		case 137:
			handleActiveTable(heartsServer);
			break;
		case 138:
			PairHolder rejoin = (PairHolder) event.callback;
			// The Boolean is unboxed where handleRejoin expects a boolean, so a null flag fails at
			// this point.
			handleRejoin(heartsServer, (Jid) rejoin.getFirst(), (Boolean) rejoin.getSecond());
			break;
		case 139:
			PairHolder pass = (PairHolder) event.callback;
			handleCardsPass(((Jid)pass.getFirst()), (Iterator)pass.getSecond());
			break;
		case 140:
			PairHolder move = (PairHolder) event.callback;
			handleMove((Jid)move.getFirst(), (Card)move.getSecond());
			break;
		case 141:
			// Code 141 carries a table id in an ObjectHolder and starts a leave request task for
			// that table.
			handleLeaveRequest((Jid) ((ObjectHolder) event.callback).getValue());
			break;
		case 143:
			PairHolder seat = (PairHolder) event.callback;
			// The Integer is unboxed for handleChooseSeat, so a null seat value fails at this point.
			handleChooseSeat((Jid)seat.getFirst(), (Integer)seat.getSecond());
			break;
		case 151:
			ObjectHolder statsRequest = (ObjectHolder) event.callback;
			handleGameStats((Jid) statsRequest.getValue());
			break;
		case 144:
			ObjectHolder leave = (ObjectHolder) event.callback;
			handleLeaveTable((Jid) leave.getValue());
			break;
		case 142:
			TripleHolder leaveResponse = (TripleHolder) event.callback;
			// The flag is unboxed here, boxed again by handleLeaveResponse's Boolean parameter,
			// and unboxed once more inside it.
			handleLeaveResponse((Jid) leaveResponse.getFirst(), (Jid) leaveResponse.getSecond(), ((Boolean) leaveResponse.getThird()).booleanValue());
			break;

		default:
			super.handle(event);
			break;
		}
	}
	
	
	/**
	 * The player id is set on the task before start(); no listener is registered with it.
	 */
	private void handleGameStats(Jid jid) {
		GameStatsTask gameStatsTask = new GameStatsTask(client);
		gameStatsTask.requestStats(jid);
		gameStatsTask.start();
		
	}

	/**
	 * start(aTo, aGift) prepares the purchase request, and the no-argument start() then runs it.
	 * No listener is added, so purchase results arrive only through the BuyGiftResultTask started
	 * in initListeners.
	 */
	private void handleGift(Jid aTo,Gift aGift) {
		BuyGiftTask buyGiftTask=new BuyGiftTask(client);
		buyGiftTask.start(aTo,aGift);
		buyGiftTask.start();
		

	}

	/**
	 * The platform name is passed to the product list request as its second argument. The result comes
	 * back through onProductListReceived.
	 */
	private void handleProductList(Jid aTo, String aPlatform) {
		GetInAppProductListTask productList = new GetInAppProductListTask(client);
		productList.addListener((InAppProductListListener) this);
		productList.requestProductList(aTo, aPlatform);
		productList.start();

		
	}
	
	/**
	 * The result comes through onHashReceived, or through onHashFailure, which posts a null hash.
	 */
	private void handleGiftStoreHash(Jid aTo) {
		GetGiftsStoreHashTask gsHashTask = new GetGiftsStoreHashTask(client);
		gsHashTask.addListener((GiftsStoreHashListener) this);
		gsHashTask.requestHash(aTo);
		gsHashTask.start();
		
	}
	
	/**
	 * The catalog and hash come through onItemsReceived; a failure posts an event with both values
	 * null.
	 */
	private void handleGiftStoreItems(Jid aTo, String aHash) {
		GetGiftStoreItemsTask itemsTask = new GetGiftStoreItemsTask(client);
		itemsTask.addListener((GiftStoreItemsListener) this);
		itemsTask.requestGiftStoreItems(aTo, aHash);
		itemsTask.start();
		
	}
	
	/**
	 * Registers this object both as CreateTableListener and as Tickable. start(aTo, aPlayer) sets
	 * up the request and start() then runs it, the same two-step use as in handleJoinTable.
	 */
	private void handleCreateTable(Jid aTo, TableSettings aPlayer) {
		CreateTableTask createTableTask = new CreateTableTask(client);
		createTableTask.addListener((CreateTableListener) this);
		createTableTask.addListener((Tickable) this);
		createTableTask.start(aTo, aPlayer);
		createTableTask.start();
		
	}
	
	/**
	 * aTo is the table id from the holder, so the invitations are sent to the table rather than to
	 * heartsServer.
	 */
	private void handleFriendInvite(Jid aTo, List aFriendsList) {
		FriendInviteTask inviteTask = new FriendInviteTask(client);
		inviteTask.addListener((FriendInviteListener) this);

		inviteTask.addListener((Tickable) this);
		inviteTask.start(aTo, aFriendsList);
		inviteTask.start();
		
	}
	
	/**
	 * Sets the response with sendInviteResponse and then calls start(), instead of the two-step
	 * start(aTo) use; the Boolean parameter receives the autoboxed flag from case 132.
	 */
	private void handleInviteResponse(Jid aTo, Boolean aResponse) {
		GameInviteResponseTask replyTask = new GameInviteResponseTask(client);
		replyTask.addListener((GameInviteResponseListener) this);
		replyTask.addListener((Tickable) this);
		replyTask.sendInviteResponse(aTo, aResponse);
		replyTask.start();
		
	}
	
	/**
	 * start(aTo) builds a "set" IQ with an empty jointable query and keeps it pending. It returns
	 * 2 without building anything when the task's state is not 0, and that return value is not
	 * checked here. The IQ is sent when the task runs, and either the result or the task's timeout
	 * of 30 comes back through onJoinSuccess or onJoinError.
	 */
	private void handleJoinTable(Jid aTo) {
		JoinTableTask joinTableTask = new JoinTableTask(client);
		joinTableTask.addListener((JoinTableListener) this); 
		joinTableTask.addListener((Tickable) this);
		joinTableTask.start(aTo);
		joinTableTask.start();
		
	}
	
	/**
	 * This task is registered through the generic TaskListener interface, not a dedicated one.
	 */
	private void handleActiveTable(Jid aTo) {
		ActiveTableTask task = new ActiveTableTask(client);
		task.addListener((TaskListener) this); 
		task.addListener((Tickable) this);
		task.requestActiveTable(aTo);
		task.start();
		
	}
	
	/**
	 * start(aTo) prepares the request to heartsServer and start() runs it. The list arrives in
	 * onInvitationsReceived, and a cancelled fetch arrives in onRetrieveCancelled.
	 */
	private void handleInvitations(Jid aTo) {
		InvitationsRetrieverTask retrieverTask = new InvitationsRetrieverTask(client);
		retrieverTask.addListener((InvitationsListener)this);
		retrieverTask.addListener((Tickable) this);
		retrieverTask.start(aTo);
		retrieverTask.start();
		
	}
	
	private void handleLeaderBoard(Jid aTo) {
		LeaderBoardTask leaderBoardTask = new LeaderBoardTask(client);
		leaderBoardTask.addListener((LeaderBoardListener) this);
		leaderBoardTask.addListener((Tickable) this);
		leaderBoardTask.requestLeaderBoard(aTo);
		leaderBoardTask.start();
	
	}
	
	/**
	 * The request goes to heartsServer and names the table separately, together with the rejoin
	 * flag.
	 */
	private void handleRejoin(Jid aTo, Jid aTable, boolean aRejoin) {
		RejoinActiveTableTask rejoinTask = new RejoinActiveTableTask(client);
		rejoinTask.addListener((RejoinActiveTableListener) this);
		rejoinTask.addListener((Tickable) this);
		rejoinTask.sendRejoinRequest(aTo, aTable, aRejoin);
		rejoinTask.start();
		
	}
	
	/**
	 * Addressed to the table id, with this object registered both as the request listener and as
	 * Tickable.
	 */
	private void handleLeaveRequest(Jid aTo) {
		TableLeaveRequestTask leaveRequestTask = new TableLeaveRequestTask(client); 
		leaveRequestTask.addListener((TableLeaveRequestListener) this); 
		leaveRequestTask.addListener((Tickable) this);
		leaveRequestTask.requestLeave(aTo);
		leaveRequestTask.start();
		
	}
	
	/**
	 * Sent to the table, naming the player whose leave is being decided and whether it is
	 * accepted.
	 */
	private void handleLeaveResponse(Jid aTable, Jid aPlayer, Boolean aAccept) {
		TableLeaveResponseTask leaveResponseTask = new TableLeaveResponseTask(client); 
		leaveResponseTask.addListener((TableLeaveResponseListener) this);
		leaveResponseTask.addListener((Tickable) this);
		leaveResponseTask.sendLeaveResponse(aTable, aPlayer, aAccept.booleanValue());
		leaveResponseTask.start();
		
	}
	/**
	 * The seat index goes with the request to the table id from case 143.
	 */
	private void handleChooseSeat(Jid aTo, int aIndex) {
		PlayerPositionSetTask setPositionTask = new PlayerPositionSetTask(client); 
		setPositionTask.addListener((PlayerPositionSetListener) this);
		setPositionTask.addListener((Tickable) this);
		setPositionTask.sendChooseIndex(aTo, aIndex);
		setPositionTask.start();
		
	}
	/**
	 * The move is set on the task before the listeners are added; the card and all listeners are
	 * in place before start() runs the task.
	 */
	private void handleMove(Jid aTo, Card aCard) {
		MakeMoveTask moveTask = new MakeMoveTask(client); 
		moveTask.submitMove(aTo, aCard);
		moveTask.addListener((MakeMoveListener) this);
		moveTask.addListener((Tickable) this);
		
		moveTask.start();
		
	}
	/**
	 * The iterator is a raw type, which is why the unchecked warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	private void handleCardsPass(Jid aTo, Iterator aCards) {
		CardsPassTask passTask = new CardsPassTask(client); 
		passTask.addListener((CardsPassListener) this);
		passTask.addListener((Tickable) this);
		passTask.start(aTo, aCards);
		passTask.start();
		
	}

	/**
	 * This task adds Tickable before its own listener, the reverse of the other tasks; both are
	 * added before start().
	 */
	private void handleLeaveTable(Jid aTo) {
		TableLeaveTask leaveTask = new TableLeaveTask(client); 
		leaveTask.addListener((Tickable) this);
		leaveTask.addListener((TableLeaveListener) this);
		leaveTask.requestLeave(aTo);
		leaveTask.start();
		
	}
	
	/**
	 * A position of -1 with the flag false means the table could not be created.
	 * onTableCreatedAt sends the real position with the flag true.
	 */
	@Override
	public void onTableCreateFailed(TableSettings aPlayer) {
		CreateTableSessionEvent tableEvent = new CreateTableSessionEvent(aPlayer, -1, false);
		handler.post(tableEvent);
	}

	/**
	 * Posts the settings unchanged with the real position and a true flag, the counterpart of
	 * onTableCreateFailed's -1.
	 */
	@Override
	public void onTableCreatedAt(TableSettings aPlayer, int aPosition) {
		CreateTableSessionEvent tableEvent = new CreateTableSessionEvent(aPlayer, aPosition, true);
		handler.post(tableEvent);
	}
	
	/**
	 * jid can be null: JoinTableTask passes null when the result has no table id text, so the
	 * event may carry neither a table nor an error.
	 */
	@Override
	public void onJoinSuccess(Jid jid) {
		JoinTableSessionEvent event = new JoinTableSessionEvent(jid, null);
		handler.post(event);
		
	}

	/**
	 * error is the server's error text, a generic retry message, or the timeout message from
	 * JoinTableTask; the null table marks the event as a failure.
	 */
	@Override
	public void onJoinError(String error) {
		JoinTableSessionEvent event = new JoinTableSessionEvent(null, error);
		handler.post(event);
	}

	/**
	 * Accepted and denied invites share one event type and differ only in the flag.
	 */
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

	/**
	 * The withdrawn flag passes through unchanged, so both new and withdrawn invitations use this
	 * same event type.
	 */
	@Override
	public void onInvitation(String tableName, Jid table,
			Jid sender, int numPlayers, boolean withdrawn) {
		TableInvitationEvent event = new TableInvitationEvent(tableName,  table,
						sender,  numPlayers,  withdrawn);
		handler.post(event);
	}

	/**
	 * The event takes the table first and the friend second, the reverse of this callback's
	 * parameters.
	 */
	@Override
	public void onReply(Jid friend, Jid table, boolean isAccepted) {
		InvitationReplySessionEvent event = new InvitationReplySessionEvent(table, friend, isAccepted);
		handler.post(event);
	}

	/**
	 * A null response text with a boolean result tells success apart from onInviteResponseError,
	 * which always sends false together with the server's text.
	 */
	@Override
	public void onInviteResponse(Jid table, boolean isAccepted) {
		GameResponseEvent event = new GameResponseEvent(table, null, isAccepted);
		handler.post(event);
	}

	@Override
	public void onInviteResponseError(Jid table, String response) {
		GameResponseEvent event = new GameResponseEvent(table, response, false);
		handler.post(event);
	}
	@Override
	public void onMatchResult(Ranking aResult) {
		MatchResultEvent event = new MatchResultEvent(aResult);
		handler.post(event);
	}

	/**
	 * The same event type carries either the chosen index or, from onIndexError, the error text;
	 * which one depends on the constructor overload used.
	 */
	@Override
	public void onIndexChosen(Jid aTable, int aIndex) {
		IndexChosenSessionEvent event = new IndexChosenSessionEvent(aTable, aIndex);
		handler.post(event);
	}

	@Override
	public void onIndexError(Jid aTable, String aError) {
		IndexChosenSessionEvent event = new IndexChosenSessionEvent(aTable, aError);
		handler.post(event);
	}

	/**
	 * A changed player and a joined player carry the full player data and differ only in the Type
	 * value.
	 */
	@Override
	public void onPlayerChanged(Jid aPlayerID, Jid aTable, String aName,
			String aHash, String aMoney, int aSeat) {
		PlayerSessionEvent event = new PlayerSessionEvent(aTable,aSeat,aPlayerID, aName, aHash, aMoney ,Type.PLAYER_CHANGED);
		handler.post(event);
	}

	@Override
	public void onPlayerJoined(Jid aPlayerID, Jid aTable, String aName,
			String aHash, String aMoney, int aSeat) {
		PlayerSessionEvent event = new PlayerSessionEvent(aTable,aSeat,aPlayerID, aName, aHash, aMoney ,Type.JOINED);
		handler.post(event);
		
	}

	/**
	 * A watcher has no player id and uses empty strings for name, hash and money. Only the
	 * table and seat carry data.
	 */
	@Override
	public void onWatch(Jid aTable, int aSeat) {
		PlayerSessionEvent event = new PlayerSessionEvent(aTable, aSeat,null,"","","",Type.WATCHING);
		handler.post(event);
	}

	/**
	 * The seat index goes into the same argument as for JOINED and PLAYER_CHANGED events.
	 */
	@Override
	public void onPlayerLeft(Jid aTable, int aSeat, Jid aPlayerID) {

		PlayerSessionEvent event = new PlayerSessionEvent(aTable, aSeat, aPlayerID, "", "", "", Type.LEFT);
		handler.post(event);
	}

	/**
	 * A table kill has no player, so the player argument is null and the index sits in the seat
	 * position.
	 */
	@Override
	public void onKill(Jid aTable, int aSeat) {
		
		PlayerSessionEvent event = new PlayerSessionEvent(aTable, aSeat, null, "", "", "", Type.TABLE_KILL);
		handler.post(event);
	}
	@Override
	public void onHandCards(Hand aCards) {
		HandCardsEvent event = new HandCardsEvent(aCards);
		handler.post(event);
	}

	/**
	 * The raw iterator of received cards is passed along with the table id.
	 */
	@SuppressWarnings({"unchecked"})
	@Override
	public void onCardsReceived(Jid aTable, Iterator aCards) {
		CardsReceivedEvent event = new CardsReceivedEvent(aTable,aCards);
		handler.post(event);
	}

	/**
	 * The constructor that takes only the table marks a failed pass, where onCardsReceived also
	 * supplies the cards.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onPassFailed(Jid aTable) {
		CardsReceivedEvent event = new CardsReceivedEvent(aTable);
		handler.post(event);
	}
	
	/**
	 * The sender and pass direction go into the event along with the cards, unchanged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCardsPassed(Jid aTable, Jid aSender, Iterator aCards,
			PassDirection aDirection) {
		PassedCardsEvent event = new PassedCardsEvent(aTable, aSender, aCards, aDirection);
		handler.post(event);
		
	}

	@Override
	public void onTurnUpdate(Turn aMatch) {
		TurnUpdateEvent event = new TurnUpdateEvent(aMatch);
		handler.post(event);
	}

	/**
	 * A successful move carries the card with a true flag; onMoveFailed posts a null card with
	 * false.
	 */
	@Override
	public void onMoveResult(Jid aTable, Card aCard) {
		MoveResultEvent event = new MoveResultEvent(aTable, aCard, true);
		handler.post(event);
	}

	@Override
	public void onMoveFailed(Jid aTable) {
		MoveResultEvent event = new MoveResultEvent(aTable, null, false);
		handler.post(event);
		
	}

	@Override
	public void onCardPlayed(Jid aTable, Jid aPlayer, Card aCard) {
		CardPlayedEvent event = new CardPlayedEvent(aTable, aPlayer,aCard);
		handler.post(event);
		
	}

	@Override
	public void onTrickWon(TrickResult aResult) {
		TrickWinnerEvent event = new TrickWinnerEvent(aResult);
		handler.post(event);
		
	}

	/**
	 * Leave requests report only the table and a success flag; onRequestSucceeded posts the same
	 * event type with true.
	 */
	@Override
	public void onRequestFailed(Jid aTable) {
		RequestSessionEvent event = new RequestSessionEvent(aTable, false);
		handler.post(event);
		
	}

	@Override
	public void onRequestSucceeded(Jid aTable) {
		RequestSessionEvent event = new RequestSessionEvent(aTable, true);
		handler.post(event);
		
	}

	/**
	 * The table and player are passed through, so the receiver can tell which player's leave was
	 * answered.
	 */
	@Override
	public void onResponseAccepted(Jid aTable, Jid aPlayerID) {
		ResponseEvent event = new ResponseEvent(aTable, aPlayerID, true);
		handler.post(event);
	}

	@Override
	public void onResponseDenied(Jid aTable, Jid aPlayerID) {
		ResponseEvent event = new ResponseEvent(aTable, aPlayerID, false);
		handler.post(event);
	}

	/**
	 * Leave results share one event type, with the flag telling success from failure.
	 */
	@Override
	public void onLeaveSucceeded(Jid aTable) {
		LeaveResultEvent event = new LeaveResultEvent(aTable, true);
		handler.post(event);
	}

	@Override
	public void onLeaveFailed(Jid aTable) {
		LeaveResultEvent event = new LeaveResultEvent(aTable, false);
		handler.post(event);
	}

	@Override
	public void onTableInfo(Table aTable) {
		TableInfoEvent event = new TableInfoEvent(aTable);
		handler.post(event);
	}

	/**
	 * A failed check posts no table, the same as an answer that names none. onActiveTable sends the table found.
	 */
	@Override
	public void onActiveTableFailed() {
		ActiveTableEvent event = new ActiveTableEvent(null);
		handler.post(event);
	}

	@Override
	public void onActiveTable(Jid aTable) {
		ActiveTableEvent event = new ActiveTableEvent(aTable);
		handler.post(event);
	}

	/**
	 * Both rejoin outcomes report the rejoin flag that was requested, plus a success flag.
	 */
	@Override
	public void onRejoinFailed(Jid aTable, boolean aRejoin) {
		RejoinSessionEvent event = new RejoinSessionEvent(aTable, aRejoin, false);
		handler.post(event);
	}

	@Override
	public void onRejoined(Jid aTable, boolean aRejoin) {
		RejoinSessionEvent event = new RejoinSessionEvent(aTable, aRejoin, true);
		handler.post(event);
	}

	/**
	 * A null iterator marks a failed request. onLeaderBoardReceived sends the leaders.
	 */
	@Override
	public void onLeaderBoardFailed() {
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
	 * A cancelled fetch posts null instead of a list.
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
	 * A failure posts a null hash, the same event type that onHashReceived uses for a real hash.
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
	 * Both the catalog and the hash are null on failure.
	 */
	@Override
	public void onItemsFailure() {
		GetGiftStoreItemsEvent event = new GetGiftStoreItemsEvent(null,null);
		handler.post(event);
		
	}
	
	@Override
	public void onBuyGiftSuccess(String aCost) {
		BuyGiftEvent event = new BuyGiftEvent(aCost);
		handler.post(event);
		
	}
	
	/**
	 * A null cost signals a failed purchase. onBuyGiftSuccess sends the cost.
	 */
	@Override
	public void onBuyGiftFailure() {
		BuyGiftEvent event = new BuyGiftEvent(null);
		handler.post(event);
		
	}
	/**
	 * Sender, recipient and item id are passed along as received.
	 */
	@Override
	public void onGiftReceived(String aFrom, String aTo, int aItemId) {
		ReceiveGiftEvent event = new ReceiveGiftEvent(aFrom, aTo, aItemId);
		handler.post(event);
		
	}
	
	/**
	 * The raw Vector of products is handed on unchanged.
	 */
	@Override
	public void onProductListReceived(Vector aProducts) {
		GetInAppProductListEvent event = new GetInAppProductListEvent(aProducts);
		handler.post(event);
		
	}

	/**
	 * Comes from the handler started in initListeners, not from a request method.
	 */
	@Override
	public void onMoneyUpdated(MoneyUpdate aSession) {
		UpdateMoneyEvent event = new UpdateMoneyEvent(aSession);
		handler.post(event);
	}
	

	
}
