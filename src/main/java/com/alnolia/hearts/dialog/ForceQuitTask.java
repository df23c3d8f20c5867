/*
 * Posted by LeaveGameDialog's force-quit tap, so force-quit listeners run later on the handler's
 * thread.
 */
package com.alnolia.hearts.dialog;

class ForceQuitTask implements Runnable {
	final LeaveGameDialog dialog;

	ForceQuitTask(LeaveGameDialog newDialog) {
		dialog = newDialog;
	}

	@Override
	public void run() {
		dialog.notifyForceQuit(this);
	}
}
