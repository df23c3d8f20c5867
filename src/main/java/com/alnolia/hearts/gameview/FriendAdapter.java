/*
 * Builds each row of a friend list from a BuddyInfo. It reuses or inflates the friend_item layout
 * and attaches new invite and checkbox listeners bound to that row's friend. It chooses between a
 * stored avatar bitmap and a Facebook profile picture, shortens long names, and sets the
 * availability text and control visibility from the friend's Jid. Online status is asked of the
 * hosting HeartsViewController through isJidOnline.
 */
package com.alnolia.hearts.gameview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.BuddyInfo;
import com.alnolia.hearts.controls.FacebookProfilePicture;

import java.util.ArrayList;

import talk.xmpp.Jid;

class FriendAdapter extends ArrayAdapter {

    public FriendAdapter(Context context, int textViewResourceId,
                         ArrayList items) {
        super(context, textViewResourceId, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BuddyInfo info = (BuddyInfo) getItem(position);
        View v = convertView;

        // Rows are recycled, so the views found below may still show another friend's data; that
        // is why visibility and text are set on both sides of each branch below.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.friend_item, null);
        }
        ImageView profilePicture = (ImageView) v
                .findViewById(R.id.profile_pic);
        FacebookProfilePicture facebookProfilePicture = (FacebookProfilePicture) v
                .findViewById(R.id.facebook_profile_pic);
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView availabilityInfo = (TextView) v
                .findViewById(R.id.availability_info);
        Button sendInvitation = (Button) v
                .findViewById(R.id.send_invitation_btn);
        CheckBox onlineCheckbox = (CheckBox) v
                .findViewById(R.id.friend_checkbox);

        // The listeners are replaced on every call so that a recycled row acts on its current
        // friend, not the one it showed before.
        sendInvitation.setOnClickListener(new InviteClickListener(this, info));
        onlineCheckbox.setOnCheckedChangeListener(new FriendCheckListener(this, info));

        String localProfilePicturePath = info.getAvatarHash();
        if ((localProfilePicturePath != null && localProfilePicturePath
                .length() > 0)
                || MainApp.instance.isBotContact(info.getJid())) {
            facebookProfilePicture.setVisibility(View.GONE);
            profilePicture.setVisibility(View.VISIBLE);
            profilePicture.setImageBitmap(info.getAvatar());
        } else {
            facebookProfilePicture.setVisibility(View.VISIBLE);
            profilePicture.setVisibility(View.GONE);
            // The profile id is set only when the recycled view holds an empty id or one that
            // differs from this friend's source id, so a row showing the same friend keeps its
            // current id.
            String fbProfileId = facebookProfilePicture.getProfileId();
            if (fbProfileId == null || fbProfileId.length() < 1
                    || !fbProfileId.equals(info.getSourceId())) {
                facebookProfilePicture.setProfileId(info.getSourceId());
            }
        }

        String nameStr = info.getName();
        // Names longer than 15 characters are cut to 15 and get "..." appended, so a 20-character
        // name is shown as 18 characters.
        if (nameStr.length() > 15) {
            String tempNameStr = nameStr.substring(0, 15);
            nameStr = new StringBuilder(tempNameStr).append("...").toString();
        }

        name.setText(nameStr);

        Jid buddyJid = info.getJid();
        // Without a Jid the friend can only be invited. With a Jid the invite button is hidden,
        // and the checkbox shows only when isJidOnline reports the friend as offline.
        if (buddyJid == null) {
            availabilityInfo.setText("Not available");
            onlineCheckbox.setVisibility(View.GONE);
            sendInvitation.setVisibility(View.VISIBLE);
        } else {
            availabilityInfo.setText("Available");

            boolean online = isJidOnline(buddyJid);
            if (online) {
                onlineCheckbox.setVisibility(View.GONE);
            } else {
                onlineCheckbox.setVisibility(View.VISIBLE);
            }
            sendInvitation.setVisibility(View.GONE);
        }

        // The listener is already attached, so setting the checked state here calls back into
        // FriendCheckListener with the friend's own isOnline value.
        boolean invitationSent = info.isOnline();
        onlineCheckbox.setChecked(invitationSent);

        return v;
    }

    /**
     * Returns false unless the adapter's context is a HeartsViewController, in which case that
     * controller gives the answer.
     */
    protected boolean isJidOnline(Jid buddyJid) {
        boolean online = false;
        Context context = getContext();
        if (context != null && context instanceof HeartsViewController) {
            HeartsViewController hvc = (HeartsViewController) context;
            online = hvc.isJidOnline(buddyJid);
        }
        return online;
    }
}
