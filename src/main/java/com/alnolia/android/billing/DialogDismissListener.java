/*
 * Click handler that dismisses the dialog it was created with and does nothing else, whichever
 * view was clicked.
 */
package com.alnolia.android.billing;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
    final BillingActivity activity;
    private final Dialog dialog;

    DialogDismissListener(BillingActivity billingActivity, Dialog shownDialog)
    {
        this.activity = billingActivity;
        this.dialog = shownDialog;
    }

    public void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
