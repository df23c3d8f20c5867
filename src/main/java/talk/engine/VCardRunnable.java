package talk.engine;

/**
 * Implement a task, which passes on a vcard. This class has two constructors, so may pass both a loaded vcard and an uploaded
 * one, according to the constructor.
 * 
 */
public class VCardRunnable implements Runnable{
	String from;
	String type;
	String text;
	VCardData payload;
	public VCardRunnable(String f, String t, String b){	
		this(f, t, b, null);
	}
	
	public VCardRunnable(VCardData v){
		this(null, null, null, v);
	}
	
	/**
	 * The 2nd and 3rd arguments go to type and text; the three-string constructor passes its 3rd
	 * as type and 2nd as text.
	 */
	public VCardRunnable(String f, String b,String t, VCardData v){
		this.from = f;
		this.type = b;
		this.text = t;
		this.payload = v;
	}
	
	public void run(){
		// A vcard takes priority; otherwise the three strings are sent in from, type, text order.
		if(payload != null)
			EngineHolder.engine.onVCardUploaded(payload);
		else {
			EngineHolder.engine.onVCardLoaded(from, type, text);
		}
	}
}
