/*
 * Stand-in for Flurry's ad size: only passed along, never read.
 */
package com.flurry.android;

final class FlurryAdSize {
}
