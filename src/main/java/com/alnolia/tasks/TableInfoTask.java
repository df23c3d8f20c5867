/*
 * Turns table info stanzas, IQ sets in the hearts:iq:tableinfo namespace, into Table objects.
 * handleResponse claims a matching stanza, queues it and parses it straight away. The parse reads
 * table-wide values and game state first, then the current player, then one Seat per seat element
 * with its scores and cards, then the cards on the floor. The finished Table goes to every
 * listener, while checkPending only drains the queue and sends no reply.
 */
package com.alnolia.tasks;

import java.util.Enumeration;
import java.util.Vector;

import com.alnolia.card.Card;
import com.alnolia.hearts.a.NumberParser;
import com.alnolia.hearts.a.PassDirection;
import com.alnolia.hearts.a.Seat;
import com.alnolia.hearts.a.Table;
import talk.net.Task;
import talk.xml.Element;
import talk.xml.QName;
import talk.xmpp.Jid;
import talk.xmpp.XmppConstants;
import talk.xmpp.XmppTask;

public class TableInfoTask extends XmppTask {

	protected static final QName queryElement = new QName(true, "hearts:iq:tableinfo", "query");
	protected static final QName tableNameElement = new QName(true, "hearts:iq:tableinfo", "name");
	protected static final QName numPlayersElement = new QName(true, "hearts:iq:tableinfo", "numplayers");
	protected static final QName timeoutElement = new QName(true, "hearts:iq:tableinfo", "timeout");
	protected static final QName gameStateElement = new QName(true, "hearts:iq:tableinfo", "gamestate");
	protected static final QName passElement = new QName(true, "hearts:iq:tableinfo", "pass");
	protected static final QName heartsBrokenElement = new QName(true, "hearts:iq:tableinfo", "heartsbroken");
	protected static final QName floorElement = new QName(true, "hearts:iq:tableinfo", "floor");
	protected static final QName cardsElement = new QName(true, "hearts:iq:tableinfo", "cards");
	protected static final QName cardElement = new QName(true, "hearts:iq:tableinfo", "card");
	protected static final QName currentElement = new QName(true, "hearts:iq:tableinfo", "current");
	protected static final QName currentTimeoutElement = new QName(true, "hearts:iq:tableinfo", "current_timeout");
	protected static final QName seatElement = new QName(true, "hearts:iq:tableinfo", "seat");
	protected static final QName changedPlayerElement = new QName(true, "hearts:iq:tableinfo", "changed_player");

	/**
	 * index and count are read as attributes, so they use the empty namespace; seatNameElement
	 * names the same element as tableNameElement and is looked up under seat elements.
	 */
	protected static final QName indexElement = new QName(true, "", "index");
	protected static final QName countElement = new QName(true, "", "count");
	protected static final QName playerElement = new QName(true, "hearts:iq:tableinfo", "player");
	protected static final QName seatNameElement = new QName(true, "hearts:iq:tableinfo", "name");
	protected static final QName vcardElement = new QName(true, "hearts:iq:tableinfo", "vcard");
	protected static final QName heartsElement = new QName(true, "hearts:iq:tableinfo", "hearts");
	protected static final QName tricksElement = new QName(true, "hearts:iq:tableinfo", "tricks");
	protected static final QName giftElement = new QName(true, "hearts:iq:tableinfo", "gift");
	protected static final QName moneyElement = new QName(true, "hearts:iq:tableinfo", "money");

	private Vector listeners;

	public TableInfoTask(Task task) {
		super(task, 4);
		this.listeners = new Vector();
	}

	@Override
	protected int checkPending() {
		// Discards one queued stanza per call, returning -1 when none is waiting and 1 otherwise;
		// unlike SeatUpdateTask, no IQ result is sent.
		return nextStanza() == null ? -1 : 1;
	}

	@Override
	public boolean handleResponse(Element response) {

		if (!matchRequestIq(response, "set", queryElement))
			return false;

		queueStanza(response);

		parseTableInfo(response);

		return true;
	}

