/*
 * Stand-in for com.fyber.Fyber (Fyber SDK), which no registry serves. Called members only.
 * start() starts the SDK for the app id, user id and security token; requesters need it started.
 */
package com.fyber;

import android.app.Activity;

public final class Fyber {
    private static Settings started;

    private final String appId;
    private String userId;
    private String securityToken;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Settings start() {
        synchronized (Fyber.class) {
            started = new Settings(appId, userId, securityToken);
            return started;
        }
    }

    /** The settings of the started SDK, or null before start(). */
    public static synchronized Settings getStarted() {
        return started;
    }

    public static final class Settings {
        private final String appId;
        private final String userId;
        private final String securityToken;
        private boolean notifyUserOnCompletion = true;
        private boolean notifyUserOnReward = true;

        Settings(String appId, String userId, String securityToken) {
            this.appId = appId;
            this.userId = userId;
            this.securityToken = securityToken;
        }

        public Settings notifyUserOnCompletion(boolean value) {
            notifyUserOnCompletion = value;
            return this;
        }

        public Settings notifyUserOnReward(boolean value) {
            notifyUserOnReward = value;
            return this;
        }
    }
}
