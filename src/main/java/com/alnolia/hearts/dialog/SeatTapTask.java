/*
 * Posted by SeatMarker on a touch inside it, so listeners hear the seat index on the handler's
 * thread.
 */
package com.alnolia.hearts.dialog;

class SeatTapTask implements Runnable {
	final SeatMarker seat;

	SeatTapTask(SeatMarker newSeat) {
		seat = newSeat;
	}

	@Override
	public void run() {
		seat.notifyListeners(seat.seatIndex);
	}
}
