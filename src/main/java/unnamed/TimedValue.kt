/*
 * Pairs a value with a kotlin.time Duration, covariant in the value's type.
 */
package unnamed

import kotlin.time.Duration

data class TimedValue<out T>(val value: T, val duration: Duration)
