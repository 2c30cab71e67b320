/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the user's location, known once the SDK is initialized (the project only checks that it is).
 */
package com.usercentrics.sdk.v2.location.data;

public final class UsercentricsLocation {
}
