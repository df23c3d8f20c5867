package talk.engine;

/**
 * Implement a task, which passes on a vcard. This class has two constructors, so may pass both a loaded vcard and an uploaded
 * one, according to the constructor.
 * 
 */
public class VCardRunnable implements Runnable{
	String fbId;
	String fileName;
	String nickname;
	VCardData payload;
	/**
	 * The three-string form leaves the vcard null, so run reports a load.
	 */
	public VCardRunnable(String fbId, String fileName, String nickname){	
		this(fbId, fileName, nickname, null);
	}
	
	/**
	 * The vcard-only form makes run report an upload; a null vcard instead reports a load of three
	 * nulls.
	 */
	public VCardRunnable(VCardData v){
		this(null, null, null, v);
	}
	
	public VCardRunnable(String fbId, String fileName,String nickname, VCardData v){
		this.fbId = fbId;
		this.fileName = fileName;
		this.nickname = nickname;
		this.payload = v;
	}
	
	public void run(){
		// A vcard takes priority; otherwise the three strings are sent in fbId, fileName, nickname order.
		if(payload != null)
			EngineHolder.engine.onVCardUploaded(payload);
		else {
			EngineHolder.engine.onVCardLoaded(fbId, fileName, nickname);
		}
	}
}
