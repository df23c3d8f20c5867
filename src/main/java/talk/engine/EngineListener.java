/*
 * Declares the callbacks that the package's runnables call on EngineHolder.engine, so each
 * runnable only picks which method to call and what to pass. Outcomes come in pairs, chosen by a
 * flag or a null test in the runnable, such as onInvitationResult and onInvitationFailed or
 * onPromotionsReceived and onPromotionsError. getContext hands out an Android Context.
 */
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
	 * The server did not take the push registration.
	 */
	public void onPushRegistrationFailed();
	
	public void setStatusCode(int statusCode);
	
	public void onLoggedOut(int error, int subcode);
	
	public void showError(String error);
	
    /**
     * Update roster info.
     */
    public void updateRoster(List list, boolean flag);
	
    /**
     * Receives vcard data handed over by VCardRunnable.
     */
    public void onVCardUploaded(VCardData vcard);
    
    public void onChatMessage(Jid from, String body, int statusCode, boolean subscribed);
    
	public void onRejoinAnswer(Jid table, boolean rejoin);
	
	/**
	 * reason is the empty string when RejoinRunnable was built without one.
	 */
	public void onRejoinFailed(Jid table, boolean rejoin, String reason);
	
	/**
	 * The fileName argument receives VCardRunnable's type field.
	 */
	public void onVCardLoaded(String fbId, String fileName, String nickname);
	
	public void onReceiptError(String userId, String token, String error, String code);
	
	public void onPromotionsReceived(List promotions);
	
	public void onAdminMessage(String message);

	public void onReceiptResult(String userId, String token);
	
	public void onInvitationFailed(String playerId, String requestId, String error);
	
	public void onFacebookPost(String post);
	
	public void onInvitationResult(String playerId, String requestId);
	
	/**
	 * table can be null, since ActiveTableRunnable passes its jid on unchecked.
	 */
	public void onActiveTable(Jid table);
	
	public void onPushRegistered(String regId);
	
	public void onAdLink(String link, String clickLink);
	
	/**
	 * error can be null when PromotionsRunnable got neither a list nor an error.
	 */
	public void onPromotionsError(String error);

	public void onActiveTableError(String error);

	public Context getContext();
}
