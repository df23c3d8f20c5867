package talk.engine;

import android.content.Context;

import java.util.List;

import talk.xmpp.Jid;

/**
 * 
 * Listener invoked by the engine tasks.
 */
public abstract interface EngineListener {
	/**
	 * Notify that the current connection has been lost.
	 */
	public void disconnect();
	
	/**
	 * Callers run on behalf of the tasks below; the meaning of each argument is defined by the
	 * engine implementation.
	 */
	public void setStatusCode(int statusCode);
	
	public void setProgress(int  i, int j);
	
	public void showError(String error);
	
    /**
     * Update roster info.
     */
    public void updateRoster(List list, boolean flag);
	
    /**
     * Receives vcard data handed over by MessageTask.
     */
    public void handleMessage(VCardData vcard);
    
    public void updatePresence(Jid jid, String a, int b, boolean c);
    
	public void setSubscribed(Jid user, boolean subscribe);
	
	public void sendSubscription(Jid user, boolean subscribe, String name);
	
	/**
	 * The id argument receives MessageTask's type field.
	 */
	public void sendMessage(String body, String id, String to);
	
	public void sendGroupMessage(String g, String body, String id, String to);
	
	public void removeContacts(List list);
	
	public void joinRoom(String name);

	public void renameContact(String oldJid, String newJid);
	
	public void addContact(String a, String b, String c);
	
	public void leaveRoom(String roomJid);
	
	public void setNickname(String a, String b);
	
	public void removeContact(Jid jid);
	
	public void requestVcard(String jid);
	
	public void sendVcard(String a, String b);
	
	public void showNotification(String name);

	public void deleteMessage(String jid);

	public Context getContext();
}
