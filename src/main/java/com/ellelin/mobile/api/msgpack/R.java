package com.ellelin.mobile.api.msgpack;

public final class R {

    private R() {}
}
