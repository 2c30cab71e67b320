package com.ellelin.mobile.api.advertising.offerwall;

/**
 * User segments the engine sends by ordinal. The tree names none, so none is declared here.
 */
public enum OfferwallUserSegment {
}
