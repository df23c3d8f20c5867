/*
 * List adapter for incoming invitations, each shown as a row with avatar, name, time and accept
 * and deny buttons. Adds and removes go straight to the wrapped list. Every add re-sorts that list
 * with DescendingScoreComparator before refreshing the view. Both buttons are tagged with the
 * invite's Jid, so their click listeners can tell which invitation they act on.
 */
package com.alnolia.hearts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.hearts.game.PlayerInfo;
import com.alnolia.util.DescendingScoreComparator;
import com.alnolia.util.TimeAgoFormatter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import talk.xmpp.Jid;

public class InviteAdapter extends ArrayAdapter {

	private DescendingScoreComparator comparator = new DescendingScoreComparator();
	/**
	 * The same list passed to the super constructor, so changes made here are what the base
	 * adapter shows.
	 */
	private List invites;
	/**
	 * The resource id given to the constructor is used as the row layout to inflate.
	 */
	private int layoutId;

	public InviteAdapter(Context context, int textViewResourceId, List chatList) {
		super(context, textViewResourceId, chatList);
		this.invites = chatList;
		layoutId = textViewResourceId;
	}

	@Override
	public void add(Object o) {
		addInvitation((PlayerInfo) o);
	}

	public PlayerInfo getInvitation(int position) {
		return (PlayerInfo) invites.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getInvitation(position);
	}

	@Override
	public void remove(Object o) {
		removeInvitation((PlayerInfo) o);
	}

	public void addInvitation(PlayerInfo message) {
		invites.add(message);
		sortAndRefresh();
	}

	public void removeInvitation(PlayerInfo message) {
		// Removing keeps the existing order, so no re-sort is needed.
		invites.remove(message);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses the recycled row when one is given and inflates a new one only when none is
		// available.
		if (v == null) {
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(layoutId, null);
		}

		PlayerInfo invite = getInvitation(position);
		Jid jid = invite.getJid();

		ImageView image = (ImageView) v.findViewById(R.id.image_sender_image);
		// The null checks let the same adapter serve row layouts that omit some of these views.
		if (image != null) {
			image.setImageBitmap(invite.getAvatar());
		}

		TextView nameTextView = (TextView) v.findViewById(R.id.txt_sender_name);
		if (nameTextView != null) {
			String name = invite.getName();
			// Names longer than 15 characters are cut to their first 15, so a 20-character name
			// loses its last 5.
			if (name.length() > 15)
				name = name.substring(0, 15);
			nameTextView.setText(name);
		}

		TextView timeView = (TextView) v.findViewById(R.id.txt_send_time);
		if (timeView != null) {
			// The invite's points value is what gets formatted as the time-ago text.
			timeView.setText(TimeAgoFormatter.formatTimeAgo(invite.getPoints()));
		}

		Button acceptButton = (Button) v.findViewById(R.id.acceptButton);
		if (acceptButton != null) {
			// New listeners and tags are set on every bind, so a recycled row never keeps the
			// previous invite's Jid.
			acceptButton.setTag(jid);
			acceptButton.setOnClickListener(new AcceptInviteClickListener(this));
		}
		Button denyButton = (Button) v.findViewById(R.id.denyButton);
		if (denyButton != null) {
			denyButton.setTag(jid);
			denyButton.setOnClickListener(new DenyInviteClickListener(this));
		}

		return v;
	}

	public void setAvatarFor(Jid jid, Bitmap image) {
		if (jid != null) {
			for (Iterator it = invites.iterator(); it.hasNext();) {
				PlayerInfo invite = (PlayerInfo) it.next();
				// Matches on the partner Jid rather than getJid; only the first match gets the
				// image and a refresh, and a null jid changes nothing.
				if (!jid.matches(invite.getPartnerJid()))
					continue;
				invite.setAvatar(image);
				notifyDataSetChanged();
				return;
			}
		}
	}

	public void sortAndRefresh() {
		Collections.sort(invites, comparator);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return invites.size();
	}

}
