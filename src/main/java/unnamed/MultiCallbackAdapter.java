/*
 * One class implements many single-method callback interfaces, each forwarding to a handler call
 * on the target stored at construction. invoke, onActivityResult, onFailure and onSuccess choose
 * their handler by kind. The other methods ignore kind and cast target to the single type they
 * expect. Callers must pair kind and target with the interface through which the object will be
 * called, since a mismatch surfaces as a ClassCastException. postRequest also sends a
 * gzip-compressed JSON batch by HTTP POST and turns the status and body into a TransportResponse.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.arch.core.util.Function;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.unity3d.ads.adplayer.AndroidWebViewContainer;
import com.unity3d.ads.core.data.datasource.AndroidAppSetIdDataSource;
import com.ellelin.mobile.api.altpayment.AltPaymentActivity;
import com.ellelin.mobile.api.altpayment.AndroidAltPaymentApi;
import com.ellelin.mobile.api.device.AndroidDeviceApi;
import com.ellelin.mobile.api.device.AndroidDeviceApiProtocol;
import com.ellelin.mobile.api.device.DeviceApiProtocol;
import com.ellelin.mobile.api.facebook.AndroidFacebookApi;
import com.ellelin.mobile.api.facebook.AndroidFacebookApiProtocol;
import com.ellelin.mobile.api.facebook.FacebookApiProtocol;
import com.ellelin.mobile.api.firebase.AndroidFirebaseAnalyticsApi;
import com.ellelin.mobile.api.firebase.InstallationIdListener;
import com.ellelin.mobile.api.gcommerce.AndroidGCommerceApi;
import com.ellelin.mobile.api.helpshift.AndroidHelpShiftProtocol;
import com.ellelin.mobile.api.helpshift.AndroidHelpshiftInitializer;
import com.ellelin.mobile.api.helpshift.HelpShiftProtocol;
import com.ellelin.mobile.api.inappupdates.AndroidInAppUpdatesApi;
import com.ellelin.mobile.api.inappupdates.RequestAppUpdateInfoListener;
import com.ellelin.mobile.api.inappupdates.ResumeImmediateUpdateOnAppStartCallback;
import com.ellelin.mobile.api.tracking.AgeRangeAvailabilityHandler;
import com.ellelin.mobile.api.tracking.agerange.AgeRangeApi;
import com.ellelin.mobile.api.video.AndroidVideoPlayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Which method runs depends on the interface under which the caller registered the instance, not
 * on kind alone.
 */
