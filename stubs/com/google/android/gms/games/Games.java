// Stand-in for the Google Play games service: scores and unlocks are logged under the tag "Games"
// instead of reaching a server; the screens are intents that name the screen.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games
{
	public static final Api<Object> API = new Api<Object>();

	public static final class Leaderboards
	{
		public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score)
		{
			Log.i("Games", "submitScore " + leaderboardId + " " + score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}

		public static Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId);
		}
	}

	public static final class Achievements
	{
		public static Intent getAchievementsIntent(GoogleApiClient apiClient)
		{
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient apiClient, String id)
		{
			Log.i("Games", "unlock " + id);
		}
	}
}
