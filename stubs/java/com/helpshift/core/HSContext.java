/* Stand-in for the Helpshift SDK's context holder (com.helpshift.core): tells whether install ran. */
package com.helpshift.core;

import com.helpshift.Helpshift;

public final class HSContext {
    private HSContext() {
    }

    public static boolean verifyInstall() {
        return Helpshift.isInstalled();
    }
}
