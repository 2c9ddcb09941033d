/*
 * Stand-in for the OpenFeint dashboard: there are no screens here, so opening it in a session
 * only marks it open.
 */
package com.openfeint.api.ui;

import com.openfeint.api.OpenFeint;

public class Dashboard {
	public static boolean isOpen;

	public static void open() {
		if (OpenFeint.isUserLoggedIn())
			isOpen = true;
	}
}
