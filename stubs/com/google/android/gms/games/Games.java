// Stand-in for Google Play Games services, which these machines cannot have. The leaderboards are
// kept here, in this process: submitScore stores the score under the leaderboard's id, and
// getLeaderboardIntent gives an Intent that carries that id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public class Games {

    public static final String API = "games";
    public static final String SCOPE_GAMES = "games";

    public static final class Leaderboards {

        public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
        public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

        /** The last score submitted to each leaderboard, by its id. */
        public static final HashMap<String, Long> scores = new HashMap<String, Long>();

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }
    }
}
