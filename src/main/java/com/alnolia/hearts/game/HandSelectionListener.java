package com.alnolia.hearts.game;

import java.util.Iterator;

/**
 * The iterator is raw, so callers cast each element to the card type.
 */
public interface HandSelectionListener {

    /**
     * Receives an iterator over the selected cards.
     */
    public void onSelectionChanged(Iterator cards);
}
