/*
 * Declares the offerwall operations: init with a config, readiness checks by placement, request
 * and show calls that report through listeners, consent and GDPR or CCPA switches, and user id and
 * segment settings.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.offerwall.OfferwallConfig;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallInitListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallRequestListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallShowListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserIdListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserSegment;

/**
 * What the engine can ask of an offerwall through AndroidOfferwallProtocol.
 */
public interface OfferwallProtocol {
    void init(OfferwallConfig config, OfferwallInitListener callback);

    /**
     * The only synchronous query; requestOfferwall and showOfferwall answer through callbacks
     * instead.
     */
    boolean isOfferwallReady(String placementName);

    void requestOfferwall(String placementName, OfferwallRequestListener callback);

    void setCcpaCompliance(boolean value);

    void setGdprApplies(boolean gdprApplies);

    void setUserConsent(boolean grantConsent);

    /**
     * Of the setters, only setUserId takes a listener for its outcome.
     */
    void setUserId(String userId, OfferwallUserIdListener listener);

    void setUserSegment(OfferwallUserSegment segment);

    void showOfferwall(String placementName, OfferwallShowListener callback);
}
