/*
 * An offerwall in front of an OfferwallProtocol implementation: every call goes to it.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.Api;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallConfig;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallInitListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallRequestListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallShowListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserIdListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserSegment;

/**
 * haveSupport answers only for this class. Every other method forwards to the wrapped
 * implementation with its arguments unchanged.
 */
public class OfferwallApi implements Api, OfferwallProtocol {
    /**
     * Stored as given with no null check, so a null implementation makes every forwarded call
     * throw NullPointerException.
     */
    private final OfferwallProtocol implementation;

    public OfferwallApi(OfferwallProtocol implementation) {
        this.implementation = implementation;
    }

    @Override
    public <T extends Api> boolean haveSupport(Class<T> clazz) {
        // Compares by class identity: haveSupport(OfferwallApi.class) is true, while
        // haveSupport(Api.class) or any subclass of OfferwallApi gives false.
        return OfferwallApi.class == clazz;
    }

    @Override
    public void init(OfferwallConfig config, OfferwallInitListener callback) {
        // The callback is passed through untouched, so it fires whenever and however the
        // implementation invokes it.
        implementation.init(config, callback);
    }

    @Override
    public boolean isOfferwallReady(String placementName) {
        // Nothing is cached; each call asks the implementation again for that placement.
        return implementation.isOfferwallReady(placementName);
    }

    @Override
    public void requestOfferwall(String placementName, OfferwallRequestListener callback) {
        implementation.requestOfferwall(placementName, callback);
    }

    @Override
    public void setCcpaCompliance(boolean value) {
        implementation.setCcpaCompliance(value);
    }

    @Override
    public void setGdprApplies(boolean gdprApplies) {
        implementation.setGdprApplies(gdprApplies);
    }

    @Override
    public void setUserConsent(boolean grantConsent) {
        implementation.setUserConsent(grantConsent);
    }

    @Override
    public void setUserId(String userId, OfferwallUserIdListener listener) {
        // The listener goes through unchanged, so the implementation alone decides when it is told
        // the outcome.
        implementation.setUserId(userId, listener);
    }

    @Override
    public void setUserSegment(OfferwallUserSegment segment) {
        implementation.setUserSegment(segment);
    }

    @Override
    public void showOfferwall(String placementName, OfferwallShowListener callback) {
        implementation.showOfferwall(placementName, callback);
    }
}
