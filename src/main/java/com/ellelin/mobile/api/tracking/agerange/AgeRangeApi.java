/*
 * Wraps an age-signals manager behind two callback-based entry points: an availability check and
 * an age range request. The age range request runs in two steps: it first asks for access, and the
 * returned status either answers the callback at once or starts a second check whose result is
 * turned into a response type, age bounds and a source name. Every failure goes through mapError,
 * which turns the exception's error code into an AgeRangeError. Listener objects are given this
 * instance and the callback, and call the static on* methods, which forward to the private report
 * methods.
 */
package com.ellelin.mobile.api.tracking.agerange;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ellelin.mobile.api.tracking.AgeRangeAvailabilityHandler;
import com.ellelin.mobile.api.tracking.AgeRangeError;
import com.ellelin.mobile.api.tracking.AgeRangeResponseType;
import com.ellelin.mobile.api.tracking.RequestAgeRangeHandler;

import unnamed.AccessResult;
import unnamed.AccessResultImpl;
import unnamed.ActivityAccessRequest;
import unnamed.AgeRangeListener;
import unnamed.AgeSignalsClient;
import unnamed.AgeSignalsException;
import unnamed.AgeSignalsManager;
import unnamed.AgeSignalsRequest;
import unnamed.AgeSignalsResult;
import unnamed.AgeSignalsResultImpl;
import unnamed.AvailabilityFailureListener;
import unnamed.Logger2;
import unnamed.SdkBridge;

public class AgeRangeApi {

    /**
     * Either the SdkBridge over the real client or the mock that wraps it; both public entry
     * points go through this one field.
     */
    @NonNull
    private final AgeSignalsManager ageSignalsManager;
    @NonNull
    private final Activity activity;

    public AgeRangeApi(@NonNull Activity activity) {
        this.activity = activity;
        // The client is built from the application context; the activity itself is kept only for
        // the access request.
        Context context = activity.getApplicationContext();
        AgeSignalsManager manager = new SdkBridge(new AgeSignalsClient(context));
        // Whether the mock is used is decided once, here, from the debuggable flag. Even then the
        // mock forwards to the real manager unless a scenario is stored.
        ageSignalsManager = MockAgeSignalsManager.isAllowedFor(activity) ? new MockAgeSignalsManager(activity, manager) : manager;
    }

    /**
     * A successful check reports availability no matter what the result holds. A failure is
     * reported through AvailabilityFailureListener, with the mapped error and the exception
     * message.
     */
    public void checkAgeRangeAvailability(@NonNull AgeRangeAvailabilityHandler callback) {
        AgeSignalsRequest request = new AgeSignalsRequest();
        ageSignalsManager.checkAgeSignals(request)
            .addOnSuccessListener(value -> onAvailabilitySuccess(callback, (AgeSignalsResult) value))
            .addOnFailureListener(new AvailabilityFailureListener(1, this, callback));
    }

    public static void onAvailabilityFailure(
        AgeRangeApi _this,
        AgeRangeAvailabilityHandler callback,
        Exception error
    ) {
        _this.reportAvailabilityError(callback, error);
    }

    /**
     * If the activity is null, this only logs and returns, and the callback is never called.
     */
    public void requestAgeRange(@NonNull RequestAgeRangeHandler callback) {
        final Activity activity_ = this.activity;
        if (activity_ == null) {
            Logger2.reportNull("Null activity");
            return;
        }

        // Success and failure each get their own listener over the same callback.
        final ActivityAccessRequest accessRequest = new ActivityAccessRequest(activity_);
        ageSignalsManager.requestAgeSignalsAccess(accessRequest)
            .addOnSuccessListener(new AgeRangeListener(this, callback, 0))
            .addOnFailureListener(new AgeRangeListener(this, callback, 1))
        ;
    }

    public static void onAccessResult(
        AgeRangeApi _this,
        RequestAgeRangeHandler callback,
        AccessResult result
    ) {
        _this.reportAccessResult(callback, result);
    }

    public static void onAccessFailure(
        AgeRangeApi _this,
        RequestAgeRangeHandler callback,
        Exception error
    ) {
        _this.reportAccessError(callback, error);
    }

    public static void onAvailabilitySuccess(AgeRangeAvailabilityHandler callback, AgeSignalsResult result) {
        reportAvailable(callback, result);
    }

    public static void onAgeSignalsSuccess(AgeRangeApi _this, RequestAgeRangeHandler handler, AgeSignalsResult signals) {
        _this.reportAgeSignals(handler, signals);
    }

    public static void onAgeSignalsFailure(AgeRangeApi _this, RequestAgeRangeHandler handler, Exception error) {
        _this.reportAgeSignalsError(handler, error);
    }

    /**
     * The result is ignored; reaching success is what counts as available.
     */
    private static void reportAvailable(AgeRangeAvailabilityHandler callback, AgeSignalsResult signalsResult) {
        callback.onSuccess(true);
    }

    private void reportAvailabilityError(AgeRangeAvailabilityHandler callback, Exception error) {
        // getMessage() may be null, and it is passed on as it is.
        callback.onFailure(mapError(error), error.getMessage());
    }

    private void reportAgeSignals(RequestAgeRangeHandler handler, AgeSignalsResult signals) {
        handleAgeSignalsResult(signals, handler);
    }

    private void reportAgeSignalsError(RequestAgeRangeHandler handler, Exception error) {
        handler.onFailure(mapError(error), error.getMessage());
    }

