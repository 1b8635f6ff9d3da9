/*
 * Stand-in for Play Games' achievements and leaderboards. The intents carry Play Games' actions;
 * unlocked achievements and each leaderboard's best submitted score are kept, so callers' results
 * can be seen.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	public static class AchievementsApi {
		public final Set<String> unlocked = new LinkedHashSet<String>();

		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public void unlock(GoogleApiClient apiClient, String id) {
			unlocked.add(id);
		}
	}

	public static class LeaderboardsApi {
		public final Map<String, Long> bestScores = new HashMap<String, Long>();

		public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			// Keeps the highest; Play Games leaderboards may rank lower scores better.
			bestScores.merge(leaderboardId, score, Math::max);
		}
	}
}
