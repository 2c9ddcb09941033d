/*
 * Stand-in for the Flurry analytics service (not served here): keeps whether a session is open
 * and the events logged during it, in memory.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
	public static boolean sessionOpen;
	public static final List<String> events = new ArrayList<String>();

	public static void onStartSession(Context context, String apiKey) {
		sessionOpen = true;
	}

	public static void onEndSession(Context context) {
		sessionOpen = false;
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		if (sessionOpen)
			events.add(eventId);
	}
}
