/*
 * A zero-argument factory whose id, fixed at construction, picks one of 30 cases when invoked. Ids
 * 0 to 13 and 16 to 28 each return the result of a single static provider call, and any other id
 * runs the default case. Ids 14 and 15 build Jetpack WindowManager objects. They probe for the
 * window extensions through the class loader and pick an implementation based on the platform SDK
 * level and the vendor extensions API level.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import androidx.window.area.EmptyWindowAreaControllerImpl;
import androidx.window.area.SafeWindowAreaComponentProvider;
import androidx.window.area.WindowAreaController;
import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.core.BuildConfig;
import androidx.window.core.ConsumerAdapter;
import androidx.window.core.ExtensionsUtil;
import androidx.window.core.VerificationMode;
import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.layout.SafeWindowLayoutComponentProvider;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi1;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi2;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi6;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi9;

import com.moloco.sdk.internal.A;
import com.unity3d.ads.adplayer.WebViewAdPlayer;
import com.unity3d.ads.core.domain.WebViewScreenCapture;
import com.unity3d.services.core.di.ServiceProvider;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

public final class ServiceFactory2 implements Function0 {
    public final int id;

    public ServiceFactory2(int i) {
        this.id = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        WindowAreaController windowAreaController;
        Object obj = null;
        switch (this.id) {
            case 0:
                return ServiceProvider.C1();
            case 1:
                return ServiceProvider.U1();
            case 2:
                return ServiceProvider.H0();
            case 3:
                return ServiceProvider.q1();
            case 4:
                return ServiceProvider.y0();
            case 5:
                return ServiceProvider.l0();
            case 6:
                return ServiceProvider.e3();
            case 7:
                return ServiceProvider.P1();
            case 8:
                return ServiceProvider.p3();
            case 9:
                return ServiceProvider.G2();
            case 10:
                return ServiceProvider.d1();
            case 11:
                return ServiceProvider.B();
            case 12:
                return WebViewAdPlayer.g();
            case 13:
                return WebViewScreenCapture.a();
            case 14:
                String tag = WindowAreaController.a;
                // The probe is wrapped in a try block. A device without the extensions, or any
                // failure while loading them, leaves obj null instead of crashing.
                try {
                    ClassLoader classLoader = WindowAreaController.Companion.class.getClassLoader();
                    if (classLoader != null) {
                        obj = new SafeWindowAreaComponentProvider(classLoader).a();
                    }
                } catch (Throwable th) {
                    // The failure is logged only when the verification mode is LOG; otherwise it
                    // is dropped without a trace.
                    if (BuildConfig.a == VerificationMode.LOG) {
                        Log.d(WindowAreaController.a, "Failed to load WindowExtensions");
                    }
                }
                // Falls back to the empty controller when any check fails: SDK_INT of 29 or less,
                // no component, or a vendor level below 3. Example: SDK 33 with a component at
                // vendor level 2 still gets EmptyWindowAreaControllerImpl.
                if (Build.VERSION.SDK_INT <= 29 || obj == null || ExtensionsUtil.a() < 3) {
                    windowAreaController = new EmptyWindowAreaControllerImpl();
                } else {
                    windowAreaController = new WindowAreaControllerImpl();
                    new HashMap();
                }
                return windowAreaController;
            case 15:
                WindowInfoTracker.Companion companion = WindowInfoTracker.Companion.a;
                try {
                    ClassLoader classLoader = WindowInfoTracker.class.getClassLoader();
                    // A null class loader leaves both the provider and the component null, so the
                    // case returns obj, which is still null.
                    SafeWindowLayoutComponentProvider safeWindowLayoutComponentProvider = classLoader != null ? new SafeWindowLayoutComponentProvider(classLoader, new ConsumerAdapter(classLoader)) : null;
                    WindowLayoutComponent component = safeWindowLayoutComponentProvider != null ? safeWindowLayoutComponentProvider.a() : null;
                    if (component != null) {
                        // A second ConsumerAdapter is built from the same class loader for the
                        // backend, apart from the one given to the provider.
                        ConsumerAdapter consumerAdapter = new ConsumerAdapter(classLoader);
                        // Picks the newest backend the vendor level allows: 9 or more gives Api9,
                        // 6 to 8 gives Api6, 2 to 5 gives Api2, and 1 gives Api1. Any other level
                        // returns Api0 at once. Example: level 7 yields
                        // ExtensionWindowBackendApi6.
                        int vendorApiLevel = ExtensionsUtil.a();
                        if (vendorApiLevel >= 9) {
                            obj = new ExtensionWindowBackendApi9(component, consumerAdapter);
                        } else if (vendorApiLevel >= 6) {
                            obj = new ExtensionWindowBackendApi6(component, consumerAdapter);
                        } else if (vendorApiLevel >= 2) {
                            obj = new ExtensionWindowBackendApi2(component, consumerAdapter);
                        } else if (vendorApiLevel == 1) {
                            obj = new ExtensionWindowBackendApi1(component, consumerAdapter);
                        } else {
                            return new ExtensionWindowBackendApi0();
                        }
                    }
                    return obj;
                } catch (Throwable th2) {
                    return null;
                }
            // The remaining cases only forward to static methods of the imported service classes,
            // and their results and exceptions pass through unchanged.
            case 16:
                return com.inmobi.media.a90.c();
            case 17:
                return com.inmobi.media.a90.d();
            case 18:
                return com.inmobi.media.cn.b();
            case 19:
                return com.moloco.sdk.acm.http.b.b();
            case 20:
                return com.moloco.sdk.acm.http.c.a();
            case 21:
                return com.moloco.sdk.acm.services.e.g();
            case 22:
                return A.a();
            case 23:
                return com.moloco.sdk.internal.d.c();
            case 24:
                return com.moloco.sdk.internal.error.crash.anr.a.a();
            case 25:
                return com.moloco.sdk.internal.error.crash.anr.d.a();
            case 26:
                return com.moloco.sdk.internal.error.crash.data.b.a();
            case 27:
                return com.moloco.sdk.internal.error.crash.delivery.g.a();
            case 28:
                return com.moloco.sdk.internal.error.crash.delivery.g.b();
            default:
                return com.moloco.sdk.internal.error.crash.f.a();
        }
    }
}
