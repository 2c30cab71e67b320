/*
 * Declares a class whose constructor takes a nullable DefaultConstructorMarker but neither stores
 * nor uses it.
 */
package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultConstructorBridge(
    marker: DefaultConstructorMarker?,
)
