/* Stand-in for Play Games Services v2 (com.google.android.gms.games.achievement): called members only. */
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final int totalSteps;
    private final int currentSteps;

    /** totalSteps 0: a standard achievement, unlocked when currentSteps is 1. */
    public Achievement(String achievementId, int totalSteps, int currentSteps) {
        this.achievementId = achievementId;
        this.totalSteps = totalSteps;
        this.currentSteps = currentSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
    }

    /**
     * Never gives the hidden state the service can report; unlocked or revealed follows from the
     * step counts alone.
     */
    public int getState() {
        return currentSteps >= Math.max(totalSteps, 1) ? STATE_UNLOCKED : STATE_REVEALED;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
