/*
 * Installs a minigames supplier bound to one activity. It builds a single AndroidMiniGamesApi once
 * and returns that same object from every get, so all linked handles share one pending listener
 * and one preload flag.
 */
package com.ellelin.mobile.api.minigames;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidMiniGamesInitializer {

    private AndroidMiniGamesInitializer() {
    }

    public static void init(final BaseActivity activity) {
        AndroidMiniGamesProtocol.initialize(new AndroidMiniGamesProtocol.Supplier() {
            // Built when init runs, so init has to run before the activity is started, as the
            // launcher registration requires.
            private final AndroidMiniGamesApi miniGamesApi = new AndroidMiniGamesApi(activity);

            @Override
            public MiniGamesProtocol get() {
                return miniGamesApi;
            }
        });
    }
}
