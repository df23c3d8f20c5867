package talk.net;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/** Special case of Task that manages and runs subtasks */
public abstract class RootTask extends Task {
	// Immediate children for root task
	private Vector subtasks;
	private boolean updating;
	private Task nextTask;

	public RootTask() {
		super(null);
		updating = false;
		subtasks = new Vector();
		nextTask = null;
	}

	public abstract void schedule();
	public abstract long currentTime();

	@Override
	public void execute() {
		runSubtasks();
		super.execute();
	}

	public void addSubtask(Task child) {
		subtasks.add(child);
		updateNext(child);
		schedule();
	}

	/**
	 * Steps all subtasks until each is finishing, then removes the done ones
	 */
	public void runSubtasks() {
		// Re-entry guard: a step that triggers scheduling will not run a nested sweep.
		if (updating)
			return;
		updating = true;
		boolean done = true;
		// Repeats until a full pass finds every subtask finishing, because stepping one task can
		// make another able to advance.
		while (done) {
			done = false;
			for (int i = 0; i < subtasks.size(); i++) {
				while (!((Task) subtasks.elementAt(i)).isFinishing()) {
					((Task) subtasks.elementAt(i)).step();
					done = true;
				}
			}
		}
		Iterator i = subtasks.iterator();
		boolean doUpdate = false;
		while (i.hasNext()) {
			Task task = (Task) i.next();
			if (task.isDone()) {
				// No longer in the deadline because its already taken
				// care of.
				if(nextTask!=null && task.getId()==nextTask.getId()){
					doUpdate = true;
					nextTask = null;
				}
				task.onRelease();
				i.remove();
			}
		}
		if(doUpdate) selectNext(null);
		updating = false;
	}

	/**
	 * Checks whether the next task to time out has timed out
	 * */
	public void checkTimeout() {
		if (nextTask != null && nextTask.isTimedOut()) {
			nextTask.release();
			schedule();
		}
	}
	
	/***************************** Timeouts related part ********************************/
	/**
	 * Checks if this should be next to check timeout
	 */
	public void updateNext(Task task) {
		if(task.getDeadline()!=0){
			// The current candidate's deadline has moved, so every task is compared again.
			if(nextTask!=null && task.getId()==nextTask.getId()) selectNext(null);
			// The earliest deadline wins. On a tie, the task updated most recently replaces the
			// current candidate.
			if(nextTask == null || task.getDeadline()<=nextTask.getDeadline()){
				nextTask = task;
			}
		}else{
			// The current candidate has lost its deadline, so the others are scanned while it is
			// excluded.
			if(nextTask!=null && task.getId()==nextTask.getId()){
				selectNext(task);
			}			
		}
	}
	
	private void selectNext(Task other){
		nextTask=null;
		long current_deadline = 0; 
		for(Enumeration e = subtasks.elements();e.hasMoreElements();){
			Task t = (Task) e.nextElement();
			if(!t.isDone()){
				if(t.getDeadline()>0){
					if(other==null || other.getId()!=t.getId()){
						if(current_deadline==0 || t.getDeadline()<=current_deadline){
							current_deadline = t.getDeadline();
							nextTask = t;
						}
					}
				}
			}
		}
	}


		@Override
		public int evaluate() {
			return 2;
		}
}
