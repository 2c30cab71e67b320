/*
 * Performs one of many unrelated deferred calls, picked by the integer kind given at construction,
 * with target and argument as its operands. run() casts both fields to the types its branch
 * expects and then either delegates to a single library method or does the work inline, as the
 * player-update, completion-source, text-observer and seek-map branches do. Nothing is checked
 * when the object is built, so a kind paired with objects of the wrong types fails with
 * ClassCastException only when run() executes. The fields are final, so each instance always
 * performs the same call.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;
import androidx.room.MultiInstanceInvalidationClient$callback$1;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.ExoPlayerImplInternal$PlaybackInfoUpdate;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.MediaPeriodId;
import com.google.android.exoplayer2.source.ads.ServerSideAdInsertionMediaSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.NetworkTypeObserver;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.inmobi.ads.InMobiBanner;
import com.mbridge.msdk.out.strategy.component.NativeComponentStrategy;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.InitializationListener;
import com.unity3d.services.core.properties.SdkProperties;
import com.vungle.ads.internal.persistence.FilePreferences;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DispatchingRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own case and every other value,
     * negatives included, falls to the default branch.
     */
    public final int kind;
    /**
     * Receiver or first operand of the chosen call; its expected type depends on kind and is only
     * enforced by the cast inside run().
     */
    public final Object target;
    /**
     * Second operand of the chosen call, also cast per kind; for kinds 6 and 9 it is the
     * TaskCompletionSource that run() completes.
     */
    public final Object argument;

    public DispatchingRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DownloadHelper.c((DownloadHelper) this.target, (IOException) this.argument);
                return;
            case 1:
                DownloadHelper.e((DownloadHelper) this.target, (DownloadHelper.Callback) this.argument);
                return;
            case 2: {
                // Pushes the list returned by getCurrentDownloads on the manager's b field to the
                // DownloadService in a single call.
                com.google.android.exoplayer2.offline.d downloadManager = (com.google.android.exoplayer2.offline.d) this.target;
                ((DownloadService) this.argument).notifyDownloads(downloadManager.b.getCurrentDownloads());
                return;
            }
            case 3: {
                com.google.android.exoplayer2.d player = (com.google.android.exoplayer2.d) this.target;
                ExoPlayerImplInternal$PlaybackInfoUpdate update = (ExoPlayerImplInternal$PlaybackInfoUpdate) this.argument;
                int pendingOperationAcks = player.G -= update.operationAcks;
                if (update.positionDiscontinuity) {
                    player.H = update.discontinuityReason;
                    player.I = true;
                }
                if (update.hasPlayWhenReadyChangeReason) {
                    player.J = update.playWhenReadyChangeReason;
                }
                if (pendingOperationAcks == 0) {
                    Timeline newTimeline = update.playbackInfo.timeline;
                    // Moving from a non-empty to an empty timeline resets v0 to -1 and w0 to 0
                    // before the new info is applied.
                    if (!player.u0.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.v0 = -1;
                        player.w0 = 0L;
                    }
                    if (!newTimeline.isEmpty()) {
                        List timelines = Arrays.asList(((CompositeTimeline) newTimeline).timelines);
                        // The new timeline is cast to CompositeTimeline and must hold exactly one
                        // timeline per entry of n, otherwise checkState throws
                        // IllegalStateException; each entry then receives the timeline at the same
                        // index.
                        Assertions.checkState(timelines.size() == player.n.size());
                        for (int index = 0; index < timelines.size(); index++) {
                            ((MediaSourceTimelineHolder) player.n.get(index)).timeline = (Timeline) timelines.get(index);
                        }
                    }
                    boolean positionDiscontinuity = false;
                    long discontinuityPositionUs = -9223372036854775807L;
                    if (player.I) {
                        // A discontinuity counts only if the period id differs from u0's or the
                        // new start position differs from u0's position.
                        positionDiscontinuity = !update.playbackInfo.periodId.equals(player.u0.periodId)
                                || update.playbackInfo.startPositionUs != player.u0.positionUs;
                        if (positionDiscontinuity) {
                            // For a non-ad period in a non-empty timeline the period's
                            // getPositionInWindowUs is added to the start position; e.g.
                            // -1,000,000 plus 3,000,000 gives 2,000,000. Ads and empty timelines
                            // keep the raw start position.
                            if (!newTimeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                                PlaybackSnapshot playbackInfo = update.playbackInfo;
                                MediaPeriodId periodId = playbackInfo.periodId;
                                long startPositionUs = playbackInfo.startPositionUs;
                                Object periodUid = periodId.periodUid;
                                Timeline.Period period = player.m;
                                // Fills the player's m Period in place, so that object is
                                // overwritten on every call that reaches this line.
                                newTimeline.getPeriodByUid(periodUid, period);
                                discontinuityPositionUs = period.getPositionInWindowUs() + startPositionUs;
                            } else {
                                discontinuityPositionUs = update.playbackInfo.startPositionUs;
                            }
                        }
                    }
                    player.I = false;
                    player.x(update.playbackInfo, 1, player.J, false, positionDiscontinuity, player.H, discontinuityPositionUs, -1, false);
                }
                return;
            }
            case 4:
                ((IntentHandler) this.target).handleIntent((Intent) this.argument);
                return;
            case 5:
                FilePreferences.a((File) this.target, (HashMap) this.argument);
                return;
            case 6: {
                FirebaseMessaging messaging = (FirebaseMessaging) this.target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                // Any Exception from a() fails the task instead of escaping run(); an Error is not
                // caught and still propagates.
                try {
                    taskCompletionSource.setResult(messaging.a());
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                }
                return;
            }
            case 7: {
                String tag = (String) this.target;
                Violation violation = (Violation) this.argument;
                FragmentStrictMode.Policy policy = FragmentStrictMode.a;
                // Logs the violation with the tag, then throws it, so the thread running this kind
                // ends with that violation unless its caller catches it.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in ".concat(tag), violation);
                throw violation;
            }
            case 8:
                ((PendingContinuation) this.target).resumeUndispatched((TaskDispatcher) this.argument, Unit.INSTANCE);
                return;
            case 9: {
                ResultProducer producer = (ResultProducer) this.target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                try {
                    // Same completion pattern as kind 6, with produce() supplying the result.
                    taskCompletionSource.setResult(producer.produce());
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                }
                return;
            }
            case 10:
                InMobiBanner.a((InMobiBanner) this.target, (Function0) this.argument);
                return;
            case 11: {
                JobService jobInfoSchedulerService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.argument;
                int ignored = JobInfoSchedulerService.a;
                // wantsReschedule is false, so the job is reported finished without asking the
                // scheduler to run it again.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            }
            case 12:
                MaxFullscreenAdImpl.p((MaxFullscreenAdImpl) this.target, (Long) this.argument);
                return;
            case 13:
                MaxFullscreenAdImpl.b.d((MaxFullscreenAdImpl.b) this.target, (MaxAd) this.argument);
                return;
            case 14:
                MaxFullscreenAdImpl.b.e((MaxFullscreenAdImpl.b) this.target, (com.applovin.impl.g3) this.argument);
                return;
            case 15:
                MediationServiceImpl.b.a((MediationServiceImpl.b) this.target, (MaxAd) this.argument);
                return;
            case 16: {
                View view = (View) this.target;
                ViewTextObserver observer = (ViewTextObserver) this.argument;
                // Does nothing when CrashGuard has disabled ViewTextObserver; otherwise any
                // Throwable from observe, Errors included, is handed to CrashGuard rather than
                // thrown.
                if (!CrashGuard.disabledClasses.contains(ViewTextObserver.class)) {
                    try {
                        // Only EditText views are observed; any other View is ignored silently.
                        if (view instanceof EditText) {
                            observer.observe(view);
                        }
                    } catch (Throwable e) {
                        CrashGuard.handleThrowable(ViewTextObserver.class, e);
                    }
                }
                return;
            }
            case 17: {
                String[] tables = (String[]) this.argument;
                int ignored = MultiInstanceInvalidationClient$callback$1.a;
                String[] observedArray = Arrays.copyOf(tables, tables.length);
                throw null;
            }
            case 18:
                NativeComponentStrategy.b((NativeComponentStrategy) this.target, (Exception) this.argument);
                return;
            case 19:
                NetworkTypeObserver.a((NetworkTypeObserver) this.target, (NetworkTypeObserver.Listener) this.argument);
                return;
            case 20:
                androidx.media3.common.util.NetworkTypeObserver.a((androidx.media3.common.util.NetworkTypeObserver) this.target, (androidx.media3.common.util.NetworkTypeObserver.Listener) this.argument);
                return;
            case 21:
                OfflineLicenseHelper.b((OfflineLicenseHelper) this.target, (OfflineLicenseRequest) this.argument);
                return;
            case 22:
                PreloadMediaSource.e((PreloadMediaSource) this.target, (androidx.media3.common.Timeline) this.argument);
                return;
            case 23: {
                com.google.android.exoplayer2.source.n mediaPeriod = (com.google.android.exoplayer2.source.n) this.target;
                SeekMap seekMap = (SeekMap) this.argument;
                // y receives the given seek map only while r is null, otherwise an unseekable map;
                // z still takes the given map's duration either way.
                mediaPeriod.y = mediaPeriod.r == null ? seekMap : new SeekMap.Unseekable(-9223372036854775807L);
                mediaPeriod.z = seekMap.getDurationUs();
                // A is true only when F is false and the duration equals Long.MIN_VALUE + 1; B
                // follows as 7 when A holds and 1 otherwise.
                mediaPeriod.A = (mediaPeriod.F || seekMap.getDurationUs() != -9223372036854775807L) ? false : true;
                mediaPeriod.B = mediaPeriod.A ? 7 : 1;
                // g is told the duration, the given map's own seekability and A, even when y holds
                // the unseekable map.
                mediaPeriod.g.onSourceInfoRefreshed(mediaPeriod.z, seekMap.isSeekable(), mediaPeriod.A);
                // e() runs only while v is false.
                if (!mediaPeriod.v) {
                    mediaPeriod.e();
                }
                return;
            }
            case 24:
                ((ResourcesCompat.FontCallback) this.target).c((Typeface) this.argument);
                return;
            case 25:
                // Kinds 25 and 26 hand the same String to different SdkProperties statics, chosen
                // by which listener interface the target is.
                SdkProperties.c((InitializationListener) this.target, (String) this.argument);
                return;
            case 26:
                SdkProperties.b((IUnityAdsInitializationListener) this.target, (String) this.argument);
                return;
            case 27:
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) this.target, (AdStateUpdate) this.argument);
                return;
            case 28: {
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper wrapper = (SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.target;
                WindowLayoutInfo value = (WindowLayoutInfo) this.argument;
                // Forwards the layout info to the wrapper's c consumer on whatever thread runs
                // this.
                wrapper.c.accept(value);
                return;
            }
            // Any kind outside 0 to 28 lands here, so an unexpected value is treated as a
            // SimpleBasePlayer update rather than rejected.
            default:
                SimpleBasePlayer.p((SimpleBasePlayer) this.target, (PlayerUpdateTask) this.argument);
                return;
        }
    }
}
