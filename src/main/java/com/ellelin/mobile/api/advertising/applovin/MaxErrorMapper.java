/*
 * Turns MAX error codes into the module's error types. map picks an AdvertisingError using the
 * code, whether loading or showing failed, and the ad type. mapSdkError keeps the raw MAX details
 * in an AdSdkError under a readable code name. isNoFill lets the listeners separate "no ad
 * available" from real errors before they call map.
 */
package com.ellelin.mobile.api.advertising.applovin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.ellelin.mobile.api.advertising.AdSdkError;
import com.ellelin.mobile.api.advertising.AdvertisingError;
import com.ellelin.mobile.api.advertising.AdvertisingTypes;

public class MaxErrorMapper {

    public boolean isNoFill(@NonNull final MaxError error) {
        // These are the same two codes that map turns into LOAD_FAILED_NO_FILL, so the two methods
        // must change together.
        return error.getCode() == 204 ||
               error.getCode() == -5001;
    }

    public AdvertisingError map(
        @NonNull final MaxError error,
        final boolean isLoad,
        @NonNull final AdvertisingTypes adType
    ) {
        final int code = error.getCode();

        // Only -23 and -1009 depend on isLoad. Codes 204, -5001, -1000, -1001, -24 and -5603 give
        // the same result for loads and shows.
        switch (code) {
            case 204:
            case -5001:
                return AdvertisingError.LOAD_FAILED_NO_FILL;
            case -1001:
            case -1000:
                return AdvertisingError.LOAD_FAILED_SERVER_RESPONSE;
            case -23:
                if (isLoad) {
                    return AdvertisingError.LOAD_FAILED_AD_SHOWING_CONFLICT;
                }
                return AdvertisingError.SHOW_FAILED_ALREADY_SHOWING;
            case -24:
                return AdvertisingError.SHOW_FAILED_NO_READY_AD;
            case -1009:
                if (isLoad) {
                    return AdvertisingError.LOAD_FAILED_NO_INTERNET;
                }
                return AdvertisingError.SHOW_FAILED_NO_INTERNET;
            case -5603:
                return AdvertisingError.INITIALIZATION_ERROR;
            // An unlisted code falls back by phase and ad type. For example, -5209 while loading a
            // rewarded ad gives NATIVE_REWARDED_VIDEO_FAILED_TO_LOAD. Any ad type other than
            // REWARD or INTERSTITIAL gives UNKNOWN_ERROR whatever isLoad is.
            default:
                if (isLoad && adType == AdvertisingTypes.REWARD) {
                    return AdvertisingError.NATIVE_REWARDED_VIDEO_FAILED_TO_LOAD;
                }
                if (isLoad && adType == AdvertisingTypes.INTERSTITIAL) {
                    return AdvertisingError.NATIVE_INTERSTITIAL_FAILED_TO_LOAD;
                }
                if (adType == AdvertisingTypes.REWARD) {
                    return AdvertisingError.NATIVE_REWARDED_VIDEO_FAILED_TO_SHOW;
                }
                if (adType == AdvertisingTypes.INTERSTITIAL) {
                    return AdvertisingError.NATIVE_INTERSTITIAL_FAILED_TO_SHOW;
                }
                return AdvertisingError.UNKNOWN_ERROR;
        }
    }

    @NonNull
    public AdSdkError mapSdkError(@NonNull final MaxError maxError, @Nullable final MaxAd ad) {
        // The raw code is stored as well as its name, so an unlisted code that comes out as
        // "UNMAPPED" still keeps its number.
        final int errorCode = maxError.getCode();
        final String code;

        switch (errorCode) {
            case 204:
                code = "NO_FILL";
                break;
            case -5209:
                code = "INTERNAL_ERROR";
                break;
            case -5201:
                code = "INVALID_LOAD_STATE";
                break;
            case -5205:
                code = "AD_NOT_READY";
                break;
            case -5603:
                code = "INVALID_AD_UNIT_ID";
                break;
            case -5602:
                code = "DONT_KEEP_ACTIVITIES_ENABLED";
                break;
            case -5601:
                code = "NO_ACTIVITY";
                break;
            case -5001:
                code = "AD_LOAD_FAILED";
                break;
            case -4205:
                code = "AD_DISPLAY_FAILED";
                break;
            case -1001:
                code = "NETWORK_TIMEOUT";
                break;
            case -1:
                code = "UNSPECIFIED";
                break;
            case -1000:
                code = "NETWORK_ERROR";
                break;
            case -23:
                code = "FULLSCREEN_AD_ALREADY_SHOWING";
                break;
            case -24:
                code = "FULLSCREEN_AD_NOT_READY";
                break;
            case -1009:
                code = "NO_NETWORK";
                break;
            default:
                code = "UNMAPPED";
                break;
        }
        // The message and the mediated network's code and message come straight from the MaxError,
        // whatever the code is.
        final AdSdkError sdkError = new AdSdkError();

        sdkError.setCode(errorCode);
        sdkError.setReadableCode(code);
        sdkError.setMessage(maxError.getMessage());
        sdkError.setNetworkCode(maxError.getMediatedNetworkErrorCode());
        sdkError.setNetworkMessage(maxError.getMediatedNetworkErrorMessage());

        // Only display failures pass an ad; load failures pass null, which leaves the network name
        // unset.
        if (ad != null) {
            sdkError.setNetworkName(ad.getNetworkName());
        }

        return sdkError;
    }
}
