/*
 * Stands in for the real age-signals manager by answering both calls from a scenario name kept in
 * the app's shared preferences. Each call reads the preference again and builds a new
 * MockResponse, so changing the stored scenario takes effect on the next call. One of three
 * helpers fills the response's four fields: an access result or error, and an age signals result
 * or error. The filled response then answers the call. Without a usable scenario, the call goes to
 * the wrapped real manager.
 */
package com.ellelin.mobile.api.tracking.agerange;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.Date;

import unnamed.AccessRequest;
import unnamed.AccessResult;
import unnamed.AccessResultImpl;
import unnamed.AgeSignalsException;
import unnamed.AgeSignalsManager;
import unnamed.AgeSignalsRequest;
import unnamed.AgeSignalsResult;
import unnamed.AgeSignalsResultImpl;
import unnamed.MockResponse;

/**
 * Replacement for the real {@link AgeSignalsManager} in debuggable builds.
 * <p>
 * The answer is selected by a scenario name stored under {@link #SCENARIO_KEY} in the
 * app's {@link SharedPreferences}. Without a scenario, or with an unknown one, all calls
 * go to the real manager.
 */
final class MockAgeSignalsManager implements AgeSignalsManager {
    private static final String TAG = "AgeRangeMock";

    /**
     * True only when the debuggable bit is set in the application flags.
     */
    public static boolean isAllowedFor(@NonNull Activity app) {
        ApplicationInfo info = app.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * These bounds become the lower and upper ages of the scenarios; the 18-plus band has no upper
     * bound.
     */
    private static final int AGE_BAND_0_12_LOWER = 0;
    private static final int AGE_BAND_0_12_UPPER = 12;
    private static final int AGE_BAND_13_15_LOWER = 13;
    private static final int AGE_BAND_13_15_UPPER = 15;
    private static final int AGE_BAND_16_17_LOWER = 16;
    private static final int AGE_BAND_16_17_UPPER = 17;
    private static final int AGE_BAND_18_PLUS_LOWER = 18;
    private static final String MOCK_INSTALL_ID = "mock_install_id";
    /**
     * These are the codes that AgeRangeApi.mapError turns into API_NOT_AVAILABLE and
     * NETWORK_ERROR.
     */
    private static final int GOOGLE_ERROR_API_NOT_AVAILABLE = -1;
    private static final int GOOGLE_ERROR_NETWORK = -3;

    /**
     * The stored value must match a scenario name exactly, because the switch on strings is
     * case-sensitive.
     */
    private static final String SCENARIO_KEY = "ageRangeMock";
    private static final String SCENARIO_TEEN_DECLARED = "TEEN_DECLARED";
    private static final String SCENARIO_TEEN_16_17 = "TEEN_16_17";
    private static final String SCENARIO_CHILD_UNDER_13 = "CHILD_UNDER_13";
    private static final String SCENARIO_CHILD_CONSENT_PENDING = "CHILD_CONSENT_PENDING";
    private static final String SCENARIO_CHILD_CONSENT_APPROVED = "CHILD_CONSENT_APPROVED";
    private static final String SCENARIO_CHILD_CONSENT_DECLINED = "CHILD_CONSENT_DECLINED";
    private static final String SCENARIO_DECLINED_SHARING = "DECLINED_SHARING";
    private static final String SCENARIO_LAW_NOT_APPLICABLE = "LAW_NOT_APPLICABLE";
    private static final String SCENARIO_VERIFICATION_REQUIRED = "VERIFICATION_REQUIRED";
    private static final String SCENARIO_ADULT_VERIFIED = "ADULT_VERIFIED";
    private static final String SCENARIO_INVALID_AGE_RANGE = "INVALID_AGE_RANGE";
    private static final String SCENARIO_ERROR_API_NOT_AVAILABLE = "ERROR_API_NOT_AVAILABLE";
    private static final String SCENARIO_ERROR_NETWORK = "ERROR_NETWORK";
    @NonNull
    private final SharedPreferences preferences;
    @NonNull
    private final AgeSignalsManager realManager;

    /**
     * The preferences file is named after the package and opened in private mode. The scenario key
     * has to be written into that same file to take effect.
     */
    public MockAgeSignalsManager(@NonNull Activity activity, @NonNull AgeSignalsManager realManager) {
        this.realManager = realManager;
        final Context app = activity.getApplicationContext();
        final String prefsName = app.getPackageName();
        this.preferences = app.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
        // The mock is rebuilt on every call, so no state carries over between calls.
        MockResponse response = createMockOrNull();
        if (response == null) {
            return realManager.checkAgeSignals(request);
        }
        return response.checkAgeSignals(request);
    }

    @Override
    public Task<AccessResult> requestAgeSignalsAccess(AccessRequest accessRequest) {
        MockResponse response = createMockOrNull();
        if (response == null) {
            return realManager.requestAgeSignalsAccess(accessRequest);
        }
        return response.requestAgeSignalsAccess(accessRequest);
    }

    /**
     * Builds the answer for the stored scenario, or returns null when no scenario
     * or an unknown one is set.
     */
    @Nullable
    private MockResponse createMockOrNull() {
        String scenario = preferences.getString(SCENARIO_KEY, null);
        if (scenario == null || scenario.isEmpty()) {
            return null;
        }
        final MockResponse response = new MockResponse();
        // consent status: 1 approved, 2 pending, 3 declined
        switch (scenario) {
            case SCENARIO_TEEN_DECLARED:
                shareAgeRange(response, 1, AGE_BAND_13_15_LOWER, AGE_BAND_13_15_UPPER, null);
                break;
            case SCENARIO_TEEN_16_17:
                shareAgeRange(response, 1, AGE_BAND_16_17_LOWER, AGE_BAND_16_17_UPPER, null);
                break;
            case SCENARIO_CHILD_UNDER_13:
                shareAgeRange(response, 2, AGE_BAND_0_12_LOWER, AGE_BAND_0_12_UPPER, null);
                break;
            case SCENARIO_CHILD_CONSENT_PENDING:
                // These three scenarios differ only in consent: 2 (pending), 1 (approved) or 3
                // (declined). AgeRangeApi treats 2 and 3 as parental consent not granted.
                shareAgeRange(response, 2, AGE_BAND_13_15_LOWER, AGE_BAND_13_15_UPPER, 2);
                break;
            case SCENARIO_CHILD_CONSENT_APPROVED:
                shareAgeRange(response, 2, AGE_BAND_13_15_LOWER, AGE_BAND_13_15_UPPER, 1);
                break;
            case SCENARIO_CHILD_CONSENT_DECLINED:
                shareAgeRange(response, 2, AGE_BAND_13_15_LOWER, AGE_BAND_13_15_UPPER, 3);
                break;
            case SCENARIO_DECLINED_SHARING:
                // The access-only scenarios answer with access statuses 2, 0 and 3. AgeRangeApi
                // answers those without a second call.
                answerAccessOnly(response, 2);
                break;
            case SCENARIO_LAW_NOT_APPLICABLE:
                answerAccessOnly(response, 0);
                break;
            case SCENARIO_VERIFICATION_REQUIRED:
                answerAccessOnly(response, 3);
                break;
            case SCENARIO_ADULT_VERIFIED:
                // Only a lower bound of 18 is given; the upper age stays null.
                shareAgeRange(response, 4, AGE_BAND_18_PLUS_LOWER, null, null);
                break;
            case SCENARIO_INVALID_AGE_RANGE:
                // Both bounds are null, which AgeRangeApi passes on unchanged.
                shareAgeRange(response, 1, null, null, null);
                break;
            case SCENARIO_ERROR_API_NOT_AVAILABLE:
                failWith(response, GOOGLE_ERROR_API_NOT_AVAILABLE);
                break;
            case SCENARIO_ERROR_NETWORK:
                failWith(response, GOOGLE_ERROR_NETWORK);
                break;
            default:
                // This is logged on every call while the unknown value stays stored.
                Log.w(TAG, "Unknown age range mock scenario, falling back to the real SDK: " + scenario);
                return null;
        }
        Log.i(TAG, "Age Signals SDK answers with the mock scenario " + scenario);
        return response;
    }

    /**
     * Answers the access request with the given status and leaves the age signals empty.
     */
    private static void answerAccessOnly(@NonNull MockResponse response, int status) {
        // The age signals result is filled with nulls, so a later age signals call still gets an
        // answer instead of an error.
        response.accessError = null;
        response.accessResult = new AccessResultImpl(status);
        response.ageSignalsError = null;
        response.ageSignalsResult = new AgeSignalsResultImpl(null, null, null, null, null, null);
    }

    /** Grants access (status 1) and answers the age signals with the given values. */
    private static void shareAgeRange(
        @NonNull MockResponse response, int ageSignalsStatus, @Nullable Integer lowerAge, @Nullable Integer upperAge, @Nullable Integer consentStatus
    ) {
        // The approval date is set only for consent 1, to the time the response is built.
        Date mostRecentAgeSignalsApproval = null;
        if (consentStatus != null && consentStatus == 1) {
            mostRecentAgeSignalsApproval = new Date();
        }

        response.accessError = null;
        // Access status 1 is what makes AgeRangeApi go on to fetch the age signals.
        response.accessResult = new AccessResultImpl(1);
        response.ageSignalsError = null;
        response.ageSignalsResult = new AgeSignalsResultImpl(
            ageSignalsStatus,
            lowerAge,
            upperAge,
            mostRecentAgeSignalsApproval,
            consentStatus,
            MOCK_INSTALL_ID
        );
    }

    /**
     * Fails both the access request and the age signals check with the given error code.
     */
    private static void failWith(@NonNull MockResponse response, int errorCode) {
        // Both calls fail, each with its own exception carrying the same code, so the failure
        // shows up whichever call is made first.
        response.accessError = new AgeSignalsException(errorCode);
        response.accessResult = null;
        response.ageSignalsError = new AgeSignalsException(errorCode);
        response.ageSignalsResult = null;
    }
}
