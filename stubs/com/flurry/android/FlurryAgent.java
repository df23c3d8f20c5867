/*
 * Stand-in for Flurry's analytics agent: events are not recorded or sent anywhere.
 */
package com.flurry.android;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void logEvent(String eventId) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}
}
