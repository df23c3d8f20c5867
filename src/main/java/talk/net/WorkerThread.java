/*
 * Thread body that runs its Worker's job loop and prints any exception that escapes it.
 */
package talk.net;

class WorkerThread extends Thread {

	final Worker owner;
	WorkerThread(Worker owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void run(){
		try{
			Worker.runThread(owner);
		} catch (Exception e){
			e.getStackTrace();
			e.printStackTrace();
		}
	}
}
