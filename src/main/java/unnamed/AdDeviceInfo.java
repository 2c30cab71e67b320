/*
 * Declares the device, app and user properties an implementation must report. Each getter
 * re-declares one from BaseDeviceInfo with @RetainMethodSignature added, and most also carry
 * JetBrains nullability contracts. Callers read identifiers, screen metrics, connection, carrier
 * and permission data through these getters. The interface holds no state and sets no call order.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.draratix.android.sdk.annotation.RetainMethodSignature;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public interface AdDeviceInfo extends BaseDeviceInfo {
    @Override
    @RetainMethodSignature
    boolean getAdIdOptedOut();

    @Override
    @RetainMethodSignature
    @NotNull
    String getAndroidId();

    @Override
    @RetainMethodSignature
    @NotNull
    String getBundleID();

    /**
     * Can throw PackageManager.NameNotFoundException, so callers must catch it; the signature
     * offers no fallback value.
     */
    @Override
    @RetainMethodSignature
    @NotNull
    String getBundleVersion() throws PackageManager.NameNotFoundException;

    /**
     * One of five getters, with getMaxFrameSize, getMediationParams, getScreenSize and
     * getUnityParams, declared to throw JSONException, so callers must handle a failure while the
     * string is produced.
     */
    @Override
    @RetainMethodSignature
    @NotNull
    String getCarriers() throws JSONException;

    @Override
    @RetainMethodSignature
    boolean getClearTextPermitted();

    @Override
    @RetainMethodSignature
    @NotNull
    String getConnectionType();

    @Override
    @RetainMethodSignature
    int getDeviceHeight();

    @Override
    @RetainMethodSignature
    int getDeviceWidth();

    /**
     * Nullable, unlike getAndroidId, so callers must handle a missing value; getPersistentID is
     * nullable as well.
     */
    @Override
    @RetainMethodSignature
    @Nullable
    String getGAID();

    @Override
    @RetainMethodSignature
    boolean getIsAgeRestrictedUser();

    @Override
    @RetainMethodSignature
    boolean getIsLowPowerEnabled();

    @Override
    @RetainMethodSignature
    @NotNull
    String getMaxFrameSize() throws JSONException;

    @Override
    @RetainMethodSignature
    @NotNull
    String getMediationParams() throws JSONException;

    @Override
    @RetainMethodSignature
    @NotNull
    String getMraidSupportsString();

    @Override
    @RetainMethodSignature
    @NotNull
    String getPermissions();

    @Override
    @RetainMethodSignature
    @Nullable
    String getPersistentID();

    @Override
    @RetainMethodSignature
    float getPxRatio();

    @Override
    @RetainMethodSignature
    @NotNull
    String getScreenSize() throws JSONException;

    @Override
    @RetainMethodSignature
    float getTargetSDKVersion();

    @Override
    @RetainMethodSignature
    @NotNull
    String getUnityParams() throws JSONException;

    /**
     * The key must be non-null but the result may be null, so callers must check it; getUserExtras
     * is declared non-null instead.
     */
    @Override
    @RetainMethodSignature
    @Nullable
    String getUserExtra(@NotNull String str);

    @Override
    @RetainMethodSignature
    @NotNull
    String getUserExtras();

    @Override
    @RetainMethodSignature
    @NotNull
    String getUserPermissions();

    @Override
    @RetainMethodSignature
    boolean isTestModeEnabled();
}
