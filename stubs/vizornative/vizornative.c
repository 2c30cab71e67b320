/*
 * Stand-in for vizornative, the game's native engine and renderer, which is not in the repository.
 * It holds no game logic. It gives one JNI function for each `native` method of the built classes:
 * calls into the engine (start, frames, lifecycle) answer neutral values; calls that carry a result
 * to the engine print one line through Java's System.out:
 *     vizornative: Class.method(arg, ...)
 * numbers and strings as they are, byte arrays as length and hex (e.g. 3:0a0b0c), null as null.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *buf; size_t len, cap; } Str;

static void put(Str *s, const char *text, size_t n) {
    if (s->len + n + 1 > s->cap) {
        s->cap = (s->len + n + 1) * 2;
        s->buf = realloc(s->buf, s->cap);
    }
    memcpy(s->buf + s->len, text, n);
    s->len += n;
    s->buf[s->len] = 0;
}

static void puts_(Str *s, const char *text) { put(s, text, strlen(text)); }

static void put_object(JNIEnv *env, Str *s, jobject o) {
    if (o == NULL) { puts_(s, "null"); return; }
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jmethodID toString = (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallObjectMethod(env, o, toString);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    puts_(s, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

static void put_bytes(JNIEnv *env, Str *s, jbyteArray a) {
    if (a == NULL) { puts_(s, "null"); return; }
    jsize n = (*env)->GetArrayLength(env, a);
    jbyte *bytes = (*env)->GetByteArrayElements(env, a, NULL);
    char num[32];
    snprintf(num, sizeof num, "%d:", (int) n);
    puts_(s, num);
    for (jsize i = 0; i < n; i++) {
        snprintf(num, sizeof num, "%02x", (unsigned char) bytes[i]);
        put(s, num, 2);
    }
    (*env)->ReleaseByteArrayElements(env, a, bytes, JNI_ABORT);
}

/*
 * Prints "vizornative: <name>(<args>)". Each letter of `types` takes one argument:
 * I int, J long, Z boolean, F float (passed as double), D double, S string, B byte array, O any object.
 */
__attribute__((unused)) static void report(JNIEnv *env, const char *name, const char *types, ...) {
    Str s = {0};
    char num[64];
    va_list ap;
    puts_(&s, "vizornative: ");
    puts_(&s, name);
    puts_(&s, "(");
    va_start(ap, types);
    for (const char *t = types; *t; t++) {
        if (t != types) puts_(&s, ", ");
        switch (*t) {
            case 'I': snprintf(num, sizeof num, "%d", va_arg(ap, int)); puts_(&s, num); break;
            case 'J': snprintf(num, sizeof num, "%lld", (long long) va_arg(ap, jlong)); puts_(&s, num); break;
            case 'Z': puts_(&s, va_arg(ap, int) ? "true" : "false"); break;
            case 'F':
            case 'D': snprintf(num, sizeof num, "%g", va_arg(ap, double)); puts_(&s, num); break;
            case 'B': put_bytes(env, &s, va_arg(ap, jbyteArray)); break;
            default: put_object(env, &s, va_arg(ap, jobject)); break;
        }
    }
    va_end(ap);
    puts_(&s, ")");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, s.buf);
    (*env)->CallVoidMethod(env, out, println, line);
    (*env)->DeleteLocalRef(env, line);
    free(s.buf);
}

/* String[] arguments print as [a, b] (java.util.Arrays.toString). */
static jstring string_array(JNIEnv *env, jobjectArray a) {
    if (a == NULL) return NULL;
    jclass arrays = (*env)->FindClass(env, "java/util/Arrays");
    jmethodID toString = (*env)->GetStaticMethodID(env, arrays, "toString", "([Ljava/lang/Object;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, arrays, toString, a);
}

/* core */
/* NativeApp: the engine's lifecycle and frames. Each event that reaches the engine prints its line;
 * the queries (crash counter, ABI, thread ids) answer neutral values. */
#define NA(name) Java_com_ellelin_mobile_android_NativeApp_##name
#define NA_EVENT(name) JNIEXPORT void JNICALL NA(name)(JNIEnv *env, jclass c) { report(env, "NativeApp." #name, ""); }
NA_EVENT(callPerformGc)
NA_EVENT(incrementCrashCounter)
NA_EVENT(onCanvasCreated)
NA_EVENT(onDraw)
NA_EVENT(onLowMemory)
NA_EVENT(onPause)
NA_EVENT(onResume)
NA_EVENT(onStart)
NA_EVENT(onStop)
NA_EVENT(onSuspend)
NA_EVENT(onUnpause)
NA_EVENT(onUpdate)
JNIEXPORT jint JNICALL NA(getCrashCounter)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL NA(getMainThreadId)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL NA(getThreadId)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL NA(getLibraryAbi)(JNIEnv *env, jclass c) {
#if defined(__aarch64__)
    return (*env)->NewStringUTF(env, "arm64-v8a");
#elif defined(__x86_64__)
    return (*env)->NewStringUTF(env, "x86_64");
#elif defined(__i386__)
    return (*env)->NewStringUTF(env, "x86");
#else
    return (*env)->NewStringUTF(env, "armeabi-v7a");
#endif
}
JNIEXPORT void JNICALL NA(setCrashCounterFileDir)(JNIEnv *env, jclass c, jbyteArray dir, jint length) {
    report(env, "NativeApp.setCrashCounterFileDir", "BI", dir, length);
}

/* AndroidUserInteractionApiProtocol: input and text reaching the engine's listeners. */
#define UI(name) Java_com_ellelin_mobile_api_interaction_AndroidUserInteractionApiProtocol_##name
JNIEXPORT void JNICALL UI(InputListener_1onFinished)(JNIEnv *env, jclass c, jlong p, jlong ctx, jstring text) {
    report(env, "AndroidUserInteractionApiProtocol.InputListener_onFinished", "JJS", p, ctx, text);
}
JNIEXPORT void JNICALL UI(InputListener_1onTextChanged)(JNIEnv *env, jclass c, jlong p, jlong ctx, jstring text) {
    report(env, "AndroidUserInteractionApiProtocol.InputListener_onTextChanged", "JJS", p, ctx, text);
}
JNIEXPORT void JNICALL UI(MotionEventListener_1onMotionEvent)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray data) {
    report(env, "AndroidUserInteractionApiProtocol.MotionEventListener_onMotionEvent", "JJB", p, ctx, data);
}