	protected void parseTableInfo(Element root) {

		if (root == null)
			return;

		Element queryEl = root.getChildElement(queryElement);
		if (queryEl == null)
			return;

		// The sender's address becomes the table's Jid and stays null when the from attribute is
		// absent or empty.
		String tableJidStr = root.getAttribute(XmppConstants.QN_FROM);
		Jid tableJid = null;
		if (tableJidStr != null && tableJidStr.length() > 0)
			tableJid = new Jid(tableJidStr);

		Element tableNameEl = queryEl.getChildElement(tableNameElement);
		String tableName = (tableNameEl == null) ? "" : tableNameEl.getText2();

		// The player count is kept as raw text and handed to the Table constructor unparsed; a
		// missing element gives "".
		Element numPlayersEl = queryEl.getChildElement(numPlayersElement);
		String playerCountStr = (numPlayersEl == null) ? "" : numPlayersEl.getText2();

		// Create the new table object
		Table newTable = new Table(tableJid, tableName, "", playerCountStr);

		// Parse table-wide info

		Element timeoutEl = queryEl.getChildElement(timeoutElement);
		int timeout = NumberParser.parseInt((timeoutEl == null) ? "" : timeoutEl.getText2());
		newTable.setTimeout(timeout);

		Element gameState = queryEl.getChildElement(gameStateElement);
		if (gameState != null) {
			// Hearts count as broken exactly when a heartsbroken element is present; its content
			// is ignored.
			newTable.setHeartsBroken(gameState.getChildElement(heartsBrokenElement) != null);

			Element passEl = gameState.getChildElement(passElement);
			if (passEl != null) {
				int total = NumberParser.parseInt(passEl.getAttribute(countElement));
				// The text is an index into PassDirection.values(), so it depends on the enum's
				// declaration order: text "1" picks the second constant. 0 is the fallback given
				// to parseIntOr, and an index outside the array leaves the direction unset while
				// the count is still stored.
				int dir = NumberParser.parseIntOr(passEl.getText2(), 0);

				newTable.setPassCount(total);
				PassDirection[] directions = PassDirection.values();
				if (dir >= 0 && dir < directions.length)
					newTable.setPassDirection(directions[dir]);
			}
		}

		// Parse current player info

		Element current = queryEl.getChildElement(currentElement);
		// Without a current element neither the current seat nor its timeout is set; with one but
		// no current_timeout child, the timeout is -1.
		if (current != null) {
			int curSeat = NumberParser.parseInt(current.getAttribute(indexElement));
			newTable.setCurrentSeat(curSeat);

			Element timeoutCurrentEl = current.getChildElement(currentTimeoutElement);
			int timeoutCurrent = (timeoutCurrentEl == null) ? -1 : NumberParser.parseInt(timeoutCurrentEl.getText2());
			newTable.setCurrentTimeout(timeoutCurrent);
		}

		// Parse seat info

		for (Element seatEl = queryEl.getChildElement(seatElement); seatEl != null; seatEl = seatEl.nextNamedElement(seatElement)) {

			// Seat elements are visited in document order, and the index attribute stays raw text
			// for the Seat constructor instead of being parsed.
			String indexStr = seatEl.getAttribute(indexElement);

			Element playerJidEl = seatEl.getChildElement(playerElement);
			String playerJidStr = (playerJidEl == null) ? "" : playerJidEl.getText2();
			Jid playerJid = null;
			if (playerJidStr != null && playerJidStr.length() >= 1)
				playerJid = new Jid(playerJidStr);

			Element nameEl = seatEl.getChildElement(seatNameElement);
			String name = (nameEl == null) ? "" : nameEl.getText2();

			Element vcardEl = seatEl.getChildElement(vcardElement);
			String vcard = (vcardEl == null) ? "" : vcardEl.getText2();

			// Parse the scores
			Seat newSeat = new Seat(playerJid, name, indexStr, vcard);
			newTable.addSeat(newSeat);

			// Missing score elements fall back to defaults: 0 hearts, 0 tricks, gift -1 and money
			// "0".
			Element heartsEl = seatEl.getChildElement(heartsElement);
			int hearts = (heartsEl == null) ? 0 : NumberParser.parseInt(heartsEl.getText2());

			Element tricksEl = seatEl.getChildElement(tricksElement);
			int tricks = (tricksEl == null) ? 0 : NumberParser.parseInt(tricksEl.getText2());

			Element giftEl = seatEl.getChildElement(giftElement);
			int gift = (giftEl == null) ? -1 : NumberParser.parseInt(giftEl.getText2());

			Element moneyEl = seatEl.getChildElement(moneyElement);
			String money = (moneyEl == null) ? "0" : moneyEl.getText2();

			newSeat.setHearts(hearts);
			newSeat.setTricks(tricks);
			newSeat.setGift(gift);
			newSeat.setMoney(money);

			// Parse the cards

			Element cardsEl = seatEl.getChildElement(cardsElement);
			if (cardsEl != null) {
				// The card count comes only from the count attribute, with 0 as the fallback given
				// to parseIntOr, so it can differ from the number of card children, for example
				// count 13 with none listed.
				int numCards = NumberParser.parseIntOr(cardsEl.getAttribute(countElement), 0);
				newSeat.setCardCount(numCards);

				for (Element cardEl = cardsEl.getChildElement(cardElement); cardEl != null; cardEl = cardEl.nextNamedElement(cardElement)) {

					String cardText = cardEl.getText2();
					// Card elements with empty text are skipped; the rest are parsed as integers
					// into Card objects.
					if (cardText != null && cardText.length() > 0)
						newSeat.addCard(new Card(NumberParser.parseInt(cardText)));
				}
			}

			Element changeEl = seatEl.getChildElement(changedPlayerElement);
			// Flags the seat when a changed_player element is present, whatever its content.
			newSeat.setPlayerChanged(changeEl != null);
		}

		// Parse the floor cards

		Element floorEl = queryEl.getChildElement(floorElement);
		// A table info without a floor has no cards on it.
		Element cardEl = (floorEl == null) ? null : floorEl.getChildElement(cardElement);
		while (cardEl != null) {

			String cardText = "";
			String seatText = "";

			if (cardEl != null) {
				cardText = cardEl.getText2();
				seatText = cardEl.getAttribute(indexElement);
			}

			// Each floor card is paired with the integer parsed from its index attribute.
			newTable.addFloorCard(new Card(NumberParser.parseInt(cardText)), NumberParser.parseInt(seatText));
			cardEl = cardEl.nextNamedElement(cardElement);
		}

		// All listeners receive the same Table instance, so a change one listener makes is visible
		// to the ones called after it.
		notifyListeners(newTable);
	}

	protected void notifyListeners(Table table) {

		Enumeration enumListeners = listeners.elements();
		while (enumListeners.hasMoreElements()) {
			((TableInfoListener) enumListeners.nextElement()).onTableInfo(table);
		}
	}

	public void addListener(TableInfoListener listener) {

		// Repeated adds of an equal listener are ignored.
		if (listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}
}
