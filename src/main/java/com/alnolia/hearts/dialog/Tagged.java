/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.alnolia.hearts.dialog;

public interface Tagged
{
}
