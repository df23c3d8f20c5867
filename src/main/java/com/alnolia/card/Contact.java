/*
 * Holds a buddy's identity and presentation: the Jid, display name, avatar bitmap and its name,
 * photo, status text and online flag. Changes to the name, avatar and photo go through setters
 * that notify their own listener list in registration order, passing the Jid so that listeners can
 * look the contact up again. Status and online changes notify no one. The avatar and photo getters
 * fall back to shared defaults while nothing has been set.
 */
package com.alnolia.card;

import android.graphics.Bitmap;

import com.alnolia.hearts.BuddyInfo;
import com.alnolia.hearts.GameConfig;

import java.util.Enumeration;
import java.util.Vector;

import talk.xmpp.Jid;

public class Contact
{
    private String  name;
    private String  avatarName;
    private String	status;
    private Bitmap  avatar;
    private Bitmap  photo;
    private Jid     jid;
    private Vector  nameListeners;
    private Vector  avatarListeners;
    private Vector  photoListeners;
    private boolean online;

    /**
     * Only the avatar name is stored at first, so getAvatar returns the default until setAvatar
     * supplies a bitmap. Nothing is notified here.
     */
    public Contact(Jid jid, String name, String avatar)
    {
        this.setJid(jid);
        this.name = name;
        this.avatarName = avatar;
        nameListeners = new Vector();
        avatarListeners = new Vector();
        photoListeners = new Vector();
        setOnline(false);
    }

    public void setJid(Jid jidval)
    {
        // The assert runs only when assertions are enabled; the explicit check makes a null Jid
        // fail either way, since every notification carries this Jid.
        assert jidval != null;
        if (jidval == null)
        {
            throw new NullPointerException("jid cannot be null");
        }

        this.jid = jidval;
    }

    public Jid getJid()
    {
        return jid;
    }

    public void setName(String name)
    {
        this.name = name;
        notifyName();
    }
    
    public String getName()
    {
        return name;
    }

    public void setAvatar(Bitmap avatar, String avatarName)
    {
        // These assertions require the bitmap and its name to be set or cleared together. A
        // non-null bitmap needs a non-empty name, and a null bitmap needs a null or empty name.
        // Without assertions, any pairing is stored.
        if (avatar != null)
            assert avatarName != null && avatarName.length() > 0;
        else
            assert avatarName == null || avatarName.length() < 1;
        this.avatar = avatar;
        this.avatarName = avatarName;
        // Avatar listeners get only the Jid, so they must call getAvatar or getAvatarName to read
        // the new values.
        notifyAvatar();
    }

    public Bitmap getAvatar()
    {
        // Returns BuddyInfo.DEFAULT_AVATAR while no bitmap is set, so callers never receive null
        // from here.
        return avatar == null ? BuddyInfo.DEFAULT_AVATAR : avatar;
    }

    public Bitmap getPhoto()
    {
        // Returns GameConfig.PLAYER_GIFT until a photo is set, or again after it is cleared with
        // null.
        return photo == null ? GameConfig.PLAYER_GIFT : photo;
    }
    
    public void setStatus(String s) 
    {
    	status = s;
    }
    
    public String getStatus() 
    {
    	return status;
    }
    
    public String getAvatarName()
    {
        return avatarName;
    }

    public void addNameListener(NameListener listener)
    {
        // Null and already-registered listeners are ignored; the same rule applies to the avatar
        // and photo lists.
        if (listener == null || nameListeners.contains(listener))
        {
            return;
        }
        nameListeners.add(listener);
    }

    public void addAvatarListener(AvatarListener listener)
    {
        if (listener == null || avatarListeners.contains(listener))
        {
            return;
        }
        avatarListeners.add(listener);
    }

    public void addPhotoListener(PhotoListener listener)
    {
        if (listener == null || photoListeners.contains(listener))
        {
            return;
        }
        photoListeners.add(listener);
    }

    protected void notifyName()
    {
        NameListener listener = null;
        for (Enumeration elements = nameListeners.elements(); elements.hasMoreElements();)
        {
            listener = (NameListener)elements.nextElement();
            // Name listeners receive the new name directly, unlike avatar and photo listeners.
            listener.onNameChanged(jid, name);
        }
    }
    protected void notifyAvatar()
    {
        AvatarListener listener = null;
        for (Enumeration elements = avatarListeners.elements(); elements.hasMoreElements();)
        {
            listener = (AvatarListener)elements.nextElement();
            listener.onAvatarChanged(jid);
        }
    }
    protected void notifyPhoto()
    {
        PhotoListener listener = null;
        for (Enumeration elements = photoListeners.elements(); elements.hasMoreElements();)
        {
            listener = (PhotoListener)elements.nextElement();
            listener.onPhotoChanged(jid);
        }
    }
    public void setPhoto(Bitmap photo)
    {
        this.photo = photo;
        notifyPhoto();
    }
    
    public void setOnline(boolean status)
    {
        online = status;
    }
    
    public boolean isOnline()
    {
        return online;
    }

    
}
