/*
 * Dialog button handler that only closes the dialog; onClick does not use the stored app
 * reference.
 */
package com.alnolia.hearts;

import android.content.DialogInterface;

class DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainApp app;

    DismissClickListener(MainApp app)
    {
        super();
        this.app = app;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
