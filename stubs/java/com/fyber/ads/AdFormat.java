/*
 * Stand-in for com.fyber.ads.AdFormat (Fyber SDK).
 */
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO
}
