/*
 * A write-only holder: each setter stores its value as given, with no check or default, and
 * nothing in this class reads the values back.
 */
package com.ellelin.mobile.api.advertising.offerwall;

import java.util.List;

/**
 * Offerwall settings the engine sends with init.
 */
public class OfferwallConfig {
    private String sdkKey;
    private String userId;
    /**
     * Boxed, so it can hold null as well as true or false.
     */
    private Boolean childDirected;
    private Boolean childOrAgeUnknown;
    private List<String> placements;

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChildDirected(Boolean childDirected) {
        this.childDirected = childDirected;
    }

    public void setChildOrAgeUnknown(Boolean childOrAgeUnknown) {
        this.childOrAgeUnknown = childOrAgeUnknown;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show here.
     */
    public void setPlacements(List<String> placements) {
        this.placements = placements;
    }
}
