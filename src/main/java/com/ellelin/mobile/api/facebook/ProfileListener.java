/*
 * Told when the cached Facebook profile changes (login, logout, new picture).
 */
package com.ellelin.mobile.api.facebook;

public interface ProfileListener {

    void onChanged();

}
