package com.facebook.android;

/**
 * The one Facebook session and request runner that FacebookHelper makes and every caller shares.
 */
public class Utility {
	/**
	 * Static and shared, and null until assigned.
	 */
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
}
