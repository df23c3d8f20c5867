/*
 * Runs jobs on its own WorkerThread, which makes this worker current on that thread and keeps
 * polling jobs. Other threads can call invoke, which queues the job with a completion flag and
 * blocks until onIdle on this worker has handled it or cancelJobs has removed it.
 */
package talk.net;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Worker extends Dispatcher {
  
	private Thread thread;
	/**
	 * ConnectionState entries queued by invoke from other threads; guarded by lock and handled in
	 * order by onIdle.
	 */
	List queue;
	boolean started;
	boolean hasPending;
	public String name;
	private int priority;
	public static ThreadManager threadManager = new ThreadManager();
	
	public Worker(DefaultWaiter defaultWaiter, String name) {
		super(defaultWaiter);
		threadManager.addThread(this);
		queue = new LinkedList();
		started = false;
		hasPending = false;
		this.name = name;
		priority = Thread.NORM_PRIORITY;
	}
	
	public boolean isStopped(){
		return thread.isInterrupted();
	}

	@Override
	public void close() {
		this.stop();
		if(registered){
			cancel(null);
		}
		threadManager.removeThread(this);
		super.close();
	}

	public static Worker current() {
		return ThreadManager.getCurrent();
	}

	boolean isCurrent(){
		return ThreadManager.getCurrent()==this;
	}

	public void start() {
		thread = new WorkerThread(this, name);
		if( this.priority != Thread.NORM_PRIORITY ) {
			thread.setPriority(priority);
		}
		thread.start();
		started = true;
	}

	@Override
	public void stop() {
		super.stop();
		// Interrupts the thread, which isStopped then reports, and waits for it to end.
		if (thread != null)
			thread.interrupt();
		
		try {
			joinThread();
		}catch(InterruptedException e){
		}
	}

	static void runThread(Worker t){	
		ThreadManager.setCurrent(t);
		t.drain();
	}

	void drain() {
			runFor(Long.MAX_VALUE);
	}

	/**
	 * Runs the job on this worker's thread; a caller on another thread
	 * waits until the job has been handled.
	 */
	@SuppressWarnings("unused")
	public void invoke(JobHandler handler, int code, JobData callback) {
		if (this.stopped)
			return;
		Job event = new Job();
		event.handler = handler;
		event.code = code;
		event.callback = callback;
		if (!isCurrent()) {
			// Gives the calling thread a current worker if it has none, so context is not null; it
			// is closed once the call completes.
			AutoWorker autoWorker = new AutoWorker(this,null);
			Worker context = current();
			Holder completed = new Holder(new Boolean(false));
			synchronized(lock){
				registerSelf();
				ConnectionState state = new ConnectionState();
				state.context = context;
				state.pending.copyFrom(event);
				state.holder = completed;
				queue.add(state);
				hasPending = true;
			}
			scheduler.signal();
			boolean isWaiting = false;
			// While waiting, the caller handles its own queued invokes, so a job here that invokes
			// back into the caller can still run.
			while (!((Boolean) completed.getValue()).booleanValue()) {
				context.onIdle();
				context.getScheduler().await(Long.MAX_VALUE, false);
				isWaiting = true;
			}
			if(isWaiting){
				context.getScheduler().signal();
			}
			autoWorker.close();
		}else{
			handler.handle(event);
		}
	}

	public void cancel(JobHandler handler){
		cancelJobs(handler,-1);
	}

	@Override
	public void onIdle() {
		if( hasPending) {
			try {
				while(true) {
					ConnectionState state;
					synchronized(lock) {
						if( queue.size() == 0 ) {
							hasPending = false;
							break;
						}
						else {
							state = (ConnectionState) queue.remove(0);
						}
					}
					// The handler runs outside lock, so it can queue more invokes; after it, the
					// waiting caller is marked done and woken.
					state.pending.handler.handle(state.pending);
					state.holder.setValue(Boolean.valueOf(true));
					state.context.getScheduler().signal();
				}
			}
			catch(IndexOutOfBoundsException e) {
				hasPending = false;
			}
		}
	}

	
	@Override
	public void cancelJobs(JobHandler handler, int code) {
		synchronized(lock){
			for(Iterator i=queue.iterator();i.hasNext();){
				ConnectionState state = (ConnectionState)i.next();
				// A null handler matches every handler and code -1 matches every code; removed
				// callers are marked complete and woken, so invoke returns without the job
				// running.
				if((handler==null || state.pending.handler == handler) && (code==-1 || state.pending.code==code)){
					i.remove();
					state.holder.setValue(Boolean.valueOf(true));
					state.context.getScheduler().signal();
				}
			}
			super.cancelJobs(handler, code);
		}
	}

	protected boolean runFor(long milliseconds) {

		// With a finite budget, the loop stops after the first job that ends past the deadline.
		// Example: runFor(50) at time 1000 sets the deadline to 1050 and passes what is left as
		// the next poll timeout.
		long deadline = milliseconds==Long.MAX_VALUE ? Long.MAX_VALUE : Clock.now() + milliseconds;
		boolean ranEvent;
		while(true) {
			Job event = new Job();
			if( !pollJob(event, milliseconds)) {
				ranEvent = false;
				break;
			}
			runJob(event);
			if(milliseconds!=Long.MAX_VALUE){
				long now = Clock.now();
				if (now >= deadline) {
					ranEvent = true;
					break;
				}
				milliseconds = deadline-now;
			}
		}
		return ranEvent;
	}
	
	private void joinThread() throws InterruptedException {
		// Joins only after start, and resets started so a second stop doesn't join again.
		if(started){
			thread.join();
			started = false;
		}
	}
	
}
