/*
 * Hands out Android implementations to four provider interfaces: a new logging API on each call,
 * the network API held by AndroidModules, preferences from NativeApp, and a date formatter built
 * from four strings. It also exposes static accessors for Configuration.fontWeightAdjustment,
 * Bitmap.Config.RGBA_F16 and HARDWARE, and BlendMode.SRC_OVER. These platform members exist only
 * on newer Android API levels, so callers must check Build.VERSION.SDK_INT before calling the
 * accessors.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlendMode;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.api.logging.AndroidLoggingApi;
import com.ellelin.mobile.api.logging.AndroidLoggingApiProtocol;
import com.ellelin.mobile.api.logging.LoggingApiProtocol;
import com.ellelin.mobile.api.network.AndroidNetworkApiProtocol;
import com.ellelin.mobile.api.network.NetworkApiProtocol;
import com.ellelin.mobile.platform.AndroidPreferences;
import com.ellelin.mobile.platform.Preferences;
import com.ellelin.mobile.utils.time.AndroidSimpleDateFormat;
import com.ellelin.mobile.utils.time.AndroidSimpleDateFormatProtocol;
import com.ellelin.mobile.utils.time.SimpleDateFormatProtocol;

public final class AndroidSupplier implements AndroidPreferences.Supplier, AndroidLoggingApiProtocol.Supplier, AndroidNetworkApiProtocol.Supplier, AndroidSimpleDateFormatProtocol.Supplier {
    public static int getFontWeightAdjustment(Configuration configuration) {
        return configuration.fontWeightAdjustment;
    }

    public static Bitmap.Config getRgbaF16Config() {
        return Bitmap.Config.RGBA_F16;
    }

    public static Bitmap.Config getHardwareConfig() {
        return Bitmap.Config.HARDWARE;
    }

    public static BlendMode getSrcOverBlendMode() {
        return BlendMode.SRC_OVER;
    }

    @Override // com.ellelin.mobile.api.logging.AndroidLoggingApiProtocol.Supplier
    public LoggingApiProtocol getLoggingApi() {
        // Builds a fresh AndroidLoggingApi on every call, so no two callers share an instance.
        return new AndroidLoggingApi();
    }

    @Override // com.ellelin.mobile.api.network.AndroidNetworkApiProtocol.Supplier
    public NetworkApiProtocol getNetworkApi() {
        // Returns whatever AndroidModules holds rather than creating one, unlike getLoggingApi.
        return AndroidModules.getNetworkApi();
    }

    @Override // com.ellelin.mobile.platform.AndroidPreferences.Supplier
    public Preferences get() {
        // Takes the preferences object from NativeApp on each call; this class keeps no copy of
        // its own.
        return NativeApp.getPreferences();
    }

    @Override // com.ellelin.mobile.utils.time.AndroidSimpleDateFormatProtocol.Supplier
    public SimpleDateFormatProtocol get(String str, String str2, String str3, String str4) {
        // Passes the four strings through in the same order to AndroidSimpleDateFormat; their
        // meaning is set by that constructor.
        return new AndroidSimpleDateFormat(str, str2, str3, str4);
    }
}
