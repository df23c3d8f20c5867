/*
 * Closes the private message dialog when its cancel button is clicked, without sending anything.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.view.View.OnClickListener;

class CancelDialogClickListener implements OnClickListener {

    final SendPrivateMessageDialog dialog;

    CancelDialogClickListener( SendPrivateMessageDialog dialog ) {
        this.dialog = dialog;
    }

    public void onClick( View v ) {
        dialog.dismiss();
    }
}
