/*
 * Empty marker interface that declares no methods, so implementing it requires nothing.
 */
package com.alnolia.hearts.gameview;

public interface TouchBeganListener {
}
