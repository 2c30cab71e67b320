/* Stand-in for Play Games Services v2 (com.google.android.gms.games.leaderboard): called members only. */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
