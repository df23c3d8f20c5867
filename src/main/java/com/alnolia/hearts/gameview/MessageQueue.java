package com.alnolia.hearts.gameview;

import java.util.LinkedList;

/**
 * The game table's first-in, first-out queue of messages, shown one animation at a time.
 */
public class MessageQueue extends LinkedList
{
}
