/*
 * Providers a call can target. They are encoded and decoded by ordinal, so reordering changes
 * which provider a byte value selects.
 */
package com.ellelin.mobile.api.authentication;

public enum AuthenticationTypes {
    APPLE,
    GOOGLE,
    AMAZON,
    HUAWEI,
    MICROSOFT,
    VK_ID
}
