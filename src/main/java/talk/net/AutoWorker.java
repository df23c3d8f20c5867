/*
 * Makes itself the thread's current Worker when none is set, and gives that role up on close if it
 * still holds it.
 */
package talk.net;

class AutoWorker extends Worker {

	final Worker outer;
	AutoWorker(Worker outer, DefaultWaiter defaultWaiter) {
		super(defaultWaiter,"autothread");
		this.outer = outer;
		if(ThreadManager.getCurrent()==null)
			ThreadManager.setCurrent(this);
	}

	@Override
	public void close(){
		super.close();
		if(ThreadManager.getCurrent()==this) ThreadManager.setCurrent(null);
	}
}
