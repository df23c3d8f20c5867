/*
 * Holds one contact's presence as separate flags (available, away, busy, dnd, invisible, mobile),
 * with a level, a priority and free texts set through setters. The flags are not tied to each
 * other, so a caller can set away and busy together. getText is the one getter that repairs its
 * value, while getMessage may return null.
 */
package talk.engine;

import android.os.Parcel;
import android.os.Parcelable;

import talk.xmpp.Jid;

/**
 * Implement a Status object, which holds the status of a contact.
 * 
 */
public class Status implements Parcelable {
	//declare member variables
	private Jid jid;
	private int priority = 0;
	private int level = 0;
	private boolean available = false;
	private int count = 0;
	private boolean away = false;
	private boolean invisible = false;
	private boolean dnd = false;
	private boolean busy = false;
	private boolean mobile = false;
	private String text = new String("");
	private String message;
	private String extra = new String("");
	private boolean changed = false;

	/**
	 * Android's Parcelable contract needs this public static CREATOR to rebuild instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new StatusCreator();
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel out, int flags) {

	}
	public int getLevel(){
		return this.level;
	}
	//get text of status; never null
	public String getText(){
		// A null text, as left by setText(null), is replaced by a new empty string and stored, so
		// later calls return that same object.
		if(text == null)
			text = new String();
		return this.text;
	}
	public boolean isAvailable() {
		return this.available;
	}
	public boolean isBusy(){
		return this.busy;
	}
	public boolean isAway(){
		return this.away;
	}
	public boolean isInvisible(){
		return this.invisible;
	}
	public boolean isDnd(){
		return this.dnd;
	}
	public boolean isMobile(){
		return this.mobile;
	}
	public String getMessage(){
		return this.message;
	}

	public void setJid(Jid j){
		this.jid = j;
	}
	public void setPriority(int p){
		this.priority = p;
	}
	public void setLevel(int l){
		this.level = l;
	}
	public void setText(String t){
		text = t;
	}
	public void setAvailable(boolean a){
		available = a;
	}
	public void setBusy(boolean b){
		busy = b;
	}
	public void setAway(boolean a){
		away = a;
	}
	public void setInvisible(boolean i){
		invisible = i;
	}
	public void setDnd(boolean d){
		dnd = d;
	}
	public void setMobile(boolean m){
		mobile = m;
	}
	public void setMessage(String s){
		message = s;
	}
}
