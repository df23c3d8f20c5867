package talk.net;

import static org.junit.Assert.*;

import org.junit.Test;

public class TaskTest
{
	/**
	 * The clock is in milliseconds, and schedule does nothing, so tasks advance only when a test
	 * calls runSubtasks or checkTimeout.
	 */
	private long clock = 1000;

	private final RootTask root = new RootTask()
	{
		public void schedule()
		{
		}

		public long currentTime()
		{
			return clock;
		}
	};

	/** Waits for an answer after its start, as a request task does. */
	private class WaitingTask extends Task
	{
		boolean answered;
		boolean timedOut;

		WaitingTask()
		{
			super(root);
			// Five seconds against the millisecond clock: a task started at 1000 is due at 6000.
			setTimeout(5);
		}

		protected int evaluate()
		{
			return 4;
		}

		protected int defaultState()
		{
			return answered ? 2 : -1;
		}

		protected int resultState()
		{
			timedOut = true;
			return 2;
		}
	}

	@Test
	public void childWaitsUntilReleasedThenIsDone()
	{
		WaitingTask task = new WaitingTask();
		task.start();
		root.runSubtasks();
		assertFalse(task.isDone());

		task.answered = true;
		task.release();
		root.runSubtasks();
		assertTrue(task.isDone());
		assertFalse(task.timedOut);
		assertTrue(root.allChildrenDone());
	}

	@Test
	public void childThatGetsNoAnswerEndsAtItsTimeout()
	{
		WaitingTask task = new WaitingTask();
		task.start();
		root.runSubtasks();

		// At 5000 the deadline of 6000 has not passed. At 7000 it has.
		clock += 4000;
		root.checkTimeout();
		root.runSubtasks();
		assertFalse(task.isDone());

		clock += 2000;
		root.checkTimeout();
		root.runSubtasks();
		assertTrue(task.timedOut);
		assertTrue(task.isDone());
	}

	@Test
	public void childWhoseDeadlineMovesLetsAnEarlierOneTimeOut()
	{
		WaitingTask first = new WaitingTask();
		WaitingTask second = new WaitingTask();
		first.start();
		second.start();
		root.runSubtasks();
		// The deadline moves after the start, so the root must still time out the first task at
		// 7000 while the second waits.
		second.setTimeout(20);

		clock += 6000;
		root.checkTimeout();
		root.runSubtasks();
		assertTrue(first.timedOut);
		assertFalse(second.isDone());
	}

	/**
	 * Five seconds bounds a loop that a cancel made during evaluate could cause.
	 */
	@Test(timeout = 5000)
	public void childCancelledWhileItEvaluatesEnds()
	{
		WaitingTask task = new WaitingTask()
		{
			protected int evaluate()
			{
				cancel(true);
				return 4;
			}
		};
		task.start();
		root.runSubtasks();
		assertTrue(task.isDone());
	}

	@Test
	public void cancelledRootEndsItsChildren()
	{
		WaitingTask task = new WaitingTask();
		task.start();
		root.runSubtasks();
		assertSame(root, task.getAncestor(1));

		root.cancel(true);
		assertTrue(task.isDone());
		assertTrue(root.isDone());
	}
}
