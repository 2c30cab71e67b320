package com.ellelin.mobile.api.authentication;

public final class R {
    private R() {}
}
