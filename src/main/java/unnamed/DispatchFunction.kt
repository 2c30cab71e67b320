/*
 * Implements many unrelated two-argument functions in one class: the kind fixed at construction
 * picks the branch of invoke, which casts both untyped arguments to the types that branch expects
 * and then computes a result or delegates. Several branches are fold steps over coroutine context
 * elements. They build a description string, merge an element into a context, or count, find and
 * record thread state elements through a shared ThreadStates accumulator. Other branches compute a
 * retry delay, look up a serializer for a class and its type arguments, or pass the pair on to
 * outside helpers. Arguments of the wrong type fail with ClassCastException at the cast.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.inmobi.unification.sdk.model.initialization.TimeoutConfigurations
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.NativeAd
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.c
import com.moloco.sdk.publisher.i
import com.moloco.sdk.publisher.k
import com.unity3d.services.core.network.domain.CleanupDirectory
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.pow
import kotlin.reflect.KClass
import org.json.JSONObject

/**
 * Two-argument function whose behaviour is selected by [kind].
 */
class DispatchFunction(val kind: Int) : Function2<Any?, Any?, Any?> {

    // Always the retry delay function
    @Suppress("UNUSED_PARAMETER")
    constructor(configuration: RetryConfiguration) : this(12)

    /**
     * Any kind outside 0 to 28, negative ones included, reaches the last branch, so it casts to
     * Bundle and String rather than rejecting the kind.
     */
    override fun invoke(first: Any?, second: Any?): Any? =
        when (kind) {
            // The index is not checked here, so an index out of range throws from the character
            // sequence itself; kind 1 reads the same way through the source's text.
            0 -> (first as CharSequence)[second as Int]
            1 -> (first as TextSource).text[second as Int]
            2 -> CleanupDirectory.a(first as Pair<*, *>, second as File)
            3 -> {
                val acc = first as String
                val element = second as CoroutineContext.Element
                // First element is written bare and later ones follow a comma, e.g. "" and A give
                // "A", then "A" and B give "A, B".
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }
            4 -> {
                // Adds the element to the context, keeping a continuation interceptor outermost
                val acc = first as CoroutineContext
                val element = second as CoroutineContext.Element
                // Taking the element's key out first means a key that is added again replaces the
                // old element instead of appearing twice.
                val removed = acc.minusKey(element.key)
                // When the element was the only entry of the accumulator, it becomes the whole
                // result.
                if (removed === EmptyCoroutineContext) {
                    element
                } else {
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) {
                        kotlin.coroutines.c(element, removed)
                    } else {
                        // The interceptor is removed from the rest so that both remaining cases
                        // can pass it as the first argument.
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            kotlin.coroutines.c(interceptor, element)
                        } else {
                            kotlin.coroutines.c(interceptor, kotlin.coroutines.c(element, left))
                        }
                    }
                }
            }
            5 -> first as Boolean
            // The standard context plus already replaces an element that has the same key; kind 7
            // does the same.
            6 -> (first as CoroutineContext) + (second as CoroutineContext.Element)
            7 -> (first as CoroutineContext) + (second as CoroutineContext.Element)
            8 -> {
                first as Activity
                second as Intent
                throw NullPointerException()
            }
            9 -> {
                first as Activity
                second as Activity
                throw NullPointerException()
            }
            // Uses equals, so two nulls compare equal.
            10 -> first == second
            11 -> {
                first as RetryRequestContext
                second as RequestBuilder
                Unit
            }
            12 -> {
                // Exponential delay capped at one minute, plus a random part under one second
                first as RetryDelayContext
                val attempt = second as Int
                // Attempt 1 gives 1000, attempt 4 gives 8000, attempt 7 gives 64000, which is
                // capped to 60000; attempt 0 gives 500.
                val delay = minOf((2.0.pow(attempt - 1) * 1000.0).toLong(), 60000L)
                RandomSource.instance.nextDefaultLong() + delay
            }
            13 -> (first as Int) + 1
            14 -> {
                val kClass = first as KClass<*>
                val types = second as List<*>
                // The !! turns a null result of the type-argument lookup into a
                // NullPointerException.
                val serializers = SerializerLookup.serializersForTypes(SerializerModules.empty, types, true)!!
                // Kinds 14 and 15 differ only in the second supplier argument, 0 or 1, and in kind
                // 15 wrapping a found serializer as nullable; a serializer that is not found stays
                // null.
                SerializerLookup.parametrizedSerializerOrNull(kClass, serializers, TypeArgumentSupplier(types, 0))
            }
            15 -> {
                val kClass = first as KClass<*>
                val types = second as List<*>
                val serializers = SerializerLookup.serializersForTypes(SerializerModules.empty, types, true)!!
                val serializer =
                    SerializerLookup.parametrizedSerializerOrNull(kClass, serializers, TypeArgumentSupplier(types, 1))
                serializer?.let { SerializerAdapters.nullableOf(it) }
            }
            16 -> {
                // Counts thread state elements; a zero count yields the element itself
                if (second is ThreadStateElement) {
                    // A non-Int accumulator, such as an element from an earlier step, counts as 1,
                    // so it becomes 2; an accumulator of 3 becomes 4.
                    val count = first as? Int ?: 1
                    if (count == 0) second else count + 1
                } else {
                    // Elements that are not thread state elements leave the accumulator as it is.
                    first
                }
            }
            17 -> {
                // The first element found is kept, and later thread state elements are ignored.
                val found = first as ThreadStateElement?
                found ?: second as? ThreadStateElement
            }
            18 -> {
                val states = first as ThreadStates
                if (second is ThreadStateElement) {
                    // The returned old state goes in at the same index as its element, which keeps
                    // values and elements parallel; both arrays need a slot for every thread state
                    // element, or the write throws.
                    val oldState = second.updateState(states.context)
                    val index = states.index
                    states.values[index] = oldState
                    states.index = index + 1
                    states.elements[index] = second
                }
                states
            }
            // From here on, each branch only casts both arguments and forwards them, so its result
            // is whatever the callee returns.
            19 -> TimeoutConfigurations.a(first as JSONObject, second as Int)
            20 -> com.moloco.sdk.internal.error.crash.anr.d.a(first as Long, second as String)
            21 -> com.moloco.sdk.internal.error.crash.delivery.g.a(
                first as com.moloco.sdk.internal.error.crash.delivery.e,
                second as String
            )
            22 -> k(first as RewardedInterstitialAd, second as MolocoAdError.AdCreateError)
            23 -> i(first as NativeAd, second as MolocoAdError.AdCreateError)
            24 -> c(first as InterstitialAd, second as MolocoAdError.AdCreateError)
            25 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.b.a(
                first as RetryDelayContext,
                second as Int
            )
            26 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.d.a(
                first as RetryDelayContext,
                second as Int
            )
            27 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.m.a(
                first as PackageManager,
                second as Intent
            )
            28 -> com.inmobi.media.d70.a(first as String, second as Map<*, *>)
            else -> com.inmobi.media.nt.a(first as Bundle, second as String)
        }
}
