/* Stand-in for Play Games Services v2 (com.google.android.gms.games.achievement): called members only. */
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    /**
     * Does nothing here; the real buffer frees the data it holds.
     */
    public void release() {
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }
}
