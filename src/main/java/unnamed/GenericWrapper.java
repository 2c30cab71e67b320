/*
 * Wraps one delegate object behind many unrelated interfaces, and the int type chosen at
 * construction decides which role an instance plays. Each interface method casts delegate to the
 * class that role expects and forwards to it, so calling a method meant for another role throws
 * ClassCastException. The roles include a 28-byte truncating digest over a Sha512Digest and a
 * Bundle reader for notification fields with gcm.n./gcm.notification. key fallback. Others are an
 * HTTP interceptor that maps 401 bodies to auth errors, a rope-balancing stack, forwarding for ad
 * view, Matroska, DASH and typeface callbacks, and static JSON helpers.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.facebook.ads.internal.api.AdComponentFrameLayout;
import com.facebook.ads.internal.api.AdComponentViewParentApi;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mkv.EbmlProcessor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.protobuf.ByteString;
import com.google.protobuf.RopeByteString;
import com.draratix.android.sdk.core.DraraTixErrors;
import com.draratix.android.sdk.placement.DraraTixShowListener;
import com.draratix.android.sdk.placement.Placement;
import com.draratix.android.sdk.utility.DraraTixLog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.MissingFormatArgumentException;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.inject.Provider;

import kotlin.ranges.IntRange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GenericWrapper implements DigestEngine, AdComponentViewParentApi, RequestInterceptor, TypefaceCallback, OnApplyWindowInsetsListener, InstanceFactory, Provider, LoaderErrorThrower, DraraTixShowListener, CallbackHandler, EbmlProcessor {
    /**
     * Role code set by each constructor: 5, 11, 20, 26 and 27 are fixed by the typed constructors,
     * 29 gets an ArrayDeque delegate, and toString and get() branch on 1 and 12.
     */
    public final int type;
    /**
     * The wrapped object, whose runtime class must match the role because methods cast it without
     * checks; the (int, boolean) constructor leaves it null.
     */
    public Object delegate;
    public static final long[] keyWords = {
            -8341449602262348382L, 8350123849800275158L, 2160240930085379202L, 7466358040605728719L,
            1111592415079452072L, 8638871050018654530L, 4583966954114332360L, 1230299281376055969L
    };
    /**
     * Volatile, so a write made on one thread is visible to readers on other threads.
     */
    public static volatile GenericWrapper sharedInstance;
    public static GenericWrapper sharedInstance2;
    public static final GenericWrapper defaultInstance;

    static {
        // Built through the constructor that sets no delegate, so the logging helpers below stay
        // silent until something assigns defaultInstance.delegate.
        defaultInstance = new GenericWrapper(2, false);
    }

    public GenericWrapper(Object obj, int i) {
        this.type = i;
        this.delegate = obj;
    }

    public GenericWrapper(int i, boolean z) {
        this.type = i;
    }

    /**
     * Copies the bundle, so later changes to the caller's bundle do not reach the notification
     * readers that use this wrapper.
     */
    public GenericWrapper(Bundle bundle) {
        this.type = 26;
        this.delegate = new Bundle(bundle);
    }

    /**
     * Type 27 holds the result of MapBuilderKt.toMutableCopy on params.values.
     */
    public GenericWrapper(ParamsHolder params) {
        this.type = 27;
        this.delegate = MapBuilderKt.toMutableCopy(params.values);
    }

    public static void logDebug(String str, Object... objArr) {
        // Reads the logger from the shared default instance on each call; a null delegate makes
        // the call a no-op.
        com.fyber.inneractive.sdk.ignite.p logger = (com.fyber.inneractive.sdk.ignite.p) defaultInstance.delegate;
        if (logger != null) logger.d(str, objArr);
    }

    /**
     * Same lookup as logDebug, at warning level.
     */
    public static void logWarning(String str, Object... objArr) {
        com.fyber.inneractive.sdk.ignite.p logger = (com.fyber.inneractive.sdk.ignite.p) defaultInstance.delegate;
        if (logger != null) logger.w(str, objArr);
    }

    /**
     * Returns null when the key is absent or when its value is not a JSON object; only the second
     * case is logged, through the JSONException.
     */
    public static JSONObject optJsonObject(String str, JSONObject jSONObject) {
        try {
            if (jSONObject.has(str)) return jSONObject.getJSONObject(str);
        } catch (JSONException e) {
            Log2.error("genricDataMngr", "Error in reading the json value for key ".concat(str), e);
        }
        return null;
    }

    /**
     * Unlike optJsonObject, a missing key or a read failure yields the empty string, not null.
     */
    public static String optJsonString(String str, JSONObject jSONObject) {
        try {
            if (jSONObject.has(str)) return jSONObject.getString(str);
        } catch (JSONException e) {
            Log2.error("genricDataMngr", "Error in reading the json value for key ".concat(str), e);
        }
        return "";
    }

    public static boolean isNotificationFlagSet(Bundle bundle) {
        // The flag counts as set only when either the short gcm.n.e key or its long
        // gcm.notification.e form holds exactly "1".
        return "1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    public static String stripGcmPrefix(String str) {
        // 6 is the length of "gcm.n.", so "gcm.n.title" becomes "title"; other keys, including
        // gcm.notification. ones, come back unchanged.
        return (!str.startsWith("gcm.n.")) ? str : str.substring(6);
    }

    public static GenericWrapper wrapRequest(RequestOptions options) {
        StorageCache cache = new StorageCache(19, new RequestOptions(), options);
        return new GenericWrapper(cache, 14);
    }

    @Override
    public final ApiResponse intercept(StorageCache cache) {
        // Runs the request first, then inspects only 401 responses; the body is cast to String, so
        // this interceptor expects text bodies.
        ApiResponse response = ((RequestExecutor) this.delegate).execute(cache);
        int i = response.statusCode;
        String str = (String) response.body;
        if (i == 401 && !ContinuationResumer.isNullOrEmpty(str)) {
            // The two known body texts are matched case-insensitively and turned into distinct
            // ApiException codes; an empty body or any other 401 text is returned to the caller as
            // a normal response.
            if ("missing user auth token".equalsIgnoreCase(str)) {
                throw ApiException.of(null, ErrorCode.AUTH_TOKEN_NOT_PROVIDED, null);
            } else if ("invalid user auth token".equalsIgnoreCase(str)) {
                throw ApiException.of(null, ErrorCode.INVALID_AUTH_TOKEN, null);
            }
        }
        return response;
    }

    @Override
    public final void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        // Forwards to the wrapped frame layout's own static helper; each view override below uses
        // a separate helper and passes the same arguments.
        AdComponentFrameLayout.access$801((AdComponentFrameLayout) this.delegate, view, i, layoutParams);
    }

    /**
     * EBML reader callbacks go straight to the wrapped MatroskaExtractor, with arguments and
     * exceptions unchanged.
     */
    @Override
    public final void binaryElement(int i, int i2, ExtractorInput extractorInput) throws IOException {
        ((MatroskaExtractor) this.delegate).binaryElement(i, i2, extractorInput);
    }

    @Override
    public final void bringChildToFront(View view) {
        AdComponentFrameLayout.access$501((AdComponentFrameLayout) this.delegate, view);
    }

    @Override
    public final byte[] digestBytes() {
        // Finishes the delegate digest first, then truncates the result.
        byte[] full = ((Sha512Digest) this.delegate).digestBytes();
        // keep only the first 28 bytes of the SHA-512 output
        IntRange range = RangeUtils.until(0, 28);
        // until(0, 28) spans 0..27, so copyOfRange gets start 0 and end 27 + 1 = 28. From a
        // 64-byte result, the first 28 bytes remain, matching getDigestLength.
        return range.isEmpty() ? new byte[0] : ArrayUtils.copyOfRange(range.getFirst(), range.getLast() + 1, full);
    }

    @Override
    public final void applyTypeface(Typeface typeface) {
        TextTypefaceHelper helper = (TextTypefaceHelper) this.delegate;
        // Recalculates only when updateTypeface reports a change, passing false to recalculate.
        if (helper.updateTypeface(typeface)) helper.recalculate(false);
    }

    @Override
    public final int getDigestLength() {
        // 28 bytes is 224 bits, the size digestBytes truncates to and the size writeDigest checks
        // against.
        return 28;
    }

    @Override
    public final void endMasterElement(int i) throws ParserException {
        ((MatroskaExtractor) this.delegate).endMasterElement(i);
    }

    @Override
    public final void floatElement(int i, double d) throws ParserException {
        ((MatroskaExtractor) this.delegate).floatElement(i, d);
    }

    @Override
    public final int writeDigest(byte[] bArr, int i, int i2) {
        byte[] digestBytes = digestBytes();
        // i2 is the room the caller grants; anything under 28 is refused rather than writing a
        // partial digest.
        if (i2 >= digestBytes.length) {
            // The array must also hold all 28 bytes from offset i; for example, a 40-byte array
            // accepts offsets up to 12.
            if (bArr.length - i >= digestBytes.length) {
                // Copies all 28 digest bytes into bArr starting at offset i and returns the count
                // written.
                ArrayUtils.copyInto(i, 0, digestBytes.length, digestBytes, bArr);
                return digestBytes.length;
            }
            Logger2.throwIllegalArgument("insufficient space in the output buffer to store the digest");
            return 0;
        }
        Logger2.throwIllegalArgument("partial digests not returned");
        return 0;
    }

    @Override
    public final Object get() {
        // Type 12 builds a new ContextService on each call from the executor's context; every
        // other type treats delegate as a Provider of a Context and returns its package name.
        switch (this.type) {
            case 12:
                Context context = (Context) ((TaskExecutor) this.delegate).context;
                ServiceHelper serviceHelper = new ServiceHelper(11);
                ServiceOptions serviceOptions = new ServiceOptions();
                return new ContextService(8, context, serviceHelper, serviceOptions);
            default:
                String packageName = ((Context) ((Provider) this.delegate).get()).getPackageName();
                // A null package name is reported through Logger2.throwNullPointer, because this
                // provider must not return null.
                if (packageName == null) {
                    Logger2.throwNullPointer("Cannot return null from a non-@Nullable @Provides method");
                    packageName = null;
                }
                return packageName;
        }
    }

    @Override
    public final int getElementType(int i) {
        return ((MatroskaExtractor) this.delegate).getElementType(i);
    }

    @Override
    public final Object newInstance() {
        // Delegate must be a no-argument constructor, and each call makes a new instance.
        Constructor constructor = (Constructor) this.delegate;
        try {
            return constructor.newInstance();
        } catch (InstantiationException e) {
            // A class that cannot be instantiated, such as an abstract one, surfaces as an
            // unchecked RuntimeException whose message names the constructor.
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
        } catch (InvocationTargetException e2) {
            String str = "Failed to invoke " + constructor + " with no args";
            // Unwraps the exception thrown inside the constructor and hands that cause, not the
            // reflection wrapper, to ReflectionErrors.rethrow.
            Throwable targetException = e2.getTargetException();
            ReflectionErrors.rethrow(str, targetException);
            return null;
        } catch (IllegalAccessException e3) {
            // Access failures go to Logger2.throwUnexpected.
            Logger2.throwUnexpected(e3);
            return null;
        }
    }

    @Override
    public final void integerElement(int i, long j) throws ParserException {
        ((MatroskaExtractor) this.delegate).integerElement(i, j);
    }

    @Override
    public final boolean isLevel1Element(int i) {
        return ((MatroskaExtractor) this.delegate).isLevel1Element(i);
    }

    /**
     * Returns null when the cache holds no snapshot for the entry's key once the edit is
     * completed.
     */
    public final SnapshotHandle fetchFromCache() throws IOException {
        CacheSnapshot snapshot;
        CacheEditor editor = (CacheEditor) this.delegate;
        DiskCache diskCache = (DiskCache) editor.cache;
        // Completing the edit and reading the key happen under the cache's lock, with
        // complete(true) first, so the read comes after this edit and no other thread synchronized
        // on the cache can change the entry in between.
        synchronized (diskCache) {
            editor.complete(true);
            snapshot = diskCache.get(((CacheEntry) editor.entry).key);
        }
        return snapshot != null ? new SnapshotHandle(snapshot) : null;
    }

    /**
     * Feeds a ByteString into the delegate ArrayDeque, which serves as a stack of rope pieces
     * whose sizes grow toward the bottom, so only the type-29 instance fits. Balanced pieces are
     * merged against the top of the stack, and unbalanced ropes are split into their halves.
     */
    public final void pushRope(ByteString byteString) {
        if (byteString.isBalanced()) {
            int size = byteString.size();
            int[] minLengths = RopeByteString.minLengthByDepth;
            int binarySearch = Arrays.binarySearch(minLengths, size);
            // A miss returns -(insertion point) - 1, so this yields insertion point - 1, the
            // deepest index whose min length is at most size; for example, a result of -4 gives
            // index 2.
            if (binarySearch < 0) binarySearch = -(binarySearch + 1) - 1;
            int c = RopeByteString.minLength(binarySearch + 1);
            ArrayDeque arrayDeque = (ArrayDeque) this.delegate;
            // If the top piece is at least the min length one depth up, the new piece is pushed
            // unchanged and the stack keeps its size ordering.
            if (arrayDeque.isEmpty() || ((ByteString) arrayDeque.peek()).size() >= c) {
                arrayDeque.push(byteString);
                return;
            }
            int c2 = RopeByteString.minLength(binarySearch);
            ByteString byteString2 = (ByteString) arrayDeque.pop();
            // Pops and joins every stacked piece shorter than the min length for this piece's
            // depth. Each popped piece holds earlier bytes, so it becomes the left side, which
            // keeps byte order.
            while (!arrayDeque.isEmpty() && ((ByteString) arrayDeque.peek()).size() < c2) {
                ByteString byteString3 = (ByteString) arrayDeque.pop();
                byteString2 = new RopeByteString(byteString3, byteString2);
            }
            // Earlier merged bytes go on the left and the new piece on the right.
            RopeByteString rope = new RopeByteString(byteString2, byteString);
            // Keeps absorbing the top piece while it is shorter than the min length one depth
            // above the growing rope's total length, then pushes the result.
            while (!arrayDeque.isEmpty()) {
                int size2 = rope.totalLength;
                int binarySearch2 = Arrays.binarySearch(minLengths, size2);
                if (binarySearch2 < 0) binarySearch2 = -(binarySearch2 + 1) - 1;
                int c3 = RopeByteString.minLength(binarySearch2 + 1);
                if (((ByteString) arrayDeque.peek()).size() >= c3) break;
                ByteString byteString4 = (ByteString) arrayDeque.pop();
                rope = new RopeByteString(byteString4, rope);
            }
            arrayDeque.push(rope);
        } else if (byteString instanceof RopeByteString) {
            RopeByteString rope = (RopeByteString) byteString;
            pushRope(rope.left);
            pushRope(rope.right);
        } else {
            // Any other unbalanced ByteString class is reported through
            // Logger2.throwUnexpectedType.
            Class<?> cls = byteString.getClass();
            Logger2.throwUnexpectedType(cls, "Has a new type of ByteString been created? Found ");
        }
    }

    @Override
    public final void maybeThrowError() throws IOException {
        // The loader's own error is checked before the stored manifest error, so a loader failure
        // takes precedence when both are present.
        DashMediaSource dashMediaSource = (DashMediaSource) this.delegate;
        dashMediaSource.loader.maybeThrowError();
        IOException iOException = dashMediaSource.manifestFatalError;
        if (iOException != null) throw iOException;
    }

    public final boolean getBoolean(String str) {
        String notificationParam = getNotificationParam(str);
        // Accepts "1" or any case of "true"; a missing key gives null, which parseBoolean reads as
        // false.
        return "1".equals(notificationParam) || Boolean.parseBoolean(notificationParam);
    }

    public final Integer getInteger(String str) {
        Integer valueOf;
        String notificationParam = getNotificationParam(str);
        // A missing or empty value gives null without logging; only values that fail to parse are
        // logged, so "12a" logs and returns null.
        if (TextUtils.isEmpty(notificationParam)) return null;
        try {
            valueOf = Integer.valueOf(Integer.parseInt(notificationParam));
        } catch (NumberFormatException unused) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripGcmPrefix(str) + "(" + notificationParam + ") into an int");
            valueOf = null;
        }
        return valueOf;
    }

    @Override
    public final void onAdClosed(Placement placement, boolean z) {
        // Forwards the hide to the MAX listener after logging the finished flag; the flag itself
        // is not passed on.
        DraraTixLog.d("DraraTixMaxAdapter", "Interstitial ad hidden with finished state: " + z + " for placement: " + placement.getName());
        ((MaxInterstitialAdapterListener) this.delegate).onInterstitialAdHidden();
    }

    @Override
    public final void onAdDisplayError(Placement placement, DraraTixErrors draraTixErrors) {
        // MAX gets the generic UNSPECIFIED code. The DraraTix error's ordinal and name travel along
        // as the third-party code and message.
        MaxAdapterError errorObject = new MaxAdapterError(MaxAdapterError.UNSPECIFIED.getErrorCode(), "Ad Display Failed", draraTixErrors.ordinal(), draraTixErrors.name());
        DraraTixLog.d("DraraTixMaxAdapter", "Interstitial failed to display with error: " + errorObject + ", for placement: " + placement.getName());
        ((MaxInterstitialAdapterListener) this.delegate).onInterstitialAdDisplayFailed(errorObject);
    }

    @Override
    public final void onAdImpression(Placement placement) {
        // This impression callback is what reports the interstitial as displayed to MAX;
        // onAdStarted below only logs.
        DraraTixLog.d("DraraTixMaxAdapter", "Interstitial did track impression: " + placement.getName());
        ((MaxInterstitialAdapterListener) this.delegate).onInterstitialAdDisplayed();
    }

    @Override
    public final void onAdStarted(Placement placement) {
        DraraTixLog.d("DraraTixMaxAdapter", "Interstitial did show: " + placement.getName());
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Keeps the incoming insets only when the toolbar layout fits system windows, and stores
        // null otherwise.
        CollapsingToolbarLayout ctl = (CollapsingToolbarLayout) this.delegate;
        WeakHashMap weakHashMap = ViewCompat.a;
        boolean fitsSystemWindows = ctl.getFitsSystemWindows();
        WindowInsetsCompat insets = null;
        if (fitsSystemWindows) {
            insets = windowInsetsCompat;
        }
        // Requests a relayout only when the stored insets actually change; Objects.equals handles
        // the null case.
        if (!Objects.equals(ctl.y, insets)) {
            ctl.y = insets;
            ctl.requestLayout();
        }
        return windowInsetsCompat.c();
    }

    @Override
    public final void onAttachedToWindow() {
        // Lifecycle and measuring callbacks go to the frame layout's own helpers, one per
        // callback.
        AdComponentFrameLayout.access$201((AdComponentFrameLayout) this.delegate);
    }

    @Override
    public final void onDetachedFromWindow() {
        AdComponentFrameLayout.access$301((AdComponentFrameLayout) this.delegate);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        AdComponentFrameLayout.access$101((AdComponentFrameLayout) this.delegate, i, i2);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        AdComponentFrameLayout.access$701((AdComponentFrameLayout) this.delegate, changedView, visibility);
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        AdComponentFrameLayout.access$601((AdComponentFrameLayout) this.delegate, z);
    }

    public final JSONArray getJsonArray(String str) {
        String notificationParam = getNotificationParam(str);
        // An empty or missing value yields null, and malformed JSON is logged and also yields
        // null, so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(notificationParam)) return null;
        try {
            return new JSONArray(notificationParam);
        } catch (JSONException unused) {
            Log.w("NotificationParams", "Malformed JSON for key " + stripGcmPrefix(str) + ": " + notificationParam + ", falling back to default");
            return null;
        }
    }

    /**
     * Builds the unread-count message from the JSON stored under notification_content: str selects
     * the template, and the value under "placeholder" is replaced by the count. For example,
     * template "You have {n} messages", placeholder "{n}" and i = 3 give "You have 3 messages".
     */
    public final String buildUnreadCountText(int i, String str) {
        StorageCache cache = (StorageCache) this.delegate;
        String content = ((StorageWrapper) cache.first).getString("notification_content");
        JSONObject jSONObject = null;
        if (!ContinuationResumer.isNullOrEmpty(content)) {
            try {
                jSONObject = new JSONObject(content);
            } catch (Exception e) {
                Log2.error("genricDataMngr", "Error in reading unread count notification content", e);
            }
        }
        // Missing or unparsable content falls back to the fixed default text, as does a missing
        // template or placeholder key below.
        if (jSONObject == null) {
            return "You have new messages";
        }
        try {
            return jSONObject.getString(str).replace(jSONObject.getString("placeholder"), String.valueOf(i));
        } catch (Exception e2) {
            Log2.error("genricDataMngr", "Error in constructing unread count string", e2);
            return "You have new messages";
        }
    }

    /**
     * Resolves text in order: a literal value under str2, then a string resource named by
     * str2_loc_key in package str, formatted with str2_loc_args when that array exists. Returns
     * null whenever a step fails, so the caller can use its own default.
     */
    public final String getLocalizedString(String str, Resources resources, String str2) {
        String notificationParam = getNotificationParam(str2);
        if (!TextUtils.isEmpty(notificationParam)) return notificationParam;
        String notificationParam2 = getNotificationParam(str2.concat("_loc_key"));
        if (TextUtils.isEmpty(notificationParam2)) return null;
        int identifier = resources.getIdentifier(notificationParam2, "string", str);
        // getIdentifier returns 0 when no such resource exists.
        if (identifier == 0) {
            Log.w("NotificationParams", new StringBuilder(stripGcmPrefix(str2.concat("_loc_key"))).append(" resource not found: ").append(str2).append(" Default value will be used.").toString());
            return null;
        }
        JSONArray jsonArray = getJsonArray(str2.concat("_loc_args"));
        String[] strArr = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            String[] strArr2 = new String[length];
            // optString does not throw, so a non-string entry is converted to text instead of
            // aborting the loop.
            for (int i = 0; i < length; ++i) strArr2[i] = jsonArray.optString(i);
            strArr = strArr2;
        }
        // Without args, the resource is returned unformatted.
        if (strArr == null) return resources.getString(identifier);
        try {
            return resources.getString(identifier, (Object[]) strArr);
        } catch (MissingFormatArgumentException e) {
            Log.w("NotificationParams", "Missing format argument for " + stripGcmPrefix(str2) + ": " + Arrays.toString(strArr) + " Default value will be used.", e);
            return null;
        }
    }

    @Override
    public final void reset() {
        ((Sha512Digest) this.delegate).reset();
    }

    /**
     * Looks up str as given. Only when it is absent and starts with gcm.n. does it try the
     * gcm.notification. form, e.g. gcm.n.title, then gcm.notification.title. If neither exists,
     * the original key is read and returns null.
     */
    public final String getNotificationParam(String str) {
        Bundle bundle = (Bundle) this.delegate;
        if (!bundle.containsKey(str) && str.startsWith("gcm.n.")) {
            String replace = !str.startsWith("gcm.n.") ? str : str.replace("gcm.n.", "gcm.notification.");
            if (bundle.containsKey(replace)) str = replace;
        }
        return bundle.getString(str);
    }

    @Override
    public final void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        AdComponentFrameLayout.access$001((AdComponentFrameLayout) this.delegate, layoutParams);
    }

    @Override
    public final void setMeasuredDimension(int i, int i2) {
        AdComponentFrameLayout.access$401((AdComponentFrameLayout) this.delegate, i, i2);
    }

    @Override
    public final void startMasterElement(int i, long j, long j2) throws ParserException {
        ((MatroskaExtractor) this.delegate).startMasterElement(i, j, j2);
    }

    @Override
    public final void stringElement(int i, String str) throws ParserException {
        ((MatroskaExtractor) this.delegate).stringElement(i, str);
    }

    @Override
    public final String toString() {
        int i = this.type;
        // Type 1 reports the name of the truncated digest; other roles use Object's default.
        return (i == 1) ? "SHA-512/224" : super.toString();
    }

    public final Bundle filterBundle() {
        Bundle bundle = (Bundle) this.delegate;
        Bundle bundle2 = new Bundle(bundle);
        // Iterates the original keys while removing from the copy, so the set being iterated is
        // never modified.
        for (String str : bundle.keySet()) {
            // Keeps only keys starting with google.c.a. plus the "from" key; for example,
            // {google.c.a.e, from, title} leaves the first two.
            if (!str.startsWith("google.c.a.")) {
                if (!str.equals("from")) bundle2.remove(str);
            }
        }
        return bundle2;
    }

    @Override
    public final void update(byte[] bArr, int i, int i2) {
        ((Sha512Digest) this.delegate).update(bArr, i, i2);
    }

    @Override
    public final void addView(View view) {
        AdComponentFrameLayout.access$901((AdComponentFrameLayout) this.delegate, view);
    }

    @Override
    public final void addView(View view, int i) {
        AdComponentFrameLayout.access$1001((AdComponentFrameLayout) this.delegate, view, i);
    }

    @Override
    public final void addView(View view, ViewGroup.LayoutParams layoutParams) {
        AdComponentFrameLayout.access$1101((AdComponentFrameLayout) this.delegate, view, layoutParams);
    }

    @Override
    public final void addView(View view, int i, int i2) {
        AdComponentFrameLayout.access$1201((AdComponentFrameLayout) this.delegate, view, i, i2);
    }

    @Override
    public final void maybeThrowError(int i) throws IOException {
        // Same check order as the no-argument form, with i passed to the loader.
        DashMediaSource dashMediaSource = (DashMediaSource) this.delegate;
        dashMediaSource.loader.maybeThrowError(i);
        IOException iOException = dashMediaSource.manifestFatalError;
        if (iOException != null) throw iOException;
    }

    public GenericWrapper(MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        this.type = 20;
        this.delegate = maxInterstitialAdapterListener;
    }

    public GenericWrapper(WrappedTarget target) {
        this.type = 5;
        this.delegate = target;
    }

    public GenericWrapper(WrappedSource source) {
        this.type = 11;
        this.delegate = source;
    }

    /**
     * Type 29 gets an ArrayDeque, the stack pushRope expects; every other code gets a HashSet.
     */
    public GenericWrapper(int i) {
        this.type = i;
        if (i != 29) {
            this.delegate = new HashSet();
        } else {
            this.delegate = new ArrayDeque();
        }
    }
}
