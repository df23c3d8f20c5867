/*
 * Dialog button handler that passes its stored Jid, text and mode to the app's table request, with
 * an empty string as the third argument, and then closes the dialog.
 */
package com.alnolia.hearts;

import android.content.DialogInterface;

import talk.xmpp.Jid;

class ConfirmClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainApp app;
    private final Jid jid;
    private final String text;
    private final int mode;

    ConfirmClickListener(MainApp app, Jid jid, String text, int mode)
    {
        super();
        this.app = app;
        this.jid = jid;
        this.text = text;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
    	// The dialog is closed only after this request call returns.
    	app.onTableRequest(jid, text, "", mode);
        dialog.dismiss();
    }
}
