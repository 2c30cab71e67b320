/*
 * Runnable that does one of three jobs, chosen by variant. Variant 0 runs an upload step: it runs
 * a store action inside the guard's critical section, then uploads at once if a network is
 * connected, and otherwise runs a deferred action in the critical section. A GuardException
 * reschedules the step with the number plus one, and the callback runs in a finally block either
 * way. Variant 1 and all other variants pass the stored objects and number to static methods of
 * other classes.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

public final class TaskRunnable implements Runnable
{
    public final int variant;
    public final Object target;
    public final Object argument;
    public final int number;
    public final Object extra;
    
    /**
     * Fixes the variant at 1 and keeps the map, extra object and number for the forwarded call.
     */
    public TaskRunnable(final com.mbridge.msdk.config.component.pipeline.a target, final Map argument,
            final com.mbridge.msdk.config.dynamic.binddata.wrapper.a extra, final int number) {
        this.variant = 1;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
        this.number = number;
    }
    
    /**
     * The variant decides how target, argument and extra are cast in run, so they must match it.
     * For example, variant 0 needs an UploadCoordinator, an UploadTarget and a Runnable.
     */
    public TaskRunnable(final int number, final int variant, final Object target, final Object argument, final Object extra) {
        this.variant = variant;
        this.target = target;
        this.argument = argument;
        this.number = number;
        this.extra = extra;
    }
    
    @Override
    public final void run() {
        final int variant = this.variant;
        final Object extra = this.extra;
        int number = this.number;
        final Object argument = this.argument;
        final Object target = this.target;
        switch (variant) {
            case 0: {
                final UploadCoordinator coordinator = (UploadCoordinator)target;
                final UploadTarget uploadTarget = (UploadTarget)argument;
                final Runnable callback = (Runnable)extra;
                final CriticalSectionGuard guard = coordinator.guard;
                try {
                    final EventRepository repository = coordinator.eventStore;
                    final StoreAction storeAction = new StoreAction(repository, 21);
                    ((EventDatabase)guard).runInCriticalSection(storeAction);
                    final NetworkInfo activeNetworkInfo = ((ConnectivityManager)coordinator.context.getSystemService("connectivity"))
                            .getActiveNetworkInfo();
                    // A null network info counts as offline, the same as a network that is known
                    // but not connected.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        // This return still passes through finally, so the callback also runs
                        // after the upload call.
                        coordinator.upload(uploadTarget, number);
                        return;
                    }
                    // Without a connection the upload is handed back to the guard.
                    final DeferredAction deferredAction = new DeferredAction(coordinator, uploadTarget, number, 4);
                    ((EventDatabase)guard).runInCriticalSection(deferredAction);
                }
                catch (final GuardException exception) {
                    final ComponentHandle scheduler = coordinator.scheduler;
                    // The number is raised before rescheduling; for example, a step run with 2 is
                    // scheduled again with 3.
                    number++;
                    scheduler.schedule(uploadTarget, number, false);
                }
                finally {
                    callback.run();
                }
                return;
            }
            case 1: {
                com.mbridge.msdk.config.component.pipeline.a.a((com.mbridge.msdk.config.component.pipeline.a)target,
                        (Map)argument, (com.mbridge.msdk.config.dynamic.binddata.wrapper.a)extra, number);
                return;
            }
            default: {
                // Every variant other than 0 and 1 lands here, with argument and extra cast to
                // String.
                com.applovin.impl.sdk.m.a((com.applovin.impl.sdk.m)target, (String)argument, number, (String)extra);
                return;
            }
        }
    }
}
