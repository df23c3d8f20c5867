package com.alnolia.hearts;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The tests' wait for what the stand-in server's answers bring to the UI thread. */
public final class Waiting
{
	private Waiting()
	{
	}

	/** Runs the UI thread's posted work until the condition holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		waitFor(condition, 10);
	}

	/** Runs the UI thread's posted work until the condition holds, for the given seconds at most. */
	public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException
	{
		// 20 tries a second, 50 ms apart, so 10 s gives 200 tries. With 0 or fewer seconds no try
		// is made and the wait fails at once.
		for (int i = 0; i < seconds * 20; i++)
		{
			// What other threads posted to the UI thread runs before each check, so the condition
			// can see the server's answers.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
