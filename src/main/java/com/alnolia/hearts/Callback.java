/*
 * Single no-argument action that a holder can run later through execute.
 */
package com.alnolia.hearts;

public interface Callback
{
	public abstract void execute();
}
