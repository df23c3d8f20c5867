/*
 * A timer task that, when it fires, shuts the app's session down unless a connection attempt is in
 * progress.
 */
package com.alnolia.hearts;

import java.util.TimerTask;

class AwayTimerTask extends TimerTask
{

    final MainApp app;

    AwayTimerTask(MainApp app)
    {
        super();
        this.app = app;
    }

    @Override
    public void run()
    {
        if(!app.isConnecting())
            app.sessionManager.shutdown(false);
    }
}
