/*
 * Gives one object several unrelated roles, each reached through a different interface and each
 * working on whatever target holds. Every override that uses target casts it to the type its role
 * needs, so an instance answers only the calls that match its target; any other call fails on the
 * cast, and the null target from the Int constructor makes every such cast fail. The roles build a
 * database factory from a provided Context, open a channel over a file descriptor, run a one-shot
 * callback, report volume from a volume observer, and stream a download response into a shared
 * random-access file. The companion's buildService merges a template with a matching service from
 * a list.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.provider.Settings
import com.bytedance.sdk.component.wuh.ez.fvk
import com.bytedance.sdk.component.wuh.ez.hxw
import com.bytedance.sdk.component.wuh.ez.vu
import com.bytedance.sdk.component.wuh.ez.wuh_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.draratix.android.sdk.utility.DraraTixLog
import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject
import com.usercentrics.sdk.v2.settings.data.ServiceConsentTemplate
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import java.io.IOException
import java.io.InputStream
import java.nio.channels.FileChannel
import javax.inject.Provider

/**
 * Kept out of the build: the roles of SdkBridge that nothing in the app calls (datatransport, Usercentrics,
 * DraraTix audio, bytedance download), moved aside from it; SdkBridge keeps the age-signals role.
 */
class SdkBridgeRoles(@JvmField var target: Any? = ArrayList<Any?>()) : Provider<Any?>,
    ConfigSource, SourceFactory, SourceResolver, hxw, ValueProvider {

    // Leaves the target unset.
    constructor(ignored: Int) : this(null)

    /**
     * Needs target to be a Provider whose get() yields a Context. Each call builds a new
     * EventStoreFactory, so a caller that needs one store keeps the result.
     */
    override fun get(): Any? {
        val shared = (target as Provider<*>).get()
        return EventStoreFactory(
            shared as Context,
            "com.google.android.datatransport.events",
            EventStoreFactory.SCHEMA_VERSION
        )
    }

    override fun createSource(): Any? {
        val sourceProvider = target as SourceProvider
        return SourceWrapper(sourceProvider.provide() as SourceHandle)
    }

    /**
     * Returns a channel only for a regular file. ParcelFileDescriptor.statSize is -1 for anything
     * else, such as a pipe or socket, and then the descriptor is closed and null is returned.
     */
    @Throws(IOException::class)
    override fun openChannel(): FileChannel? {
        val pfd = target as ParcelFileDescriptor
        if (pfd.statSize == -1L) {
            // Closed before the report, so the descriptor is released even if ErrorReporter.report
            // throws.
            pfd.close()
            ErrorReporter.report(pfd, "Not a file: ")
            return null
        }
        // AutoCloseInputStream takes over pfd and closes it together with the stream; the channel
        // reads from that same descriptor.
        return ParcelFileDescriptor.AutoCloseInputStream(pfd).channel
    }

    /**
     * Runs the pending callback of the CallState in target at most once: it is cleared after it
     * runs, so a second call only repeats complete(). If the callback throws, it stays set and
     * complete() is skipped.
     */
    fun completeCallback(result: CallResult) {
        val holder = target as CallState
        holder.callback?.invoke(result)
        holder.callback = null
        holder.complete()
    }

    companion object {
        /**
         * The first element of list with the same templateId and version is used. When none
         * matches, a service is built from the template alone, with empty strings, empty lists and
         * nulls for everything the template lacks.
         */
        @JvmStatic
        fun buildService(
            serviceTemplate: ServiceTemplate,
            list: List<*>,
            legalBasisLocalization: LegalBasisLocalization
        ): ServiceDetails {
            // Elements are cast as the search reaches them, so an element of another type throws
            // ClassCastException. An empty list always leads to the built default.
            val service = list.firstOrNull {
                val s = it as UsercentricsService
                serviceTemplate.templateId == s.a && serviceTemplate.version == s.b
            } as UsercentricsService? ?: UsercentricsService(
                serviceTemplate.templateId,
                serviceTemplate.version,
                null,
                null,
                "",
                emptyList(),
                null,
                "",
                "",
                "",
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                null,
                "",
                null,
                null,
                null,
                "",
                "",
                "",
                "",
                serviceTemplate.categorySlug,
                null,
                "",
                "",
                "",
                "",
                "",
                null,
                "",
                serviceTemplate.description,
                null,
                null,
                null,
                ConsentDisclosureObject(),
                null,
                serviceTemplate.isHidden,
                null,
                serviceTemplate.isDeactivated,
                null,
                null,
                false,
                null,
            )

            val serviceId = service.e
            val category = service.m
            val dataDistribution = DataDistribution(service.G, service.I)
            // Falls back to f only when n is an empty list.
            val subServices = service.n.ifEmpty { service.f }
            val labels = service.o
            val processingLocations = service.j
            val controllerId = serviceTemplate.templateId
            // Null when the template is not a ServiceConsentTemplate; the legal bases then come
            // from the service, and isTcf is false.
            val consentTemplate = (serviceTemplate as? ServiceConsentTemplate)

            // Legal bases in order of preference: the template's j ids, each replaced by its entry
            // in c or kept when c is null or lacks it; else the service's p; else a one-element
            // list of x. Example: j = ["a", "b"] and c = {"a": "Consent"} give ["Consent", "b"].
            val localizedLegalBases: List<String> = if (
                consentTemplate != null && !consentTemplate.j.isNullOrEmpty()
            ) {
                consentTemplate.j!!.map { id ->
                    legalBasisLocalization.c?.get(id) ?: id
                }
            } else if (service.p.isEmpty()) {
                listOf(service.x)
            } else {
                service.p
            }

            // Null, empty and whitespace-only ids all become "", so "  " gives "". Any other id is
            // kept unchanged.
            val url = if (serviceId.isNullOrBlank()) "" else serviceId
            val company = ProcessingCompany(service.i, service.D, service.h)
            val cookieRetention = service.C
            val thirdCountries = service.k
            val flags = ServiceFlags(service.F, service.w, service.y, service.E)
            val templateId = serviceTemplate.version
            val isTcf = if (consentTemplate != null) consentTemplate.k else false

            // The arguments are positional and must follow ServiceDetails's parameter order. The
            // last six pass K through P of the service unchanged.
            return ServiceDetails(category, dataDistribution, subServices, labels, processingLocations, controllerId, localizedLegalBases, url, isTcf, company, cookieRetention, thirdCountries, flags, templateId, service.K, service.L, service.M, service.N, service.O, service.P)
        }
    }

    override fun startAudioSession(): String? {
        return null
    }

    /**
     * Registers the observer for changes anywhere under Settings.System, descendant URIs included,
     * when active is true, and unregisters it otherwise.
     */
    override fun setActive(active: Boolean, deviceId: Long) {
        val holder = target as VolumeObserverHolder
        val volume = holder.volumeObserver as LazyImpl<*>
        val context = holder.context as Context
        val observer = volume.value as VolumeObserver
        if (active) {
            context.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                observer,
            )
        } else {
            context.contentResolver.unregisterContentObserver(observer)
        }
    }

    /**
     * Always "STREAM_MUSIC", whatever the observer's state.
     */
    override fun getAudioCategory(): String {
        val volume = (target as VolumeObserverHolder).volumeObserver.value as VolumeObserver
        return "STREAM_MUSIC"
    }

    /**
     * Always false; no mute state is read.
     */
    override fun getIsMuted(): Boolean {
        val volume = (target as VolumeObserverHolder).volumeObserver.value as VolumeObserver
        return false
    }

    /**
     * Volume as a fraction of the stream's maximum: current 5 with max 15 gives 0.333. When the
     * max lookup throws RemoteException, max is taken as 1 and the raw current index is returned.
     * A max of 0 gives Infinity or NaN, since the division is done in Double.
     */
    override fun getVolume(): Double {
        val volume = ((target as VolumeObserverHolder).volumeObserver.value as VolumeObserver)
        val current = VolumeObserver.getCurrentVolume(volume.audioManager.value as AudioManager)
        val audioManager = volume.audioManager.value as AudioManager
        val max = try {
            audioManager.getStreamMaxVolume(3)
        } catch (e: RemoteException) {
            DraraTixLog.e("DraraTixAudioManager", "There was an error getting stream's max volume.")
            1
        }
        return current.toDouble() / max
    }

    override fun getSourceValue(): Any? {
        val holder = target as SourceHolder
        return holder.value
    }

    /**
     * Streams a response body into the DownloadState's file. A null response, an unsuccessful one
     * and a missing stream each end in onError with a code of their own. Bytes gather in a buffer
     * and are written at the running file offset when it fills or the expected length is reached.
     * The finally block closes everything and calls onComplete only when the cache file has
     * reached totalLength.
     */
    override fun ez(call: wuh_2, response: vu?) {
        val stubSlot = (target as DownloadState)

        // The finally block below belongs to the non-null branch, so nothing is closed on this
        // path.
        if (response == null) {
            stubSlot.onError(30002, "response is empty")
        } else {
            var stream: InputStream? = null
            var responseData: fvk? = null
            try {
                // Kept on stubSlot rather than locally because the finally block reads it to
                // decide on onComplete.
                stubSlot.isSuccessful = response.agm()
                if (!stubSlot.isSuccessful) {
                    stubSlot.onError(response.hxw(), response.egr())
                } else {
                    responseData = response.da()
                    if (stubSlot.isSuccessful && responseData != null) {
                        // totalLength is an absolute file position: startOffset plus
                        // responseData.ez(). Example: startOffset 1000 and ez() 500 give 1500, so
                        // the end-of-content flush fires once 500 bytes of this response are read.
                        stubSlot.totalLength = stubSlot.startOffset + responseData.ez()
                        stream = responseData.hxw()
                    }
                    if (stream != null) {
                        var offset = stubSlot.startOffset
                        // index is the fill level of chunk, and total counts the bytes read from
                        // this response. Both grow by each read, and only index is reset at a
                        // flush. As long as flushes fall on multiples of chunk.size, a full buffer
                        // coincides with total being such a multiple, which is when the test below
                        // flushes it.
                        val chunk = ByteArray(ResultWrapper.BUFFER_SIZE)
                        var index = 0
                        var total = 0L
                        stubSlot.monitor.ux()
                        while (true) {
                            // Reads only into the free tail of chunk, so bytes not yet written are
                            // never overwritten.
                            val read = stream.read(chunk, index, chunk.size - index)
                            if (read == -1) break
                            index += read
                            total += read
                            // Checked after counting a read but before the flush, so the bytes
                            // just read are not written.
                            if (stubSlot.isCanceled) {
                                break
                            }
                            // Flush when the buffer is full or the whole content has been read.
                            if (total % chunk.size.toLong() == 0L || total == stubSlot.totalLength - stubSlot.startOffset) {
                                // The seek and write hold stubSlot.lock, so they cannot interleave
                                // with other code holding that lock. Holding it also makes the
                                // notify() below legal, since Java allows notify only while the
                                // caller owns the monitor.
                                synchronized(stubSlot.lock) {
                                    val raf = stubSlot.randomAccessFile
                                    val position = offset.toInt()
                                    stubSlot.monitor.ze()
                                    // A write failure is reported and rethrown; the outer catch
                                    // turns it into onError code 30001.
                                    try {
                                        raf.seek(position.toLong())
                                        raf.write(chunk, 0, index)
                                    } catch (t: Throwable) {
                                        com.bytedance.sdk.openadsdk.uzo.hxw.ez(t, "", "", "", 69, "")
                                        throw t
                                    }
                                    // Wakes one waiting thread only when a waiter is registered,
                                    // waitOffset is set (above -1) and the absolute end of the
                                    // written data, total + startOffset, has reached it. Example:
                                    // startOffset 1000 and waitOffset 1200 wake it at the first
                                    // flush with total of 200 or more.
                                    if (stubSlot.hasWaiter && stubSlot.waitOffset > -1) {
                                        if (total + stubSlot.startOffset >= stubSlot.waitOffset) {
                                            (stubSlot.lock as java.lang.Object).notify()
                                        }
                                    }
                                    // Moves the file position past the bytes just written and
                                    // empties the buffer.
                                    offset += index.toLong()
                                    index = 0
                                }
                            }
                        }
                    } else {
                        stubSlot.onError(30003, "input_stream is empty")
                    }
                }
            } catch (t: Throwable) {
                // Any throwable from reading, writing or the response calls becomes 30001 with its
                // message. isSuccessful keeps its earlier value, so the finally block still
                // compares the file length.
                com.bytedance.sdk.openadsdk.uzo.hxw.ez(t, "", "", "", 184, "")
                stubSlot.onError(30001, t.message)
            } finally {
                // The three closes share one try. If one throws, the later closes and the
                // onComplete check are skipped, and the throwable does not propagate.
                try {
                    stream?.close()
                    responseData?.close()
                    response.close()
                    // Completion is judged by cacheFile's length equalling totalLength, not by the
                    // bytes read in this call. Example: a file of 1400 bytes against a totalLength
                    // of 1500 gives no onComplete.
                    if (stubSlot.isSuccessful && (stubSlot.cacheFile.length() == stubSlot.totalLength)) {
                        stubSlot.onComplete()
                    }
                } catch (t: Throwable) {
                    com.bytedance.sdk.openadsdk.uzo.hxw.ez(t, "", "", "", 203, "")
                }
            }
        }
    }

    /**
     * This failure path reports the IOException's message with code 30000; no response is touched.
     */
    override fun ez(call: wuh_2?, e: IOException) {
        (target as DownloadState).onError(30000, e.message)
    }
}
