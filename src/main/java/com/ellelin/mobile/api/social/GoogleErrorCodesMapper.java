/*
 * Converts failures from Google Play tasks into GameServiceError values. An ApiException is
 * classified by its numeric status code, and any other exception becomes UNKNOWN. Instances hold
 * no state, so one mapper is shared by the helper and the leaderboard code.
 */
package com.ellelin.mobile.api.social;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;

final class GoogleErrorCodesMapper {

    public GoogleErrorCodesMapper() {
    }

    // Maps ApiException status codes to GameServiceError values
    private GameServiceError map(int statusCode) {
        // For example, status code 7 gives NETWORK_ERROR. Codes with no case, such as 9, 11, 12,
        // 13 or 18, fall through to the default.
        switch (statusCode) {
            case 2:
                return GameServiceError.SERVICE_VERSION_UPDATE_REQUIRED;
            case 3:
                return GameServiceError.SERVICE_DISABLED;
            case 4:
                return GameServiceError.SIGN_IN_REQUIRED;
            case 5:
                return GameServiceError.INVALID_ACCOUNT;
            case 6:
                return GameServiceError.RESOLUTION_REQUIRED;
            case 7:
                return GameServiceError.NETWORK_ERROR;
            case 8:
                return GameServiceError.INTERNAL_ERROR;
            case 10:
                return GameServiceError.DEVELOPER_ERROR;
            case 14:
                return GameServiceError.INTERRUPTED;
            case 15:
                return GameServiceError.CONNECTION_TIMEOUT;
            case 16:
                return GameServiceError.CANCELLED;
            case 17:
                return GameServiceError.API_NOT_CONNECTED;
            case 19:
                return GameServiceError.REMOTE_EXCEPTION;
            case 20:
                return GameServiceError.CONNECTION_SUSPENDED_DURING_CALL;
            case 21:
                return GameServiceError.RECONNECTION_TIMED_OUT_DURING_UPDATE;
            case 22:
                return GameServiceError.RECONNECTION_TIMED_OUT;

            // Any code not listed here, including negative ones, gives UNKNOWN rather than an
            // exception.
            default:
                return GameServiceError.UNKNOWN;
        }
    }

    /**
     * Entry point for task failure listeners. Only ApiException carries a status code, so every
     * other exception type reports UNKNOWN.
     */
    public GameServiceError map(@NonNull Exception e) {
        if (e instanceof ApiException) {
            return map(((ApiException) e).getStatusCode());
        } else {
            return GameServiceError.UNKNOWN;
        }
    }
}
