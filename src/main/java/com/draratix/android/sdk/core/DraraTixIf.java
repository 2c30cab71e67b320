/*
 * Declares the contract an app or mediation adapter uses to drive the ad SDK. Setup goes through
 * one of two initialize overloads, one of which takes a consent status, and the caller learns the
 * outcome through the nested listener. The remaining methods look up placements by name or as a
 * set, read the initialization state and session token, and record mediation or Unity versions.
 * Only the contract is declared here; whatever implements it supplies the behavior.
 */
package com.draratix.android.sdk.core;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.placement.Placement;

import java.util.Set;

/**
 * Allows SDK access monetizable placements
 */
@Keep
public interface DraraTixIf {

    /**
     * Initializes an instance of the DraraTix SDK that can be requested to display ads for various placements.
     */
    void initialize(@NonNull Context appContext, @NonNull String distributorId,
                    @NonNull String userId, @NonNull ConsentStatus doNotTrack,
                    @NonNull DraraTixInitializationListener callback);

    /**
     * Initializes an instance of the DraraTix SDK that can be requested to display ads for various placements.
     */
    void initialize(@NonNull Context appContext, @NonNull String distributorId,
                    @NonNull String userId, @NonNull DraraTixInitializationListener callback);

    /**
     * Sets the user's consent status.
     *
     * @param consentStatus User Consent Status
     */
    void setConsentStatus(@NonNull ConsentStatus consentStatus);

    /**
     * Retrieves a {@link Placement} for a given placement name that can then be used to display an ad
     */
    @Nullable Placement getPlacement(@NonNull String placementName);

    /**
     * Provides a set of all available {@link Placement}s
     */
    Set<Placement> getPlacements();

    /**
     * Get the current state of DraraTix SDK initialization. See the {@link DraraTixState} enum.
     */
    DraraTixState getInitializationState();

    /**
     * Retrieve the token uniquely tied to this initialization of the SDK.
     */
    String sessionToken();

    // Methods for mediation SDKs and Unity

    /**
     * Specifies information about the mediation provider
     *
     * @param mediationProvider name of the mediation provider
     * @param mediationVersion version of the mediation provider
     * @param adapterVersion version of the adapter to the DraraTix SDK for the mediation provider
     */
    void setMediationProvider(@NonNull String mediationProvider,
                              @NonNull String mediationVersion,
                              @NonNull String adapterVersion);

    /**
     * Specifies the Unity version
     *
     * @param unityVersion the Unity version
     */
    void setUnityVersion(@NonNull String unityVersion);

    @Keep
    interface DraraTixInitializationListener {
        /**
         * Signals that initialization succeeded.
         */
        void initializationComplete();
        /**
         * Signals that initialization did not succeed; no reason is passed, so a caller can only
         * inspect getInitializationState afterwards.
         */
        void initializationFailed();
    }
}
