package talk.engine;

/**
 * Implement a object wrapper, which hold three object.
 * 
 */
public class TripleHolder extends PairHolder {

	private Object third;

	public TripleHolder(Object obj1, Object obj2, Object obj3) {
		super(obj1, obj2);
		// The first two objects are held by PairHolder.
		this.third = obj3;
	}

	public Object getThird() {
		return third;
	}
}
