/*
 * Callback whose execute asks the shared MainApp to refresh its activity.
 */
package com.alnolia.hearts;

class MainAppCallback implements Callback
{
	final MainApp app;
	
	MainAppCallback(MainApp app) {
		this.app = app;
	}
	
	@Override
	public void execute() {
		app.refreshActivity();
	}

}
