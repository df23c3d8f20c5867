package talk.net;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;


/**
 * Base implementation of a <tt>Task</tt>. Tasks contain logic that
 * evolves a state machine. Each task is either in a waiting or executing state.
 * Its <tt>step()</tt> method is called by its <tt>RootTask</tt>.
 */
public abstract class Task {
	// Task state machine values
	private final static int STATEMACHINE_START = 0;
	private final static int STATEMACHINE_WAITING = 1;
	private final static int STATEMACHINE_FINISHING = 2;
	private final static int STATEMACHINE_DONE = 3;
	private final static int STATEMACHINE_RELEASED = 4;

	private Vector listeners;

	// Task state machine has 5 stages: start, waiting, finishing,
	// done, and released.
	private int state;

	// Parent task
	private Task parent;
	private RootTask root;

	// Finishing indicates step task is either finishing or finished
	// requires call to release() to finish
	private boolean finishing;

	// Task state machine has reached the end
	// task can be garbage collected
	private boolean done;

	// This is used to lock out recursive calling of cancel
	private boolean cancelRequested;

	// This is used to lock out calling of cancel while 
	// doing an automatic update or evaluation
	private boolean evaluating;

	private boolean cancelled;
	private boolean childDone;
	private long startTime;
	private int timeoutSeconds;
	private long deadline;
	private boolean noTimeout;

	// Immediate children
	private Set children;

	/**
	 * Only a RootTask may pass a null parent, because the cast makes the root itself. The ids come
	 * from a static counter that is not synchronized.
	 */
	public Task(Task parent) {
		listeners = new Vector();
		state = STATEMACHINE_START;
		this.parent = parent;
		finishing = false;
		done = false;
		cancelRequested = false;
		evaluating = false;
		cancelled = false;
		childDone = false;
		startTime = 0;
		timeoutSeconds = 0;
		deadline = 0;
		noTimeout = false;
		children = new HashSet();
		if (parent == null) {
			root = (RootTask) this;
		} else {
			root = parent.getRoot();
		}
		if(this.parent!=null)
			this.parent.addChild(this);
		id = nextId++;
		
	}

	private static int nextId = 0;
	private int id; 
	
	public int getId(){
		return id;
	}
	
	protected long now(){
		return root.currentTime();
	}

	public int getState() {
		return state;
	}
	
	public boolean isCompleted(){
		return getState()==STATEMACHINE_DONE;
	}

	public boolean isFinishing() {
		return finishing;
	}


	/**
	 * 
	 * @return true if state machine is done
	 */
	public boolean isDone() {
		return done;
	}

	public RootTask getRoot() {
		return root;
	}

	public Task getAncestor(int level) {
		// Level 0 is this task, each level one parent further up.
		return level == 0 ? this : parent.getAncestor(level - 1);
	}

	/**
	 * Begin execution for the <tt>Task</tt>
	 */
	public void start() {
		if (state != STATEMACHINE_START) {
			return;
		}
		startTime = now();
		getRoot().addSubtask(this);
	}

	/**
	 * Step function that is called from Root task
	 */
	public void step() {
		// Already done: just mark as finishing so runSubtasks stops stepping this task.
		if (done) {
			finishing = true;
			return;
		}
		if (cancelled) {
			done = true;
			state = STATEMACHINE_DONE;
			finishing = true;
			finish();
			return;
		}
		evaluating = true;
		int newState = computeState(state);
		evaluating = false;
		// cancel was called from inside computeState, where the evaluating flag blocked it. It is
		// applied now, after evaluation has finished.
		if (cancelRequested) {
			cancelRequested = false;
			cancel(true);
			return;
		}
		// -1 means the state does not change
		if (newState == -1) {
			finishing = true;
		} else {
			// Save the new state
			state = newState;
			finishing = false;
			scheduleTimeout();
		}
		if (newState == STATEMACHINE_FINISHING) {
			done = true;
		}
		if (newState == STATEMACHINE_DONE) {
			done = true;
			// Reaching DONE also sets cancelled, so any further step goes straight to the
			// cancelled path.
			cancelled = true;
		}
		if (done) {
			finish();
			finishing = true;
		}
	}

