package com.alnolia.hearts;

import android.content.DialogInterface;

import talk.xmpp.Jid;

/**
 * Dialog button that sends the stored table message with an empty third argument and the given
 * mode, then closes the dialog.
 */
class ConfirmClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainApp app;
    private final Jid jid;
    private final String text;
    private final int mode;

    ConfirmClickListener(MainApp mainapp, Jid jid1, String s, int i)
    {
        super();
        app = mainapp;
        jid = jid1;
        text = s;
        mode = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
    	// The message is sent before dismiss, so the action still happens if dismissing fails.
    	app.onTableRequest(jid, text, "", mode);
        dialog.dismiss();
    }
}
