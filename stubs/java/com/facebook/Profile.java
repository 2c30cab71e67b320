/*
 * Stand-in for the Facebook Android SDK (com.facebook): called members only. The current profile is
 * set by login and cleared by logout; each change reaches the ProfileTrackers that are tracking.
 */
package com.facebook;

import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Profile {
    private static volatile Profile current;
    static final List<ProfileTracker> TRACKERS = new CopyOnWriteArrayList<>();

    private final String id;
    private final String firstName;
    private final String lastName;
    private final Uri pictureUri;

    public Profile(String id, String firstName, String lastName, Uri pictureUri) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : TRACKERS) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** The account's picture address, with the size asked for. */
    public Uri getProfilePictureUri(int width, int height) {
        if (pictureUri == null) {
            return null;
        }
        return pictureUri.buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
