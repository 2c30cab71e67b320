/*
 * Stand-in for Play Games Services v2 (com.google.android.gms.games): called members only.
 * Like v2, the device's account is signed in automatically; with no account, sign-in ends
 * unauthenticated (the user leaves the sign-in screen) and server access fails.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.account() != null));
    }

    public Task<AuthenticationResult> signIn() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.account() != null));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.account() == null) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(PlayGames.serverAuthCode());
    }
}
