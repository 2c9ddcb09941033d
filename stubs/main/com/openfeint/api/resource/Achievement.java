/*
 * Stand-in for an OpenFeint achievement: in a session an unlock is kept and tells whether it is
 * the first; with no session it fails.
 */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

import java.util.HashSet;
import java.util.Set;

public class Achievement {
	public static final Set<String> unlocked = new HashSet<String>();

	public final String resourceID;

	public Achievement(String resourceID) {
		this.resourceID = resourceID;
	}

	public void unlock(UnlockCB cb) {
		if (!OpenFeint.isUserLoggedIn())
			cb.onFailure("no OpenFeint session");
		else
			cb.onSuccess(unlocked.add(resourceID));
	}

	public static abstract class UnlockCB {
		public abstract void onSuccess(boolean isNew);

		public abstract void onFailure(String exceptionMessage);
	}
}
