package talk.engine;

import talk.core.Action;

/**
 * Implement a single object wrapper.
 * 
 * Hold a inner variable
 */
public class ObjectHolder implements Action {

	private Object value;

	public ObjectHolder(Object value) {
		this.value = value;
	}

	/**
	 * Does nothing; this holder only carries a value.
	 */
	@Override
	public void execute() {
	}

	public Object getValue() {
		return this.value;
	}
}
