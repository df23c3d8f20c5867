/*
 * Receives each Table that TableInfoTask builds from a table info stanza.
 */
package com.alnolia.tasks;

import com.alnolia.hearts.a.Table;

public interface TableInfoListener {

	public abstract void onTableInfo(Table table);
}
