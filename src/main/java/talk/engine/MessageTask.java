package talk.engine;

/**
 * Implement a task, which passes on a message. This class has two constructors, so may pass both a user message and a vcard
 * message, according to the constructor.
 * 
 */
public class MessageTask implements Runnable{
	String from;
	String type;
	String text;
	VCardData payload;
	public MessageTask(String f, String t, String b){	
		this(f, t, b, null);
	}
	
	public MessageTask(VCardData v){
		this(null, null, null, v);
	}
	
	/**
	 * The 2nd and 3rd arguments go to type and text; the three-string constructor passes its 3rd
	 * as type and 2nd as text.
	 */
	public MessageTask(String f, String b,String t, VCardData v){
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