    private void reportAccessResult(RequestAgeRangeHandler handler, AccessResult result) {
        handleAccessResult(result, handler);
    }

    private void reportAccessError(RequestAgeRangeHandler handler, Exception e) {
        handler.onFailure(mapError(e), e.getMessage());
    }

    /**
     * A null status is treated like 0. For example, status 1 starts a second round trip through
     * checkAgeSignals, while status 5 ends in onFailure(UNKNOWN, "Received unexpected
     * ageSignalsStatus: 5").
     */
    private void handleAccessResult(@NonNull AccessResult result, @NonNull RequestAgeRangeHandler callback) {
        Integer status = ((AccessResultImpl)result).ageSignalsStatus;
        if (status == null) {
            //'LAW_NOT_APPLICABLE'
            callback.onSuccess(AgeRangeResponseType.AGE_VERIFICATION_LAW_NOT_APPLICABLE, null, null, null);
            return;
        }
        switch (status) {
            case 0://'LAW_NOT_APPLICABLE'
                callback.onSuccess(AgeRangeResponseType.AGE_VERIFICATION_LAW_NOT_APPLICABLE, null, null, null);
                return;
            case 1:// access granted: fetch the age signals
                checkAgeSignals(callback);
                return;
            case 2://'DECLINED_SHARING'
                callback.onSuccess(AgeRangeResponseType.DECLINED_SHARING, null, null, null);
                return;
            // Status 3 is still a success, with response type UNKNOWN; only values outside 0 to 3
            // reach the failure at the end.
            case 3:
                callback.onSuccess(AgeRangeResponseType.UNKNOWN, null, null, null);
                return;
        }
        callback.onFailure(AgeRangeError.UNKNOWN, "Received unexpected ageSignalsStatus: " + status);
    }

    /**
     * Called only after access status 1, so age signals are never fetched before access is
     * granted.
     */
    private void checkAgeSignals(@NonNull RequestAgeRangeHandler callback) {
        AgeSignalsRequest request = new AgeSignalsRequest();
        ageSignalsManager.checkAgeSignals(request)
            .addOnSuccessListener(new AgeRangeListener(this, callback, 2))
            .addOnFailureListener(new AgeRangeListener(this, callback, 3));
    }

    /**
     * Only consent status 2 or 3 gives PARENTAL_CONSENT_NOT_GRANTED. A null consent status or any
     * other value, such as 1, gives ACCEPTED_SHARING. In both cases the ages and source are passed
     * unchanged, nulls included, lower bound first and then upper.
     */
    private void handleAgeSignalsResult(@NonNull AgeSignalsResult result, @NonNull RequestAgeRangeHandler callback) {
        Integer consentStatus = ((AgeSignalsResultImpl)result).consentStatus;
        Integer upperAge = ((AgeSignalsResultImpl)result).upperAge;
        Integer lowerAge = ((AgeSignalsResultImpl)result).lowerAge;
        String sourceString = mapAgeRangeSource(((AgeSignalsResultImpl)result).ageSource);

        // consent status 2 (pending) or 3 (declined): parental consent is not granted
        if ((consentStatus != null) && (
            (consentStatus == 2) ||
                (consentStatus == 3)
        )) {
            callback.onSuccess(
                AgeRangeResponseType.PARENTAL_CONSENT_NOT_GRANTED,
                lowerAge,
                upperAge,
                sourceString
            );
        } else {
            callback.onSuccess(
                AgeRangeResponseType.ACCEPTED_SHARING,
                lowerAge,
                upperAge,
                sourceString
            );
        }
    }

    /**
     * Null stays null, and 0 to 4 get fixed names. Any other value comes back as its decimal
     * digits, so 7 becomes "7".
     */
    private String mapAgeRangeSource(Integer source) {
        if (source == null) {
            return null;
        }
        switch (source) {
            case 0:
                return "UNSPECIFIED";
            case 1:
                return "TIER_A";
            case 2:
                return "TIER_B";
            case 3:
                return "TIER_C";
            case 4:
                return "TIER_D";
            default:
                return String.valueOf(source);
        }
    }

    /**
     * Only an AgeSignalsException with one of the listed codes gets a specific error. For example,
     * -3 gives NETWORK_ERROR. Other codes and other exception types give UNKNOWN.
     */
    private AgeRangeError mapError(@NonNull Exception error) {
        if (error instanceof AgeSignalsException) {
            int errorCode = ((AgeSignalsException) error).getErrorCode();
            switch (errorCode) {
                case -1: return AgeRangeError.API_NOT_AVAILABLE;
                case -2: return AgeRangeError.STORE_NOT_FOUND;
                case -3: return AgeRangeError.NETWORK_ERROR;
                case -4: return AgeRangeError.PLAY_SERVICES_NOT_FOUND;
                case -5: return AgeRangeError.CANNOT_BIND_TO_SERVICE;
                case -6: return AgeRangeError.STORE_VERSION_OUTDATED;
                case -7: return AgeRangeError.PLAY_SERVICES_VERSION_OUTDATED;
                case -8: return AgeRangeError.CLIENT_TRANSIENT_ERROR;
                case -9: return AgeRangeError.APP_NOT_OWNED;
                case -10: return AgeRangeError.SDK_VERSION_OUTDATED;
                case -100: return AgeRangeError.INTERNAL_ERROR;
            }
        }
        return AgeRangeError.UNKNOWN;
    }
}
