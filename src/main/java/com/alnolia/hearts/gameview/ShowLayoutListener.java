/*
 * Click handler that makes the given layout visible; the stored controller is unused, and repeated
 * clicks leave the layout visible.
 */
package com.alnolia.hearts.gameview;

import android.view.View;
import android.widget.RelativeLayout;

class ShowLayoutListener implements View.OnClickListener {
    final HeartsViewController controller;

    private final RelativeLayout layout;

    ShowLayoutListener(HeartsViewController controller, RelativeLayout layout) {
        this.controller = controller;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.VISIBLE);
    }
}
