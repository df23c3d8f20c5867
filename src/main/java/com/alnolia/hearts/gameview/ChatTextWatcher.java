/*
 * Filters the contacts list live as the search text changes, then refreshes the controller's
 * contact view.
 */
package com.alnolia.hearts.gameview;

import android.text.Editable;
import android.text.TextWatcher;

import com.alnolia.hearts.MainApp;

class ChatTextWatcher implements TextWatcher {
    final HeartsViewController controller;

    ChatTextWatcher(HeartsViewController controller) {
        this.controller = controller;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged acts, and on every edit the whole current text, not just the changed
        // span, becomes the filter.
        String searchText = s.toString();
        MainApp.instance.getContacts().filter(searchText);
        // The refresh comes after filtering, so the view shows the filtered set.
        controller.refreshContacts();
    }
}
