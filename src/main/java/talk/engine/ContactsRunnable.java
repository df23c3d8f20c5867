package talk.engine;

import java.util.List;

/**
 * Implement a task, which updates the roster with a list.
 * 
 */
public class ContactsRunnable  implements Runnable{
	List list = null;
	boolean flag = false;
	/**
	 * The list is kept by reference, so changes made to it before run are what updateRoster sees.
	 */
	public ContactsRunnable(List l, boolean q){
		this.list = l;
		this.flag = q;
	}
	public void run(){
		// flag is passed through unchanged as updateRoster's second argument.
		EngineHolder.engine.updateRoster(list, flag);
	}
	
}
