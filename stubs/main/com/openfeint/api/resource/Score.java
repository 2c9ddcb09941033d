/*
 * Stand-in for an OpenFeint score: in a session a submission keeps the best score of its
 * leaderboard and tells whether it is a new best; with no session it fails.
 */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

import java.util.HashMap;
import java.util.Map;

public class Score {
	public static final Map<String, Long> best = new HashMap<String, Long>();

	private final long score;

	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		if (!OpenFeint.isUserLoggedIn()) {
			cb.onFailure("no OpenFeint session");
			return;
		}
		Long old = best.get(leaderboard.resourceID);
		boolean newHighScore = old == null || score > old;
		if (newHighScore)
			best.put(leaderboard.resourceID, score);
		cb.onSuccess(newHighScore);
	}

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}
}
