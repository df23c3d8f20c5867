/*
 * Stand-in for Flurry's ad unit, with the members AdCache reads: its ad space, its
 * expiry time, its frames and its kind (1 = can be shown in a group).
 */
package com.flurry.android;

import java.util.Collection;

interface AdUnit {

	Object getAdSpace();

	Long getExpiration();

	Collection getAdFrames();

	Integer getCombinable();
}
