/*
 * Stand-in for Flurry's check that AdCache makes on an ad unit's time: true while that
 * expiry time lies ahead.
 */
package com.flurry.android;

final class AdExpiry {

	static boolean notExpired(long expiry) {
		return expiry > System.currentTimeMillis();
	}
}