	public void cancel(boolean doSet) {
		// Cancel is applied once. A call made during evaluation only records the request, and step
		// completes it.
		if (cancelRequested) {
			return;
		}
		if (done) {
			return;
		}
		cancelRequested = true;
		if (evaluating) {
			return;
		}
		done = true;
		finishing = true;
		cancelled = true;
		finish();
		// With doSet false, release is also attempted. Since done is now true, release returns
		// without doing anything.
		if (!doSet) {
			release();
		}
	}

	public void release(){
		// Only a waiting task that is not done can be released. Clearing finishing lets
		// runSubtasks step it again.
		if(done || !finishing)return;
		finishing=false;
		getRoot().schedule();
	}
	
	protected abstract int evaluate();
	
	public void addListener(Tickable listener) {
		if( listeners == null ) {
			listeners = new Vector();
		}
		if(listeners.indexOf(listener) == -1) {
			listeners.add(listener);
		}
	}

	protected void notifyListeners() {
		if( listeners == null ) {
			return;
		}
		Enumeration enumeration = listeners.elements();
		while( enumeration.hasMoreElements() ) {
			Tickable listener = (Tickable)enumeration.nextElement();
			listener.onTimeout();
		}
	}

	protected int computeState(int currentState) {
		// With no time-out and an unlisted state, the result is 3 (done).
		int newState = 3;
		if (isTimedOut()) {
			clearDeadline();
			newState = resultState();
			notifyListeners();
		} else {
			switch (currentState) {
			case STATEMACHINE_START: {
				newState = STATEMACHINE_WAITING;
			}
			break;
			case STATEMACHINE_WAITING: {
				newState = evaluate();
			}
			break;
			// Terminal states return -1 so step leaves them unchanged.
			case STATEMACHINE_DONE: 
			case STATEMACHINE_FINISHING: {
				return -1;
			}
			case STATEMACHINE_RELEASED: {
				newState = defaultState();
			}
			break;
			}
		}
		return newState;
	}

	/************************** Related to children *************************/	
	protected void addChild(Task child) {
		children.add(child);
	}

	public boolean allChildrenDone(){
		for(Task t : (Set<Task>) children){
			if(!t.isDone())return false;
		}
		return true;
	}

	protected void cancelChildren() {
		if(children.size()>0){
			// Copied first, because a cancelled child's finish removes it from this set.
			Set copy = new HashSet(children);
			for(Task t : (Set<Task>) copy){
				t.cancel(true);
			}
		}
	}

	protected void finish() {
		cancelChildren();
		// The root has no parent to tell.
		if (parent != null)
			parent.onChildFinished(this);
	}

	private void onChildFinished(Task child) {
		if (child.isCompleted()) {
			childDone = true;
		}
		children.remove(child);
	}

	
	/************************** Related to timeout *************************/
	long getDeadline(){
		return deadline;
	}
	
	protected void setTimeout(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
		scheduleTimeout();
	}

	public boolean isTimedOut() {
		return timeoutSeconds!=0 && deadline!=0 && now() > deadline;
	}

	protected  void scheduleTimeout() {
		// A deadline is armed only in an active state with a nonzero time-out. For example, 5
		// seconds gives now() plus 5000 ms.
		boolean hasData = (state != STATEMACHINE_START && state != STATEMACHINE_FINISHING && state != STATEMACHINE_DONE);		
		if ((timeoutSeconds != 0 && hasData && !noTimeout)){
			deadline = now() + timeoutSeconds * 1000L;
		}else{
			deadline = 0;
		}
		getRoot().updateNext(this);
	}
	
	/************************** Related to Released state ******************************/
	protected void onRelease() {
	}
	
	/**
	 * 
	 * @return state to enter from the released state
	 */
	protected  int defaultState() {
		return STATEMACHINE_FINISHING;
	}

	/**
	 * clear deadline
	 */
	protected void clearDeadline() {
		deadline = 0;
		getRoot().updateNext(this);
	}

	/**
	 * 
	 * @return state to enter when the task has timed out
	 */
	protected  int resultState() {
		return STATEMACHINE_FINISHING;
	}

	public void execute() {
		onRelease();
	}
}
