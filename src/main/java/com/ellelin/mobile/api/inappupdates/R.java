package com.ellelin.mobile.api.inappupdates;

public final class R {

    private R() {
        //no instance
    }
}
