/* Stand-in for Play Core's InstallState (com.google.android.play:app-update, not served by Maven Central). */
package com.google.android.play.core.install;

public abstract class InstallState {
}
