/*
 * Stand-in for com.fyber.user.User (Fyber SDK). Called members only: holds the consent given.
 */
package com.fyber.user;

import android.content.Context;

public final class User {
    private static Boolean gdprConsent;

    private User() {
    }

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
    }
}
