/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.ellelin.mobile.api.helpshift;

public class HelpShiftConfig {
}
