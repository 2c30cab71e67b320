/*
 * Builds the crash-report delivery objects by hand. createStore wraps the DAO from
 * CrashReportDb.Companion.getInstance in a local store and a repository. createReporter pairs such
 * a store with a PersistentTransport. createDelivery builds the send-pending use case from a
 * store, a network client set up from the resolved client config, an app-version supplier, a
 * network check, the coroutine dispatcher provider and an outcome recorder. The scheduler and
 * reporter factories live in volatile static fields that the setters can replace. Static methods
 * reach instance members through the singleton `instance`.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import com.moloco.sdk.acm.recorder.MetricsRecorder;
import com.moloco.sdk.internal.android_context.ApplicationContextHolder;
import com.moloco.sdk.internal.error.crash.CrashOutcomeRecorder;
import com.moloco.sdk.internal.error.crash.data.CrashReportRepository;
import com.moloco.sdk.internal.error.crash.data.CrashReportRepositoryImpl;
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb;
import com.moloco.sdk.internal.error.crash.data.local.LocalCrashReportStore;
import com.moloco.sdk.internal.error.crash.data.network.CrashReportEndpoint;
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetworkClient;
import com.moloco.sdk.internal.services.AppInfoProvider;
import com.moloco.sdk.internal.services.NetworkStatus;
import com.moloco.sdk.service_locator.ServiceLocator;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import unnamed.ClientConfig;
import unnamed.FailureResult;
import unnamed.LambdaGroup;
import unnamed.ResultLogger;
import unnamed.ResultSources;

/**
 * Manual wiring for crash report delivery. The scheduler and reporter factories can be replaced,
 * for example by tests.
 */
@StabilityInferred(parameters = 0)
public final class DeliveryModule {

    /**
     * Volatile, so a factory that setSchedulerFactory installs on one thread is seen by threads
     * that later read it through getSchedulerFactory.
     */
    @NotNull
    public static volatile Function1<? super Context, ? extends DeliveryScheduler> schedulerFactory = new LambdaGroup(14);
    @NotNull
    public static volatile Function1<? super Context, ? extends PendingReportSource> reporterFactory = new LambdaGroup(15);
    public static final int STABILITY_BITS = 8;

    /**
     * Each call creates a new PersistentTransport and a new repository for the given context;
     * nothing is cached between calls.
     */
    public static CrashReporter createReporter(Context context) {
        return new CrashReporter(
                new PersistentTransport(context),
                DeliveryModule.instance.createStore(context),
                null,
                4,
                null
        );
    }

    @NotNull
    public static SendPendingCrashReportsUseCaseImpl createDelivery(@NotNull Context context) {
        CrashReportEndpoint endpoint;
        // The network client gets an endpoint URL only when parsing returns an endpoint; otherwise
        // it receives null.
        return new SendPendingCrashReportsUseCaseImpl(
                DeliveryModule.instance.createStore(context),
                new CrashReportNetworkClient(
                        DeliveryModule.instance.resolveService(context),
                        (endpoint = CrashReportEndpoint.Companion.parse("")) != null ? endpoint.getUrl() : null,
                        null,
                        null,
                        12,
                        null
                ),
                new ServiceProvider2(context, 0),
                null,
                new NetworkAvailabilityCheck(new NetworkStatus(context)),
                ServiceLocator.Coroutines.INSTANCE.dispatcherProvider(),
                new ReportOutcomeRecorder(new CrashOutcomeRecorder(MetricsRecorder.Companion.withNoMediation())),
                8,
                null
        );
    }

    /**
     * Builds a new AppInfoProvider on every call and reads the version from the value its invoke
     * returns; ServiceProvider2 kind 0 calls this.
     */
    public static String getAppVersion(Context context) {
        AppInfoProvider provider = new AppInfoProvider(context);
        return provider.invoke().getAppVersion();
    }

    /** If the locator lookup fails, initializes the application context and looks it up again. */
    public final ClientConfig resolveService(Context context) {
        Object result;
        // The first lookup's failure is captured as a FailureResult instead of being thrown, so
        // the code below can retry once.
        try {
            ResultLogger resultLogger = ResultSources.companion;
            result = ServiceLocator.Config.INSTANCE.clientConfig();
        } catch (Throwable th) {
            ResultLogger resultLogger2 = ResultSources.companion;
            result = new FailureResult(th);
        }
        // The retry sits outside the try, so if the lookup still throws after the context is
        // initialized, the exception reaches the caller, here createDelivery.
        if (ResultSources.exceptionOrNull(result) != null) {
            ApplicationContextHolder.initialize(context.getApplicationContext());
            result = ServiceLocator.Config.INSTANCE.clientConfig();
        }
        return (ClientConfig) result;
    }

    /**
     * Both createReporter and createDelivery call this, and each call builds a new repository
     * around the DAO that CrashReportDb returns for the context.
     */
    public final CrashReportRepository createStore(Context context) {
        CrashReportDb.Companion companion = CrashReportDb.Companion;
        return new CrashReportRepositoryImpl(
                new LocalCrashReportStore(companion.getInstance(context).crashReportDao()),
                ServiceLocator.Coroutines.INSTANCE.dispatcherProvider()
        );
    }

    /** Replaces the factory used to build the scheduler. */
    public final void setSchedulerFactory(@NotNull Function1<? super Context, ? extends DeliveryScheduler> factory) {
        schedulerFactory = factory;
    }

    /** Replaces the factory used to build the reporter. */
    public final void setReporterFactory(@NotNull Function1<? super Context, ? extends PendingReportSource> factory) {
        reporterFactory = factory;
    }

    @NotNull
    public final Function1<Context, PendingReportSource> getReporterFactory() {
        // Narrows the wildcard field type to Function1<Context, PendingReportSource> with an
        // unchecked cast, so callers can invoke it directly with a Context.
        return (Function1<Context, PendingReportSource>) reporterFactory;
    }

    @NotNull
    public final Function1<Context, DeliveryScheduler> getSchedulerFactory() {
        return (Function1<Context, DeliveryScheduler>) schedulerFactory;
    }

    /**
     * Created at class load; the static factory methods call createStore and resolveService
     * through it.
     */
    @NotNull
    public static final DeliveryModule instance = new DeliveryModule();
}
