/*
 * OfferwallApi backed by a protocol that answers each call synchronously through its callback.
 * Init always fails and offerwalls are never ready or shown, while requestOfferwall and setUserId
 * still report success. Consent and compliance setters are ignored.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.offerwall.OfferwallConfig;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallInitListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallRequestListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallShowListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserIdListener;
import com.ellelin.mobile.api.advertising.offerwall.OfferwallUserSegment;

public class DummyOfferwallApi extends OfferwallApi {
    public DummyOfferwallApi() {
        super(new DummyOfferwallProtocol());
    }

    private static final class DummyOfferwallProtocol implements OfferwallProtocol {
        @Override
        public void requestOfferwall(String placementName, OfferwallRequestListener callback) {
            // Echoes the requested placement name back as success without loading anything.
            callback.onSuccess(placementName);
        }

        @Override
        public void init(OfferwallConfig config, OfferwallInitListener callback) {
            callback.onFailure("Offerwall is disabled on this platform");
        }

        @Override
        public void showOfferwall(String placementName, OfferwallShowListener callback) {
            // Always reports not ready with the given placement, consistent with isOfferwallReady
            // returning false for every name.
            callback.onOfferwallNotReady(placementName);
        }

        @Override
        public boolean isOfferwallReady(String placementName) {
            return false;
        }

        @Override
        public void setUserId(String userId, OfferwallUserIdListener listener) {
            // Succeeds for any userId, including null, since the value is never read.
            listener.onSetUserIdSuccess();
        }

        @Override
        public void setCcpaCompliance(boolean value) {
            // default implementation does nothing
        }

        @Override
        public void setUserConsent(boolean grantConsent) {
            // default implementation does nothing
        }

        @Override
        public void setGdprApplies(boolean gdprApplies) {
            // do nothing default implementation
        }

        @Override
        public void setUserSegment(OfferwallUserSegment segment) {
            // do nothing default implementation
        }
    }
}
