/*
 * Wraps one of many zero-argument actions behind a single Function0: the selector picks a branch,
 * and the two operands are cast to the types that branch needs. Most branches just pass the
 * operands to a static helper and return its result. A few do the work themselves. Branch 2 builds
 * an enum serial descriptor, branch 4 maps alternative JSON names to element indices, branches 8
 * and 9 check reflected methods, and branch 11 extracts a URL path. The operands are fixed when
 * the object is built, so every invoke makes the same call. A selector paired with operands of the
 * wrong type fails with ClassCastException only when invoke runs.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.window.area.SafeWindowAreaComponentProvider
import androidx.window.layout.WindowInfoTrackerImpl

import com.inmobi.ads.InMobiBanner
import com.moloco.sdk.internal.D
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.U
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.l
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.w
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.d0
import com.unity3d.ads.core.data.datasource.MaxAdRevenueListener
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.model.LoadResult
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.attribution.AndroidAttribution
import com.unity3d.services.core.di.UnityAdsModule

import java.lang.reflect.Method
import java.lang.reflect.Modifier

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

class SwitchCallable(
    val selector: Int,
    val firstOperand: Any?,
    val secondOperand: Any?,
) : Function0<Any?> {

    /**
     * Takes the Context as the second argument and stores it as secondOperand. This suits the
     * branches that cast secondOperand to Context: 0, 10, 27 and the default branch.
     */
    constructor(
        selector: Int,
        context: Context,
        firstOperand: Any?,
    ) : this(selector, firstOperand, context)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Any selector outside 0 to 27, including a negative one, falls through to the final
        // branch instead of failing.
        return when (selector) {
            0 -> {
                AndroidAttribution.a(
                    firstOperand as AndroidAttribution,
                    secondOperand as Context,
                )
                // The helper's result is thrown away, so branch 0 always yields null.
                null
            }
            1 -> CommonInitAwaitingGetHeaderBiddingToken.a(
                firstOperand as CommonInitAwaitingGetHeaderBiddingToken,
                secondOperand as String,
            )
            2 -> {
                val serializer = firstOperand as EnumTypeSerializer<*>
                val serialName = secondOperand as String
                // If the serializer supplies its own descriptor, that descriptor is returned
                // unchanged. Only when it is null is a descriptor built from the enum constants.
                var descriptor: PluginGeneratedSerialDescriptor? = serializer.overriddenDescriptor as EnumDescriptor?
                if (descriptor == null) {
                    val values = serializer.values as Array<out Enum<*>>
                    // For example, an enum with constants A and B gives a descriptor named
                    // serialName with two elements, A and B. The false argument marks each element
                    // as not optional.
                    descriptor = EnumDescriptor(serialName, values.size)
                    for (value in values) {
                        descriptor.addElement(value.name, false)
                    }
                }
                descriptor
            }
            3 -> InMobiBanner.a(
                firstOperand as InMobiBanner,
                secondOperand as ByteArray,
            )
            4 -> {
                val descriptor = firstOperand as SerialDescriptor
                val json = secondOperand as JsonInstance
                // Maps each alternative name to the index of the element that declares it. A
                // LinkedHashMap keeps the names in declaration order.
                val map = LinkedHashMap<String, Int>()
                json.configuration
                DescriptorChecks.checkDescriptor(json, descriptor)
                val count = descriptor.elementsCount
                for (i in 0 until count) {
                    val annotations: Iterable<Any?> = descriptor.getElementAnnotations(i)
                    val matching = ArrayList<Any?>()
                    for (annotation in annotations) {
                        if (annotation is AlternativeNames) {
                            matching.add(annotation)
                        }
                    }
                    // An element contributes names only if it carries exactly one AlternativeNames
                    // annotation. An element with none, or with several, is skipped.
                    val alternativeNames = (if (matching.size == 1) matching[0] else null) as AlternativeNames?
                    if (alternativeNames != null) {
                        val names: Array<String>? = alternativeNames.names
                        if (names != null) {
                            for (name in names) {
                                // This only chooses the wording of the conflict message and does
                                // not change which names are accepted.
                                val elementKind = if (descriptor.kind == KindConstants.ENUM) {
                                    "enum value"
                                } else {
                                    "property"
                                }
                                // A name that is already taken stops the whole build. This covers
                                // a name repeated within one element as well. For example, if
                                // element 0 and element 2 both list "id", the second one throws,
                                // and the message names element 2 and then element 0.
                                if (map.containsKey(name)) {
                                    throw NameConflictException(
                                        "The suggested name '" + name + "' for " + elementKind + " " +
                                            descriptor.getElementName(i) + " is already one of the names for " +
                                            elementKind + " " +
                                            descriptor.getElementName((MapLookup.requireValue(name, map) as Number).toInt()) +
                                            " in " + descriptor
                                    )
                                }
                                map[name] = i
                            }
                        }
                    }
                }
                // An empty result is replaced by the shared empty map
                if (map.isEmpty()) EmptyMapHolder.EMPTY else map
            }
            5 -> LegacyLoadUseCase.b(
                firstOperand as LegacyLoadUseCase,
                secondOperand as AdObject,
            )
            6 -> LegacyLoadUseCase.a(
                firstOperand as LegacyLoadUseCase,
                secondOperand as LoadResult.Failure,
            )
            7 -> MaxAdRevenueListener.b(
                firstOperand as MaxAdRevenueListener,
                secondOperand as Bundle,
            )
            8 -> {
                val type = firstOperand as Class<*>
                val method = secondOperand as Method
                // getMethod searches only public methods, including inherited ones. If the type
                // has no method with this name and these parameter types, it throws
                // NoSuchMethodException, and that escapes from invoke.
                val candidate = type.getMethod(method.name, *method.parameterTypes)
                var matches = false
                if (ReflectionChecks.isPublicMethod(candidate)) {
                    val returnType = method.returnType
                    // The result is true only when the candidate is public and this check also
                    // passes for the reference method's return type. Otherwise false is returned.
                    if (ReflectionChecks.returnsType(returnType, candidate, returnType)) {
                        matches = true
                    }
                }
                matches
            }
            9 -> {
                val provider = secondOperand as SafeWindowAreaComponentProvider
                // firstOperand must not be null. If its runtime class has no public
                // getWindowAreaComponent method, getMethod throws before any check runs.
                val method = firstOperand!!.javaClass.getMethod("getWindowAreaComponent")
                var matches = false
                if (Modifier.isPublic(method.modifiers)) {
                    // The expected return type is loaded by name through the provider's class
                    // loader. loadClass throws ClassNotFoundException if that class cannot be
                    // found.
                    val componentClass = provider.a.loadClass("androidx.window.extensions.area.WindowAreaComponent")
                    if (ReflectionChecks.returnsType(componentClass, method, componentClass)) {
                        matches = true
                    }
                }
                matches
            }
            // The operands are passed in swapped order: the Context stored second becomes the
            // first argument.
            10 -> UnityAdsModule.c(
                secondOperand as Context,
                firstOperand as String,
            )
            11 -> {
                val list = firstOperand as ArrayList<*>
                val parsedUrl = secondOperand as ParsedUrl
                val url = parsedUrl.url
                // An empty list returns an empty string without looking at the URL.
                if (list.isNotEmpty()) {
                    // Skip past "<scheme>://" to the start of the path
                    val pathStart = url.indexOf('/', parsedUrl.scheme.name.length + 3)
                    if (pathStart != -1) {
                        val pathEnd = url.indexOfAny(charArrayOf('?', '#'), pathStart)
                        // This return leaves invoke directly with the path.
                        return if (pathEnd == -1) url.substring(pathStart) else url.substring(pathStart, pathEnd)
                    }
                }
                ""
            }
            12 -> {
                val tracker = firstOperand as WindowInfoTrackerImpl
                val callback = secondOperand as WindowLayoutCallback
                tracker.b.a(callback)
                // Branch 12 yields Unit whatever the registration call returns.
                Unit
            }
            13 -> com.inmobi.media.c.a(
                firstOperand as com.inmobi.media.c,
                secondOperand as com.inmobi.media.od,
            )
            14 -> D.a(
                firstOperand as View,
                secondOperand as D,
            )
            15 -> com.moloco.sdk.internal.publisher.y.b(
                firstOperand as MolocoInitializationListener,
                secondOperand as MolocoInitStatus,
            )
            16 -> U.a.a(
                firstOperand as View,
                secondOperand as U.a.a,
            )
            17 -> U.b.a(
                firstOperand as Lifecycle,
                secondOperand as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c0,
            )
            18 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a.a(
                firstOperand as String,
                secondOperand as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.a,
            )
            19 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.a.a(
                firstOperand as Function1<Any?, Unit>,
                secondOperand as String,
            )
            20 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.e.a(
                firstOperand as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.e,
                secondOperand as Function0<Unit>,
            )
            21 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e.a(
                firstOperand as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e,
                secondOperand as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e.a,
            )
            22 -> l.b.a.a(
                firstOperand as View,
                secondOperand as l,
            )
            23 -> w.a.a(
                firstOperand as View,
                secondOperand as d0,
            )
            24 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.b.a(
                firstOperand as MutableState<Any?>,
                secondOperand as Function0<Unit>,
            )
            25 -> com.inmobi.media.gl0.a(
                firstOperand as View,
                secondOperand as com.inmobi.media.fl0,
            )
            26 -> com.inmobi.media.nn0.a(
                firstOperand as View,
                secondOperand as com.inmobi.media.mn0,
            )
            // As in branch 10, the Context stored second is passed as the first argument.
            27 -> com.inmobi.media.r.a(
                secondOperand as Context,
                firstOperand as com.inmobi.media.l,
            )
            else -> com.inmobi.media.x.b(
                firstOperand as com.inmobi.media.am,
                secondOperand as Context,
            )
        }
    }
}
