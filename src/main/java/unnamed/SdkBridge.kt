/*
 * Adapts an AgeSignalsClient held in target to the AgeSignalsManager calls, and returns a Task for
 * each request. Both methods follow the same path: they return an already-failed task early, or
 * they pass a listener bound to a new TaskCompletionSource to the service and return that source's
 * task.
 */
package unnamed

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * The age-signals manager over an AgeSignalsClient [target]. Its other roles are in SdkBridgeRoles,
 * out of the build.
 */
class SdkBridge(@JvmField var target: Any? = ArrayList<Any?>()) : AgeSignalsManager {

    override fun checkAgeSignals(request: AgeSignalsRequest): Task<Any?> {
        val client = target as AgeSignalsClient
        // A missing service yields error task -2, and an unavailable one yields -6, so in those
        // cases no listener or completion source is created.
        val service = client.service
            ?: return AgeSignalsClient.errorTask(-2)
        if (!client.isServiceAvailable()) {
            return AgeSignalsClient.errorTask(-6)
        }
        val completionSource = TaskCompletionSource<Any?>()
        // The last argument is 0 here and 1 in requestAgeSignalsAccess, which is the only
        // difference in how the two methods build their listeners.
        val binder = AgeSignalsListener(
            client,
            completionSource,
            completionSource,
            request,
            0,
        )
        // The returned task finishes only when something sets a result on completionSource, which
        // both the listener and zzt receive.
        service.zzt(binder, completionSource)
        return completionSource.task
    }

    override fun requestAgeSignalsAccess(request: AccessRequest): Task<Any?> {
        val client = target as AgeSignalsClient
        val service = client.service
            ?: return AgeSignalsClient.errorTask(-2)
        if (!client.isServiceAvailable()) {
            return AgeSignalsClient.errorTask(-6)
        }
        val completionSource = TaskCompletionSource<Any?>()
        val binder = AgeSignalsListener(
            client,
            completionSource,
            completionSource,
            request,
            1,
        )
        service.zzt(binder, completionSource)
        return completionSource.task
    }
}
