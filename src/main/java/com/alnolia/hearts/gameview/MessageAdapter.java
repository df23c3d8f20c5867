/*
 * Shows a list of message strings, one per row in the template_item layout, and shortens long ones
 * for display. messageAt lets callers read the full string at a position.
 */
package com.alnolia.hearts.gameview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alnolia.hearts.R;

import java.util.ArrayList;

public class MessageAdapter extends ArrayAdapter {
    private ArrayList items;

    public MessageAdapter(Context context, int template_item,
                          ArrayList templates) {
        // The list is kept in this class rather than passed to the superclass. That is why
        // getCount and messageAt read it here instead of using the ArrayAdapter storage.
        super(context, template_item);
        items = templates;
    }

    public int getCount() {
        return items.size();
    }

    public String messageAt(int index) {
        String message = null;
        if (items != null) {
            message = (String) items.get(index);
        }

        return message;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        String message = messageAt(position);

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.template_item, null);
        }

        TextView messageTextView = (TextView) v
                .findViewById(R.id.template_message);

        // A message over 20 characters shows its first 20 plus "...", so a 25-character message is
        // displayed as 23 characters.
        if (message != null && messageTextView != null
                && message.length() > 20) {
            message = new StringBuilder(message.substring(0, 20)).append(
                    "...").toString();
        }
        messageTextView.setText(message);

        return v;
    }
}
