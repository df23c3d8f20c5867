/*
 * Posted by LeaveGameDialog's cancel tap, so cancel listeners run later on the handler's thread.
 */
package com.alnolia.hearts.dialog;

class CancelTask implements Runnable {
	final LeaveGameDialog dialog;

	CancelTask(LeaveGameDialog newDialog) {
		dialog = newDialog;
	}

	@Override
	public void run() {
		dialog.notifyCancel(this);
	}
}
