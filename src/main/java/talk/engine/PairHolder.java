package talk.engine;

/**
 * Implement a object wrapper, which hold two object.
 * 
 */
public class PairHolder extends ObjectHolder {
	private Object second;

	public PairHolder(Object obj1, Object obj2) {
		super(obj1);
		// The first object is kept by ObjectHolder and read with getValue.
		this.second = obj2;
	}

	public Object getFirst() {
		return getValue();
	}

	public Object getSecond() {
		return second;
	}

}
