/*
 * Groups stateless static adapters over Android platform APIs and also acts as a supplier for the
 * storage, user-interaction and time-zone APIs and as a Function. The statics read or write
 * Configuration.colorMode, return fixed ColorSpace.Named constants, cast objects to the
 * back-invocation callback and dispatcher types, read Build.SOC_MODEL, or throw a chosen runtime
 * exception. The instance methods keep no state either and only create or look up the objects they
 * return.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.ColorSpace;
import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.arch.core.util.Function;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApi;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApiProtocol;
import com.ellelin.mobile.api.interaction.UserInteractionApiProtocol;
import com.ellelin.mobile.api.storage.AndroidStorageApi;
import com.ellelin.mobile.api.storage.AndroidStorageApiProtocol;
import com.ellelin.mobile.api.storage.StorageApiProtocol;
import com.ellelin.mobile.utils.time.AndroidTimeZoneInfo;
import com.ellelin.mobile.utils.time.AndroidTimeZoneInfoProtocol;
import com.ellelin.mobile.utils.time.TimeZoneInfoProtocol;

import java.util.ConcurrentModificationException;

public final class PlatformApiSupplier implements AndroidStorageApiProtocol.Supplier, AndroidTimeZoneInfoProtocol.Supplier, AndroidUserInteractionApiProtocol.Supplier, Function {
    /**
     * Returns the raw packed field, not split into its wide-gamut and HDR parts by the COLOR_MODE
     * masks.
     */
    public static int getColorMode(Configuration configuration) {
        return configuration.colorMode;
    }

    public static ColorSpace.Named srgb() {
        return ColorSpace.Named.SRGB;
    }

    /**
     * Unchecked casts: any other type throws ClassCastException, while null passes through as
     * null.
     */
    public static OnBackInvokedCallback asOnBackInvokedCallback(Object o) {
        return (OnBackInvokedCallback) o;
    }

    public static OnBackInvokedDispatcher asOnBackInvokedDispatcher(Object o) {
        return (OnBackInvokedDispatcher) o;
    }

    public static String getSocModel() {
        return Build.SOC_MODEL;
    }

    /**
     * Each of the three throw helpers always throws and never returns normally.
     */
    public static void throwUnsupportedOperation() {
        throw new UnsupportedOperationException();
    }

    /**
     * Overwrites the whole packed field, replacing the wide-gamut and HDR bits together.
     */
    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    /**
     * String.valueOf turns a null argument into the message "null" instead of failing.
     */
    public static void throwIllegalArgument(Object o) {
        throw new IllegalArgumentException(String.valueOf(o));
    }

    public static ColorSpace.Named bt2020() {
        return ColorSpace.Named.BT2020;
    }

    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    public static ColorSpace.Named ntsc1953() {
        return ColorSpace.Named.NTSC_1953;
    }

    public static ColorSpace.Named proPhotoRgb() {
        return ColorSpace.Named.PRO_PHOTO_RGB;
    }

    public static ColorSpace.Named smpteC() {
        return ColorSpace.Named.SMPTE_C;
    }

    public static ColorSpace.Named aces() {
        return ColorSpace.Named.ACES;
    }

    public static ColorSpace.Named acesCg() {
        return ColorSpace.Named.ACESCG;
    }

    public static ColorSpace.Named adobeRgb() {
        return ColorSpace.Named.ADOBE_RGB;
    }

    public static ColorSpace.Named bt709() {
        return ColorSpace.Named.BT709;
    }

    public static ColorSpace.Named cieLab() {
        return ColorSpace.Named.CIE_LAB;
    }

    public static ColorSpace.Named cieXyz() {
        return ColorSpace.Named.CIE_XYZ;
    }

    public static ColorSpace.Named dciP3() {
        return ColorSpace.Named.DCI_P3;
    }

    public static ColorSpace.Named displayP3() {
        return ColorSpace.Named.DISPLAY_P3;
    }

    public static ColorSpace.Named extendedSrgb() {
        return ColorSpace.Named.EXTENDED_SRGB;
    }

    public static ColorSpace.Named linearExtendedSrgb() {
        return ColorSpace.Named.LINEAR_EXTENDED_SRGB;
    }

    public static ColorSpace.Named linearSrgb() {
        return ColorSpace.Named.LINEAR_SRGB;
    }

    @Override
    public final Object apply(Object obj) {
        // Casts to m5 and delegates to AppLovinNativeAdImpl.p, so any other argument type throws
        // ClassCastException.
        return AppLovinNativeAdImpl.p((com.applovin.impl.m5) obj);
    }

    @Override
    public final StorageApiProtocol getStorageApi() {
        // Builds a new AndroidStorageApi on every call, so callers wanting one shared instance
        // must keep the result.
        return new AndroidStorageApi();
    }

    @Override
    public final UserInteractionApiProtocol getUserInteractionApi() {
        // Unlike the other two getters, this uses getInstance instead of constructing a new
        // object.
        return AndroidUserInteractionApi.getInstance();
    }

    @Override
    public final TimeZoneInfoProtocol get() {
        // Also constructs a fresh object on every call.
        return new AndroidTimeZoneInfo();
    }
}