/* platform */
/* AndroidSystemToolsProtocol: listener callbacks carry results back. */
#define SYS(name) Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_##name
JNIEXPORT void JNICALL SYS(RequestRatingListener_1onShown)(JNIEnv *env, jclass c, jlong p, jlong ctx, jboolean shown) {
    report(env, "AndroidSystemToolsProtocol.RequestRatingListener_onShown", "JJZ", p, ctx, (int) shown);
}
JNIEXPORT void JNICALL SYS(QuickActionListener_1onFetchQuickAction)(JNIEnv *env, jclass c, jlong p, jlong ctx, jstring id, jbyteArray info) {
    report(env, "AndroidSystemToolsProtocol.QuickActionListener_onFetchQuickAction", "JJSB", p, ctx, id, info);
}
JNIEXPORT void JNICALL SYS(DialogResultListener_1onDialogFinished)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray result) {
    report(env, "AndroidSystemToolsProtocol.DialogResultListener_onDialogFinished", "JJB", p, ctx, result);
}
JNIEXPORT void JNICALL SYS(PermissionListener_1onPermissionDenied)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray permission, jstring error) {
    report(env, "AndroidSystemToolsProtocol.PermissionListener_onPermissionDenied", "JJBS", p, ctx, permission, error);
}
JNIEXPORT void JNICALL SYS(PermissionListener_1onPermissionGranted)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray permission) {
    report(env, "AndroidSystemToolsProtocol.PermissionListener_onPermissionGranted", "JJB", p, ctx, permission);
}
JNIEXPORT void JNICALL SYS(MemoryUsageListener_1onMemoryUsageUpdated)(JNIEnv *env, jclass c, jlong p, jlong ctx, jint mb) {
    report(env, "AndroidSystemToolsProtocol.MemoryUsageListener_onMemoryUsageUpdated", "JJI", p, ctx, mb);
}
JNIEXPORT void JNICALL SYS(LogListener_1onError)(JNIEnv *env, jclass c, jlong p, jlong ctx, jstring error) {
    report(env, "AndroidSystemToolsProtocol.LogListener_onError", "JJS", p, ctx, error);
}
JNIEXPORT void JNICALL SYS(LogListener_1onSuccess)(JNIEnv *env, jclass c, jlong p, jlong ctx, jstring logName) {
    report(env, "AndroidSystemToolsProtocol.LogListener_onSuccess", "JJS", p, ctx, logName);
}
JNIEXPORT void JNICALL SYS(PlatformServicesCallback_1onFinished)(JNIEnv *env, jclass c, jlong p, jlong ctx, jboolean result) {
    report(env, "AndroidSystemToolsProtocol.PlatformServicesCallback_onFinished", "JJZ", p, ctx, (int) result);
}

