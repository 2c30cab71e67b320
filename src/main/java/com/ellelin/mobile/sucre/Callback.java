/*
 * A no-argument action with no result, run for its effect.
 */
package com.ellelin.mobile.sucre;

public interface Callback {
    void call();
}