public final class MultiCallbackAdapter
implements OnSuccessListener,
ActivityResultCallback,
AndroidDeviceApiProtocol.Supplier,
OnCompleteListener,
AndroidHelpShiftProtocol.Supplier,
OnFailureListener,
OnApplyWindowInsetsListener,
Function,
DecoderOutputBuffer.Owner,
AndroidFacebookApiProtocol.Supplier,
SuccessContinuation,
DefaultTrackSelector.TrackInfo.Factory,
RequirementsWatcher.Listener,
androidx.media3.exoplayer.scheduler.RequirementsWatcher.Listener,
ListenerSet.Event {
    /**
     * Read only by the methods that switch on it. Single-purpose methods such as apply, create and
     * getDeviceApi ignore it.
     */
    public final int kind;
    /**
     * Untyped receiver for every callback. Each method casts it to the type its handler needs.
     */
    public final Object target;

    public MultiCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Casts target to NativeAdContext and the input to m5, then returns the result of the native
     * ad class's static u.
     */
    @Override
    public final Object apply(Object input) {
        return AppLovinNativeAdImpl.u((NativeAdContext)this.target, (com.applovin.impl.m5)input);
    }

    /**
     * Track info factory for DefaultTrackSelector. target holds the selector Parameters. The
     * renderer index, track group and per-format support flags pass through to
     * DefaultTrackSelector.a unchanged.
     */
    @Override
    public final List create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        return DefaultTrackSelector.a((DefaultTrackSelector.Parameters)this.target, rendererIndex, trackGroup, formatSupport);
    }

    /**
     * Converts the stored AndroidDeviceApi through toProtocol on every call rather than caching
     * the result.
     */
    @Override
    public final DeviceApiProtocol getDeviceApi() {
        return AndroidDeviceApi.toProtocol((AndroidDeviceApi)this.target);
    }

    @Override
    public final void invoke(Object listener) {
        int currentKind = this.kind;
        Object currentTarget = this.target;
        // Kinds 21 to 28 each forward target to one Player.Listener method. Kinds 24 and 25 both
        // call onCues, with a List and a CueGroup respectively. Kind 26 reads the metadata from
        // field P of the player's field a instead of using target directly.
        switch (currentKind) {
            case 28: {
                DeviceInfo info = (DeviceInfo)currentTarget;
                ((Player.Listener)listener).onDeviceInfoChanged(info);
                return;
            }
            case 27: {
                Metadata metadata2 = (Metadata)currentTarget;
                ((Player.Listener)listener).onMetadata(metadata2);
                return;
            }
            case 26: {
                com.google.android.exoplayer2.a player = (com.google.android.exoplayer2.a)currentTarget;
                ((Player.Listener)listener).onMediaMetadataChanged(player.a.P);
                return;
            }
            case 25: {
                CueGroup cueGroup = (CueGroup)currentTarget;
                ((Player.Listener)listener).onCues(cueGroup);
                return;
            }
            case 24: {
                List list = (List)currentTarget;
                ((Player.Listener)listener).onCues(list);
                return;
            }
            case 23: {
                TrackSelectionParameters parameters = (TrackSelectionParameters)currentTarget;
                ((Player.Listener)listener).onTrackSelectionParametersChanged(parameters);
                return;
            }
            case 22: {
                AudioAttributes audioAttributes = (AudioAttributes)currentTarget;
                ((Player.Listener)listener).onAudioAttributesChanged(audioAttributes);
                return;
            }
            case 21: {
                MediaMetadata metadata = (MediaMetadata)currentTarget;
                ((Player.Listener)listener).onMediaMetadataChanged(metadata);
                return;
            }
        }
        // Every kind not listed above treats target as a VideoSize, so those kinds must carry one.
        VideoSize videoSize = (VideoSize)currentTarget;
        ((Player.Listener)listener).onVideoSizeChanged(videoSize);
    }

    @Override
    public final void onActivityResult(Object output) {
        int currentKind = this.kind;
        Object currentTarget = this.target;
        // Kinds 6 and 2 receive an ActivityResult for the commerce and alternative payment APIs.
        // Kind 1 instead receives a plain Integer result code for the payment activity.
        switch (currentKind) {
            case 6: {
                ActivityResult result = (ActivityResult)output;
                AndroidGCommerceApi.handleActivityResult((AndroidGCommerceApi)currentTarget, (ActivityResult)result);
                return;
            }
            case 2: {
                ActivityResult result = (ActivityResult)output;
                AndroidAltPaymentApi.handleActivityResult((AndroidAltPaymentApi)currentTarget, (ActivityResult)result);
                return;
            }
            case 1: {
                Integer resultCode = (Integer)output;
                AltPaymentActivity.handleResult((AltPaymentActivity)currentTarget, resultCode);
                return;
            }
        }
        // Every other kind routes an ActivityResult to the video player.
        ActivityResult result = (ActivityResult)output;
        AndroidVideoPlayer.handleActivityResult((AndroidVideoPlayer)currentTarget, (ActivityResult)result);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Returns whatever insets the container's static b produces for this view.
        return AndroidWebViewContainer.b((AndroidWebViewContainer)this.target, view, windowInsetsCompat);
    }

    @Override
    public final void onComplete(Task task) {
        // Passes the finished installation id Task to the stored listener whether it succeeded or
        // failed; no outcome check happens here.
        AndroidFirebaseAnalyticsApi.onInstallationIdComplete((InstallationIdListener)this.target, task);
    }

    @Override
    public final void onFailure(Exception e) {
        int currentKind = this.kind;
        Object currentTarget = this.target;
        // Kind 9 reports a failed request for app update info. Every other kind reports the
        // failure to the resume-on-start callback.
        switch (currentKind) {
            case 9: {
                AndroidInAppUpdatesApi.notifyRequestAppUpdateInfoFailure((RequestAppUpdateInfoListener)currentTarget, e);
                return;
            }
        }
        AndroidInAppUpdatesApi.notifyResumeImmediateUpdateFailure((ResumeImmediateUpdateOnAppStartCallback)currentTarget, e);
    }

    @Override
    public final void onRequirementsStateChanged(androidx.media3.exoplayer.scheduler.RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        // Media3 variant that forwards the watcher and its not-met requirement flags to
        // DownloadManager.a.
        DownloadManager.a((DownloadManager)this.target, requirementsWatcher, notMetRequirements);
    }

    @Override
    public final void onSuccess(Object value) {
        int currentKind = this.kind;
        Object currentTarget = this.target;
        // Kind 0 hands an AgeRangeResult to the age range availability handler. Every other kind
        // passes the raw value to the app set id continuation.
        switch (currentKind) {
            case 0: {
                AgeRangeResult ageRangeResult = (AgeRangeResult)value;
                AgeRangeApi.onAvailabilitySuccess((AgeRangeAvailabilityHandler)currentTarget, ageRangeResult);
                return;
            }
        }
        AndroidAppSetIdDataSource.a((AppSetIdContinuation)currentTarget, value);
    }

    @Override
    public final void releaseOutputBuffer(DecoderOutputBuffer decoderOutputBuffer) {
        ((OutputBufferDecoder)this.target).releaseOutputBuffer((DecodedOutputBuffer)decoderOutputBuffer);
    }

    /**
     * Returns an already completed Task whose result is the stored target, so this continuation
     * adds no asynchronous step.
     */
    @Override
    public final Task then(Object value) {
        ContinuationResult currentTarget = (ContinuationResult)this.target;
        ContinuationInput data = (ContinuationInput)value;
        return Tasks.forResult(currentTarget);
    }

    /**
     * Sends one batch upload and maps each outcome to a TransportResponse. Connection failures
     * become 500, and encoding or write failures become 400. Redirects carry the Location URL,
     * other non-200 codes pass through, and a 200 carries the wait time parsed from the body. An
     * IOException raised while reading the status or response is not caught and propagates to the
     * caller.
     */
    public final TransportResponse postRequest(TransportRequest request) throws IOException {
        TransportBackend backend = (TransportBackend)this.target;
        URL url = (URL)request.url;
        String tag = ProactiveSupport.getTag("CctTransportBackend");
        // Level 4 is Log.INFO, so the URL is logged only when info logging is enabled for the tag.
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
        // Allows 30 seconds to connect and 130 seconds to read the reply.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(130000);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically, so 301, 302 and 307 reach the check below and
        // are returned with their Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        // The body is sent as gzip-compressed JSON, and a gzip reply is accepted and decoded
        // further down.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String)request.apiKey;
        // The key header is sent only when the request carries a key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Closing the gzip stream at the end of this block writes its trailer before the
        // connection stream closes. A ConnectException or UnknownHostException is caught before
        // the broader IOException handler.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            JsonDataEncoder encoder = backend.dataEncoder;
            LogRequestBatch body = (LogRequestBatch)request.body;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipStream));
            JsonEncoderConfig config = (JsonEncoderConfig)encoder.config;
            // Builds the encoding context from the encoder's configured object and value encoders,
            // its fallback encoder and its null-value setting.
            JsonEncoderContext context = new JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            context.add(body);
            context.finish();
            // Pushes buffered characters down into the gzip stream before the block closes it.
            context.jsonWriter.flush();
        }
        catch (ConnectException | UnknownHostException e) {
            // Failures to resolve the host or open the connection are reported as status 500, with
            // no redirect and zero wait.
            ProactiveSupport.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportResponse(500, null, 0L);
        }
        catch (EncodeFailureException | IOException e) {
            // Encoding errors, and any other I/O error while opening or writing the body, are
            // reported as status 400.
            ProactiveSupport.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportResponse(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = ProactiveSupport.getTag("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        ProactiveSupport.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        ProactiveSupport.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only these three redirect codes are returned with a URL, built from the Location header.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new TransportResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        // Any other non-200 status, including other 2xx codes, is returned as is, with zero wait
        // and the body left unread.
        if (responseCode != 200) {
            return new TransportResponse(responseCode, null, 0L);
        }
        // The body is unzipped only when the reply's Content-Encoding is exactly gzip; otherwise
        // it is read raw.
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream)
                     : inputStream) {
            // Only nextRequestWaitMillis is kept from the parsed reply.
            long nextRequestWaitMillis = BackendResponse.parse(new BufferedReader(new InputStreamReader(responseStream))).nextRequestWaitMillis;
            return new TransportResponse(responseCode, null, nextRequestWaitMillis);
        }
    }

    @Override
    public final void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        // Same as the media3 overload above, but for the ExoPlayer 2 watcher and DownloadManager,
        // calling b instead of a.
        com.google.android.exoplayer2.offline.DownloadManager.b((com.google.android.exoplayer2.offline.DownloadManager)this.target, requirementsWatcher, notMetRequirements);
    }

    @Override
    public final FacebookApiProtocol getFacebookApi() {
        // Returns target itself as the protocol, with no conversion, unlike getDeviceApi.
        return (AndroidFacebookApi)this.target;
    }

    @Override
    public final HelpShiftProtocol get() {
        // Passes the stored protocol through supplyProtocol and returns the result.
        return AndroidHelpshiftInitializer.supplyProtocol((HelpShiftProtocol)this.target);
    }
}