/* AndroidNetworkApiProtocol: responses, downloads, connectivity and DNS answers. */
#define NET(name) Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_##name
JNIEXPORT void JNICALL NET(DownloadProgressListener_1progressError)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray error) {
    report(env, "AndroidNetworkApiProtocol.DownloadProgressListener_progressError", "JJB", p, ctx, error);
}
JNIEXPORT void JNICALL NET(DownloadProgressListener_1progressFinish)(JNIEnv *env, jclass c, jlong p, jlong ctx) {
    report(env, "AndroidNetworkApiProtocol.DownloadProgressListener_progressFinish", "JJ", p, ctx);
}
JNIEXPORT void JNICALL NET(DownloadProgressListener_1progressStart)(JNIEnv *env, jclass c, jlong p, jlong ctx, jlong length) {
    report(env, "AndroidNetworkApiProtocol.DownloadProgressListener_progressStart", "JJJ", p, ctx, length);
}
JNIEXPORT void JNICALL NET(DownloadProgressListener_1progressUpdate)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray bytes) {
    report(env, "AndroidNetworkApiProtocol.DownloadProgressListener_progressUpdate", "JJB", p, ctx, bytes);
}
JNIEXPORT void JNICALL NET(DownloadToFileListener_1progressError)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray error) {
    report(env, "AndroidNetworkApiProtocol.DownloadToFileListener_progressError", "JJB", p, ctx, error);
}
JNIEXPORT void JNICALL NET(DownloadToFileListener_1progressFinish)(JNIEnv *env, jclass c, jlong p, jlong ctx) {
    report(env, "AndroidNetworkApiProtocol.DownloadToFileListener_progressFinish", "JJ", p, ctx);
}
JNIEXPORT void JNICALL NET(DownloadToFileListener_1progressStart)(JNIEnv *env, jclass c, jlong p, jlong ctx, jlong length) {
    report(env, "AndroidNetworkApiProtocol.DownloadToFileListener_progressStart", "JJJ", p, ctx, length);
}
JNIEXPORT void JNICALL NET(DownloadToFileListener_1progressUpdate)(JNIEnv *env, jclass c, jlong p, jlong ctx, jlong bytes) {
    report(env, "AndroidNetworkApiProtocol.DownloadToFileListener_progressUpdate", "JJJ", p, ctx, bytes);
}
JNIEXPORT void JNICALL NET(HostDNSResolverListener_1onFailed)(JNIEnv *env, jclass c, jlong p, jlong ctx, jstring message) {
    report(env, "AndroidNetworkApiProtocol.HostDNSResolverListener_onFailed", "JJS", p, ctx, message);
}
JNIEXPORT void JNICALL NET(HostDNSResolverListener_1onResolved)(JNIEnv *env, jclass c, jlong p, jlong ctx, jstring address) {
    report(env, "AndroidNetworkApiProtocol.HostDNSResolverListener_onResolved", "JJS", p, ctx, address);
}
JNIEXPORT void JNICALL NET(HttpResponseHandler_1handle)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray response) {
    report(env, "AndroidNetworkApiProtocol.HttpResponseHandler_handle", "JJB", p, ctx, response);
}
JNIEXPORT void JNICALL NET(HttpResponseHandler_1onFailed)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray error) {
    report(env, "AndroidNetworkApiProtocol.HttpResponseHandler_onFailed", "JJB", p, ctx, error);
}
JNIEXPORT void JNICALL NET(NetworkStateListener_1onConnectivityStatusChanged)(JNIEnv *env, jclass c, jlong p, jlong ctx, jboolean available) {
    report(env, "AndroidNetworkApiProtocol.NetworkStateListener_onConnectivityStatusChanged", "JJZ", p, ctx, (int) available);
}
/* downloader.Downloader: an HTTP body streamed to the engine (length, each chunk, finish, or error). */
#define DL(name) Java_com_ellelin_mobile_downloader_Downloader_##name
JNIEXPORT void JNICALL DL(native_1progressStart)(JNIEnv *env, jobject self, jlong p, jlong h, jlong length) {
    report(env, "Downloader.native_progressStart", "JJJ", p, h, length);
}
JNIEXPORT void JNICALL DL(native_1progressUpdate)(JNIEnv *env, jobject self, jlong p, jlong h, jbyteArray data) {
    report(env, "Downloader.native_progressUpdate", "JJB", p, h, data);
}
JNIEXPORT void JNICALL DL(native_1progressFinish)(JNIEnv *env, jobject self, jlong p, jlong h) {
    report(env, "Downloader.native_progressFinish", "JJ", p, h);
}
JNIEXPORT void JNICALL DL(native_1progressError)(JNIEnv *env, jobject self, jlong p, jlong h, jint error, jstring message) {
    report(env, "Downloader.native_progressError", "JJIS", p, h, error, message);
}
/* utils.AsyncDispatcher: the worker pool runs the engine's task; the line shows it ran. */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_utils_AsyncDispatcher_execute(JNIEnv *env, jclass c, jlong func) {
    report(env, "AsyncDispatcher.execute", "J", func);
}
/* AndroidDeviceApiProtocol: display metrics, media volume and orientation changes. */
#define DEV(name) Java_com_ellelin_mobile_api_device_AndroidDeviceApiProtocol_##name
JNIEXPORT void JNICALL DEV(DisplayMetricsChangedListener_1onDisplayMetricsChanged)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray metrics) {
    report(env, "AndroidDeviceApiProtocol.DisplayMetricsChangedListener_onDisplayMetricsChanged", "JJB", p, ctx, metrics);
}
JNIEXPORT void JNICALL DEV(MediaVolumeStateListener_1onMediaVolumeStateChanged)(JNIEnv *env, jclass c, jlong p, jlong ctx, jboolean on) {
    report(env, "AndroidDeviceApiProtocol.MediaVolumeStateListener_onMediaVolumeStateChanged", "JJZ", p, ctx, (int) on);
}
JNIEXPORT void JNICALL DEV(DeviceOrientationListener_1onDeviceOrientationChanged)(JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray old, jbyteArray new_) {
    report(env, "AndroidDeviceApiProtocol.DeviceOrientationListener_onDeviceOrientationChanged", "JJBB", p, ctx, old, new_);
}

