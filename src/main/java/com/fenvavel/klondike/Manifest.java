/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.fenvavel.klondike;

public final class Manifest
{

    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.fenvavel.klondike.permission.C2D_MESSAGE";
    }
}
