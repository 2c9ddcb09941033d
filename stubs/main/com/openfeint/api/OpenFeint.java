/*
 * Stand-in for the OpenFeint sign-in and leaderboard service (closed, not served here).
 * initialize opens a session for the game and onExit ends it; scores, achievements and the
 * dashboard answer from that session.
 */
package com.openfeint.api;

import android.content.Context;

public class OpenFeint {
	private static boolean sessionOpen;

	public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		sessionOpen = true;
	}

	public static boolean isUserLoggedIn() {
		return sessionOpen;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onExit() {
		sessionOpen = false;
	}
}