/* billing */
/* AndroidBillingProtocol: every listener callback carries one serialized result back. */
#define BILLING_RESULT(listener, method) \
    JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_billing_AndroidBillingProtocol_##listener##_1##method( \
            JNIEnv *env, jclass c, jlong p, jlong ctx, jbyteArray result) { \
        report(env, "AndroidBillingProtocol." #listener "_" #method, "JJB", p, ctx, result); \
    }
BILLING_RESULT(InnerInitializationListener, onFinished)
BILLING_RESULT(RefundRequestListener, onFinished)
BILLING_RESULT(ProductsDetailsListener, onFinished)
BILLING_RESULT(NotValidatedPurchasesListener, onFinished)
BILLING_RESULT(PendingPurchasesStatusListener, onStatusUpdated)
BILLING_RESULT(PaymentListener, onPaymentUpdated)
BILLING_RESULT(PaymentsRestoreListener, onFinished)
BILLING_RESULT(BillingCommonHandler, onFinished)
BILLING_RESULT(ActiveSubscriptionsListener, onFinished)
BILLING_RESULT(OpenUrlListener, onFinished)
BILLING_RESULT(MicrosoftStoreIdKeyRequestHandler, onFinished)
BILLING_RESULT(BillingLocationCallback, onFinished)
BILLING_RESULT(EligibilityForExternalBillingProgramCallback, onFinished)
BILLING_RESULT(ExternalTransactionTokenCallback, onFinished)
BILLING_RESULT(LaunchExternalLinkCallback, onFinished)
/* AndroidGCommerceProtocol and AndroidAltPaymentProtocol: the web offer's and the payment page's outcome. */
#define GCOM(name) Java_com_ellelin_mobile_api_gcommerce_AndroidGCommerceProtocol_##name
JNIEXPORT void JNICALL GCOM(IGCommerceListener_1onPurchased)(JNIEnv *env, jclass c, jlong p, jlong ctx) {
    report(env, "AndroidGCommerceProtocol.IGCommerceListener_onPurchased", "JJ", p, ctx);
}
JNIEXPORT void JNICALL GCOM(IGCommerceListener_1onError)(JNIEnv *env, jclass c, jlong p, jlong ctx, jstring error) {
    report(env, "AndroidGCommerceProtocol.IGCommerceListener_onError", "JJS", p, ctx, error);
}
#define ALTPAY(name) Java_com_ellelin_mobile_api_altpayment_AndroidAltPaymentProtocol_##name
JNIEXPORT void JNICALL ALTPAY(IAltPaymentListener_1onPurchased)(JNIEnv *env, jclass c, jlong p, jlong ctx) {
    report(env, "AndroidAltPaymentProtocol.IAltPaymentListener_onPurchased", "JJ", p, ctx);
}
JNIEXPORT void JNICALL ALTPAY(IAltPaymentListener_1onError)(JNIEnv *env, jclass c, jlong p, jlong ctx) {
    report(env, "AndroidAltPaymentProtocol.IAltPaymentListener_onError", "JJ", p, ctx);
}
/* The old billing listener wrappers (NativeInApp*Listener, NativeSubscriptionsListener). */
#define OLDBILL(cls, name) Java_com_ellelin_mobile_api_billing_##cls##_##name
JNIEXPORT void JNICALL OLDBILL(NativeInAppDetailsListener, NativeonFailure)(JNIEnv *env, jclass c, jlong p, jstring description, jint status) {
    report(env, "NativeInAppDetailsListener.NativeonFailure", "JSI", p, description, status);
}
JNIEXPORT void JNICALL OLDBILL(NativeInAppDetailsListener, NativeonSuccess)(JNIEnv *env, jclass c, jlong p, jobjectArray ids, jobjectArray prices) {
    report(env, "NativeInAppDetailsListener.NativeonSuccess", "JSS", p, string_array(env, ids), string_array(env, prices));
}
JNIEXPORT void JNICALL OLDBILL(NativeInAppPaymentListener, NativeonFailure)(JNIEnv *env, jclass c, jlong p, jstring description, jint status) {
    report(env, "NativeInAppPaymentListener.NativeonFailure", "JSI", p, description, status);
}
JNIEXPORT void JNICALL OLDBILL(NativeInAppPaymentListener, NativeonSuccess)(JNIEnv *env, jclass c, jlong p, jstring productId, jstring orderId, jstring payload) {
    report(env, "NativeInAppPaymentListener.NativeonSuccess", "JSSS", p, productId, orderId, payload);
}
JNIEXPORT void JNICALL OLDBILL(NativeInAppRestoreListener, NativeonFailure)(JNIEnv *env, jclass c, jlong p, jstring description, jint status) {
    report(env, "NativeInAppRestoreListener.NativeonFailure", "JSI", p, description, status);
}
JNIEXPORT void JNICALL OLDBILL(NativeInAppRestoreListener, NativeonSuccess)(JNIEnv *env, jclass c, jlong p) {
    report(env, "NativeInAppRestoreListener.NativeonSuccess", "J", p);
}
JNIEXPORT void JNICALL OLDBILL(NativeSubscriptionsListener, native_1onSubscriptionsFailure)(JNIEnv *env, jclass c, jlong p, jstring description, jint status) {
    report(env, "NativeSubscriptionsListener.native_onSubscriptionsFailure", "JSI", p, description, status);
}
JNIEXPORT void JNICALL OLDBILL(NativeSubscriptionsListener, native_1onSubscriptionsSuccess)(JNIEnv *env, jclass c, jlong p, jobjectArray pairs) {
    report(env, "NativeSubscriptionsListener.native_onSubscriptionsSuccess", "JS", p, string_array(env, pairs));
}

/* advertising */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_InitializationListener_1onError(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2, jstring a3) {
    report(env, "AndroidAdvertisingProtocol.InitializationListener_onError", "JJBS", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_InitializationListener_1onInitialized(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    report(env, "AndroidAdvertisingProtocol.InitializationListener_onInitialized", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_AdInfoListener_1onAdLoaded(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidAdvertisingProtocol.AdInfoListener_onAdLoaded", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_AdInfoListener_1onAdInfoChanged(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidAdvertisingProtocol.AdInfoListener_onAdInfoChanged", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_AdRevenueListener_1onAdRevenueEmpty(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    report(env, "AndroidAdvertisingProtocol.AdRevenueListener_onAdRevenueEmpty", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_AdRevenueListener_1onAdRevenueReceived(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidAdvertisingProtocol.AdRevenueListener_onAdRevenueReceived", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_OfferListener_1onOffersAvailable(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2, jbyteArray a3) {
    report(env, "AndroidAdvertisingProtocol.OfferListener_onOffersAvailable", "JJBB", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_OfferListener_1onOffersNotAvailable(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2, jbyteArray a3) {
    report(env, "AndroidAdvertisingProtocol.OfferListener_onOffersNotAvailable", "JJBB", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_OfferListener_1onOffersError(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2, jstring a3, jbyteArray a4, jbyteArray a5) {
    report(env, "AndroidAdvertisingProtocol.OfferListener_onOffersError", "JJBSBB", a0, a1, a2, a3, a4, a5);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_VideoListener_1onVideoFinished(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidAdvertisingProtocol.VideoListener_onVideoFinished", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_VideoListener_1onVideoAborted(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidAdvertisingProtocol.VideoListener_onVideoAborted", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_VideoListener_1onVideoError(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2, jstring a3, jbyteArray a4, jbyteArray a5) {
    report(env, "AndroidAdvertisingProtocol.VideoListener_onVideoError", "JJBSBB", a0, a1, a2, a3, a4, a5);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_AdSettingsListener_1onIdfaReceived(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidAdvertisingProtocol.AdSettingsListener_onIdfaReceived", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_AdSettingsListener_1onAdTrackingReceived(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidAdvertisingProtocol.AdSettingsListener_onAdTrackingReceived", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_PlayableListener_1onWin(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidAdvertisingProtocol.PlayableListener_onWin", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_PlayableListener_1onLose(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidAdvertisingProtocol.PlayableListener_onLose", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdvertisingProtocol_PlayableListener_1onError(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2, jstring a3, jstring a4) {
    report(env, "AndroidAdvertisingProtocol.PlayableListener_onError", "JJBSS", a0, a1, a2, a3, a4);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallInitListener_1onFailure(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidOfferwallProtocol.OfferwallInitListener_onFailure", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallInitListener_1onSuccess(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    report(env, "AndroidOfferwallProtocol.OfferwallInitListener_onSuccess", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallInitListener_1onWarning(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidOfferwallProtocol.OfferwallInitListener_onWarning", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallRequestListener_1onFailure(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2, jint a3, jstring a4) {
    report(env, "AndroidOfferwallProtocol.OfferwallRequestListener_onFailure", "JJSIS", a0, a1, a2, a3, a4);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallRequestListener_1onSuccess(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidOfferwallProtocol.OfferwallRequestListener_onSuccess", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallShowListener_1onOfferwallClosed(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidOfferwallProtocol.OfferwallShowListener_onOfferwallClosed", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallShowListener_1onOfferwallNotReady(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidOfferwallProtocol.OfferwallShowListener_onOfferwallNotReady", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallUserIdListener_1onSetUserIdFailure(JNIEnv *env, jobject self, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidOfferwallProtocol.OfferwallUserIdListener_onSetUserIdFailure", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidOfferwallProtocol_OfferwallUserIdListener_1onSetUserIdSuccess(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    report(env, "AndroidOfferwallProtocol.OfferwallUserIdListener_onSetUserIdSuccess", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdQualityProtocol_AdQualityListener_1onInitSuccess(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    report(env, "AndroidAdQualityProtocol.AdQualityListener_onInitSuccess", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_advertising_AndroidAdQualityProtocol_AdQualityListener_1onInitFailed(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2, jstring a3) {
    report(env, "AndroidAdQualityProtocol.AdQualityListener_onInitFailed", "JJBS", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_playable_PlayableAdsApi_native_1onWin(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    report(env, "PlayableAdsApi.native_onWin", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_playable_PlayableAdsApi_native_1onLose(JNIEnv *env, jobject self, jlong a0, jlong a1) {
    report(env, "PlayableAdsApi.native_onLose", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_playable_PlayableAdsApi_native_1onWarning(JNIEnv *env, jobject self, jstring a0, jlong a1, jlong a2) {
    report(env, "PlayableAdsApi.native_onWarning", "SJJ", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_playable_PlayableAdsApi_native_1onError(JNIEnv *env, jobject self, jstring a0, jlong a1, jlong a2) {
    report(env, "PlayableAdsApi.native_onError", "SJJ", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_crosspromo_CrossPromoProvider_native_1campaignItemsResponse(JNIEnv *env, jobject self, jlong a0, jlong a1, jint a2, jbyteArray a3) {
    report(env, "CrossPromoProvider.native_campaignItemsResponse", "JJIB", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_crosspromo_CrossPromoProvider_native_1bannerImageResponse(JNIEnv *env, jobject self, jlong a0, jlong a1, jint a2, jint a3, jint a4, jint a5, jbyteArray a6) {
    report(env, "CrossPromoProvider.native_bannerImageResponse", "JJIIIIB", a0, a1, a2, a3, a4, a5, a6);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_crosspromo_CrossPromoProvider_native_1openProductResponse(JNIEnv *env, jobject self, jlong a0, jlong a1, jboolean a2) {
    report(env, "CrossPromoProvider.native_openProductResponse", "JJZ", a0, a1, (int) a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_MarketToolsProvider_advertising_1info_1callback(JNIEnv *env, jobject self, jlong a0, jstring a1, jboolean a2) {
    report(env, "MarketToolsProvider.advertising_info_callback", "JSZ", a0, a1, (int) a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_video_AndroidVideoPlayer_native_1videoResult(JNIEnv *env, jobject self, jstring a0, jstring a1) {
    report(env, "AndroidVideoPlayer.native_videoResult", "SS", a0, a1);
}

/* identity */
/* Identity bridges: each listener callback carries a result to the engine and prints its line
 * (pointer pair first, then the result). */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_AchievementProgressCallback_1onAchievementPercentProgress(JNIEnv *env, jclass c, jlong p, jlong x, jint a0) { report(env, "AndroidGameServicesProtocol.AchievementProgressCallback_onAchievementPercentProgress", "JJI", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_AchievementProgressCallback_1onError(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0, jstring a1) { report(env, "AndroidGameServicesProtocol.AchievementProgressCallback_onError", "JJBS", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_GameServicesListener_1onFail(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0, jstring a1) { report(env, "AndroidGameServicesProtocol.GameServicesListener_onFail", "JJBS", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_GameServicesListener_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x) { report(env, "AndroidGameServicesProtocol.GameServicesListener_onSuccess", "JJ", p, x); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_IsSignedInListener_1isSignedIn(JNIEnv *env, jclass c, jlong p, jlong x, jboolean a0) { report(env, "AndroidGameServicesProtocol.IsSignedInListener_isSignedIn", "JJZ", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_LeaderboardProgressCallback_1onProgressReceiveError(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0, jstring a1) { report(env, "AndroidGameServicesProtocol.LeaderboardProgressCallback_onProgressReceiveError", "JJBS", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_LeaderboardProgressCallback_1onProgressReceiveSuccess(JNIEnv *env, jclass c, jlong p, jlong x, jint a0) { report(env, "AndroidGameServicesProtocol.LeaderboardProgressCallback_onProgressReceiveSuccess", "JJI", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_PlatformAuthServiceListener_1onUserSignedIn(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0) { report(env, "AndroidGameServicesProtocol.PlatformAuthServiceListener_onUserSignedIn", "JJB", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_PlatformAuthServiceListener_1onUserSignedOut(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0) { report(env, "AndroidGameServicesProtocol.PlatformAuthServiceListener_onUserSignedOut", "JJB", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_SignInStatusListener_1onChanged(JNIEnv *env, jclass c, jlong p, jlong x, jboolean a0, jbyteArray a1) { report(env, "AndroidGameServicesProtocol.SignInStatusListener_onChanged", "JJZB", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_SignInStatusListener_1onDebugLog(JNIEnv *env, jclass c, jlong p, jlong x, jstring a0) { report(env, "AndroidGameServicesProtocol.SignInStatusListener_onDebugLog", "JJS", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_SignInStatusListener_1onFail(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0, jstring a1) { report(env, "AndroidGameServicesProtocol.SignInStatusListener_onFail", "JJBS", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_UserInfoListener_1onFailure(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0, jstring a1) { report(env, "AndroidGameServicesProtocol.UserInfoListener_onFailure", "JJBS", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_AndroidGameServicesProtocol_UserInfoListener_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0) { report(env, "AndroidGameServicesProtocol.UserInfoListener_onSuccess", "JJB", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_authentication_AndroidAuthenticationProtocol_AuthInitializationListener_1onInitialized(JNIEnv *env, jclass c, jlong p, jlong x) { report(env, "AndroidAuthenticationProtocol.AuthInitializationListener_onInitialized", "JJ", p, x); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_authentication_AndroidAuthenticationProtocol_OperationListener_1onFail(JNIEnv *env, jclass c, jlong p, jlong x, jstring a0, jbyteArray a1) { report(env, "AndroidAuthenticationProtocol.OperationListener_onFail", "JJSB", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_authentication_AndroidAuthenticationProtocol_OperationListener_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x) { report(env, "AndroidAuthenticationProtocol.OperationListener_onSuccess", "JJ", p, x); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_authentication_AndroidAuthenticationProtocol_SignInAvailabilityListener_1onComplete(JNIEnv *env, jclass c, jlong p, jlong x, jboolean a0) { report(env, "AndroidAuthenticationProtocol.SignInAvailabilityListener_onComplete", "JJZ", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_authentication_AndroidAuthenticationProtocol_SignInCredentialStateListener_1onFail(JNIEnv *env, jclass c, jlong p, jlong x, jstring a0, jbyteArray a1) { report(env, "AndroidAuthenticationProtocol.SignInCredentialStateListener_onFail", "JJSB", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_authentication_AndroidAuthenticationProtocol_SignInCredentialStateListener_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0) { report(env, "AndroidAuthenticationProtocol.SignInCredentialStateListener_onSuccess", "JJB", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_authentication_AndroidAuthenticationProtocol_SignInWithListener_1onFail(JNIEnv *env, jclass c, jlong p, jlong x, jstring a0, jbyteArray a1) { report(env, "AndroidAuthenticationProtocol.SignInWithListener_onFail", "JJSB", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_authentication_AndroidAuthenticationProtocol_SignInWithListener_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0) { report(env, "AndroidAuthenticationProtocol.SignInWithListener_onSuccess", "JJB", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_facebook_AndroidFacebookApiProtocol_DeepLinkListener_1onFetchDeepLink(JNIEnv *env, jclass c, jlong p, jlong x, jstring a0, jstring a1, jstring a2, jbyteArray a3) { report(env, "AndroidFacebookApiProtocol.DeepLinkListener_onFetchDeepLink", "JJSSSB", p, x, a0, a1, a2, a3); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_facebook_AndroidFacebookApiProtocol_DeepLinkListener_1onFetchDeferredDeepLink(JNIEnv *env, jclass c, jlong p, jlong x, jstring a0, jstring a1, jstring a2, jbyteArray a3) { report(env, "AndroidFacebookApiProtocol.DeepLinkListener_onFetchDeferredDeepLink", "JJSSSB", p, x, a0, a1, a2, a3); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_facebook_AndroidFacebookApiProtocol_InitListener_1onError(JNIEnv *env, jclass c, jlong p, jlong x, jstring a0, jstring a1) { report(env, "AndroidFacebookApiProtocol.InitListener_onError", "JJSS", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_facebook_AndroidFacebookApiProtocol_InitListener_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x) { report(env, "AndroidFacebookApiProtocol.InitListener_onSuccess", "JJ", p, x); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_facebook_AndroidFacebookApiProtocol_LoginListener_1onFail(JNIEnv *env, jclass c, jlong p, jlong x) { report(env, "AndroidFacebookApiProtocol.LoginListener_onFail", "JJ", p, x); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_facebook_AndroidFacebookApiProtocol_LoginListener_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x, jstring a0) { report(env, "AndroidFacebookApiProtocol.LoginListener_onSuccess", "JJS", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_facebook_AndroidFacebookApiProtocol_ProfileListener_1onChanged(JNIEnv *env, jclass c, jlong p, jlong x) { report(env, "AndroidFacebookApiProtocol.ProfileListener_onChanged", "JJ", p, x); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApi_AgeRangeAvailabilityHandler_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x, jboolean a0) { report(env, "AndroidTrackingApi.AgeRangeAvailabilityHandler_onSuccess", "JJZ", p, x, a0); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApi_AgeRangeAvailabilityHandler_1onFailure(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0, jstring a1) { report(env, "AndroidTrackingApi.AgeRangeAvailabilityHandler_onFailure", "JJBS", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApi_RequestAgeRangeHandler_1onSuccess(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0, jobject a1, jobject a2, jstring a3) { report(env, "AndroidTrackingApi.RequestAgeRangeHandler_onSuccess", "JJBOOS", p, x, a0, a1, a2, a3); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApi_RequestAgeRangeHandler_1onFailure(JNIEnv *env, jclass c, jlong p, jlong x, jbyteArray a0, jstring a1) { report(env, "AndroidTrackingApi.RequestAgeRangeHandler_onFailure", "JJBS", p, x, a0, a1); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_NativeSignInListener_NativeonSuccess(JNIEnv *env, jclass c, jlong p, jobjectArray a0) { report(env, "NativeSignInListener.NativeonSuccess", "JS", p, string_array(env, a0)); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_NativeSignInListener_NativeonInteractionRequired(JNIEnv *env, jclass c, jlong p) { report(env, "NativeSignInListener.NativeonInteractionRequired", "J", p); }
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_social_NativeSignInListener_NativeonFail(JNIEnv *env, jclass c, jlong p) { report(env, "NativeSignInListener.NativeonFail", "J", p); }

/* engagement */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_AuthorizationStatusCompletionHandler_1handleAuthorizationStatus(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidNotificationsProtocol.AuthorizationStatusCompletionHandler_handleAuthorizationStatus", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_LocalRegistrationListener_1onFail(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jstring a3) {
    report(env, "AndroidNotificationsProtocol.LocalRegistrationListener_onFail", "JJBS", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_LocalRegistrationListener_1onSuccess(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidNotificationsProtocol.LocalRegistrationListener_onSuccess", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_NotificationAppStartListener_1onStartFromNotification(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidNotificationsProtocol.NotificationAppStartListener_onStartFromNotification", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_NotificationUserInfoListener_1onSuccess(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidNotificationsProtocol.NotificationUserInfoListener_onSuccess", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_PreviewStatusCompletionHandler_1handlePreviewStatus(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidNotificationsProtocol.PreviewStatusCompletionHandler_handlePreviewStatus", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_RemoteRegistrationListener_1onFail(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jstring a3) {
    report(env, "AndroidNotificationsProtocol.RemoteRegistrationListener_onFail", "JJBS", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_RemoteRegistrationListener_1onSuccess(JNIEnv *env, jclass cls, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidNotificationsProtocol.RemoteRegistrationListener_onSuccess", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_ScheduleListener_1onFail(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jstring a3) {
    report(env, "AndroidNotificationsProtocol.ScheduleListener_onFail", "JJBS", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_ScheduleListener_1onSuccess(JNIEnv *env, jclass cls, jlong a0, jlong a1, jint a2) {
    report(env, "AndroidNotificationsProtocol.ScheduleListener_onSuccess", "JJI", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_notifications_AndroidNotificationsProtocol_SettingCompletionHandler_1handleSettingStatus(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidNotificationsProtocol.SettingCompletionHandler_handleSettingStatus", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftConversationHandler_1handleConversationError(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftConversationHandler_handleConversationError", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftConversationHandler_1handleConversationUpdate(JNIEnv *env, jclass cls, jlong a0, jlong a1, jboolean a2) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftConversationHandler_handleConversationUpdate", "JJZ", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftDelegate_1conversationEnded(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftDelegate_conversationEnded", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftDelegate_1didReceiveError(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jbyteArray a3) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftDelegate_didReceiveError", "JJBB", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftDelegate_1didReceiveNotification(JNIEnv *env, jclass cls, jlong a0, jlong a1, jint a2) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftDelegate_didReceiveNotification", "JJI", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftDelegate_1newConversationStarted(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftDelegate_newConversationStarted", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftDelegate_1sessionBegan(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftDelegate_sessionBegan", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftDelegate_1sessionEnded(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftDelegate_sessionEnded", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftDelegate_1userCompletedCustomerSatisfactionSurvey(JNIEnv *env, jclass cls, jlong a0, jlong a1, jint a2, jbyteArray a3) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey", "JJIB", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftDelegate_1userRepliedToConversation(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftDelegate_userRepliedToConversation", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftNotificationHandler_1handleNotificationCountUpdate(JNIEnv *env, jclass cls, jlong a0, jlong a1, jint a2) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftNotificationHandler_handleNotificationCountUpdate", "JJI", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_helpshift_AndroidHelpShiftProtocol_HelpShiftNotificationHandler_1handleNotificationError(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidHelpShiftProtocol.HelpShiftNotificationHandler_handleNotificationError", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_StartUpdateListener_1onFailed(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidInAppUpdatesProtocol.StartUpdateListener_onFailed", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_StartUpdateListener_1onNeedToRequestAppUpdateInfo(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidInAppUpdatesProtocol.StartUpdateListener_onNeedToRequestAppUpdateInfo", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_StartUpdateListener_1onPlayUpdateTypeIsNotAllowed(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidInAppUpdatesProtocol.StartUpdateListener_onPlayUpdateTypeIsNotAllowed", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_StartUpdateListener_1onSuccess(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidInAppUpdatesProtocol.StartUpdateListener_onSuccess", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_RequestAppUpdateInfoListener_1onFailure(JNIEnv *env, jclass cls, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidInAppUpdatesProtocol.RequestAppUpdateInfoListener_onFailure", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_RequestAppUpdateInfoListener_1onSuccess(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidInAppUpdatesProtocol.RequestAppUpdateInfoListener_onSuccess", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_ResumeImmediateUpdateOnAppStartCallback_1onResult(JNIEnv *env, jclass cls, jlong a0, jlong a1, jboolean a2) {
    report(env, "AndroidInAppUpdatesProtocol.ResumeImmediateUpdateOnAppStartCallback_onResult", "JJZ", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_InstallStateListener_1onStateUpdated(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2) {
    report(env, "AndroidInAppUpdatesProtocol.InstallStateListener_onStateUpdated", "JJB", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_UserActionsListener_1onFailureFlexibleUpdate(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidInAppUpdatesProtocol.UserActionsListener_onFailureFlexibleUpdate", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_UserActionsListener_1onFailureImmediateUpdate(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidInAppUpdatesProtocol.UserActionsListener_onFailureImmediateUpdate", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_UserActionsListener_1onUserAcceptedToInstallFlexibleUpdate(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidInAppUpdatesProtocol.UserActionsListener_onUserAcceptedToInstallFlexibleUpdate", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_UserActionsListener_1onUserAcceptedToInstallImmediateUpdate(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidInAppUpdatesProtocol.UserActionsListener_onUserAcceptedToInstallImmediateUpdate", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_UserActionsListener_1onUserDeclinedToInstallFlexibleUpdate(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidInAppUpdatesProtocol.UserActionsListener_onUserDeclinedToInstallFlexibleUpdate", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_inappupdates_AndroidInAppUpdatesProtocol_UserActionsListener_1onUserDeclinedToInstallImmediateUpdate(JNIEnv *env, jclass cls, jlong a0, jlong a1) {
    report(env, "AndroidInAppUpdatesProtocol.UserActionsListener_onUserDeclinedToInstallImmediateUpdate", "JJ", a0, a1);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_minigames_AndroidMiniGamesProtocol_IResultListener_1onWin(JNIEnv *env, jclass cls, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidMiniGamesProtocol.IResultListener_onWin", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_minigames_AndroidMiniGamesProtocol_IResultListener_1onError(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jstring a3, jstring a4) {
    report(env, "AndroidMiniGamesProtocol.IResultListener_onError", "JJBSS", a0, a1, a2, a3, a4);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_minigames_AndroidMiniGamesProtocol_IResultListener_1onLose(JNIEnv *env, jclass cls, jlong a0, jlong a1, jstring a2) {
    report(env, "AndroidMiniGamesProtocol.IResultListener_onLose", "JJS", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_NativeInternalDeepLinkListener_NativeonFetchDeepLink(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2, jstring a3, jobjectArray a4) {
    report(env, "NativeInternalDeepLinkListener.NativeonFetchDeepLink", "JSSSS", a0, a1, a2, a3, string_array(env, a4));
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_NativeInternalDeepLinkListener_NativeonFetchDeferredDeepLink(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2, jstring a3, jobjectArray a4) {
    report(env, "NativeInternalDeepLinkListener.NativeonFetchDeferredDeepLink", "JSSSS", a0, a1, a2, a3, string_array(env, a4));
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_consentmanagement_AndroidConsentManagementProtocol_ConsentSetupHandler_1onSuccess(JNIEnv *env, jclass cls, jlong a0, jlong a1, jboolean a2, jboolean a3, jstring a4) {
    report(env, "AndroidConsentManagementProtocol.ConsentSetupHandler_onSuccess", "JJZZS", a0, a1, a2, a3, a4);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_consentmanagement_AndroidConsentManagementProtocol_ConsentSetupHandler_1onFailure(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jstring a3) {
    report(env, "AndroidConsentManagementProtocol.ConsentSetupHandler_onFailure", "JJBS", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_consentmanagement_AndroidConsentManagementProtocol_OnConsentFormDismissedCallback_1onConsentFormDismissed(JNIEnv *env, jclass cls, jlong a0, jlong a1, jboolean a2, jstring a3, jbyteArray a4) {
    report(env, "AndroidConsentManagementProtocol.OnConsentFormDismissedCallback_onConsentFormDismissed", "JJZSB", a0, a1, a2, a3, a4);
}

