package com.alnolia.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * Snapshots of card and player iterators, so a view can walk them after the live lists change.
 */
public class CardUtils
{
    /**
     * Consumes the iterator. A null iterator gives an empty Vector.
     */
    public static Vector collectCards(Iterator items)
    {
        Vector result = new Vector();
        while (items != null && items.hasNext())
        {
            result.add(items.next());
        }
        return result;
    }

    /**
     * Same result as copyIterator: a snapshot that later list changes do not affect.
     */
    public static Iterator fromIterator(Iterator items)
    {
        return collectCards(items).iterator();
    }

    public static Iterator copyIterator(Iterator items)
    {
        return collectCards(items).iterator();
    }
}
