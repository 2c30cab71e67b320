/* Stand-in for Play Games Services v2 (com.google.android.gms.games): called members only. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.account();
        return player == null ? PlayGames.signInRequired() : Tasks.forResult(player);
    }
}
