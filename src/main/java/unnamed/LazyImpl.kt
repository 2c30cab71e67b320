/*
 * Computes a value on first read, holding a lock while it does so, and caches it in a volatile
 * field. A sentinel in that field marks the value as not yet computed, which lets later reads skip
 * the lock. When no lock is given, the instance itself is used as the lock.
 */
package unnamed

import java.io.Serializable

/**
 * Implements lazy property delegation with the native Java
 * synchronization and `writeReplace` based serialization of the result.
 */
internal class LazyImpl<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
  private var initializer: (() -> T)? = initializer
  @Volatile private var cachedValue: Any? = UNINITIALIZED_VALUE
  private val lock = lock ?: this

  override val value: T
    get() {
      // The first check runs without the lock, and the second check inside the lock stops two
      // threads from both running the initializer.
      val value = cachedValue
      if (value !== UNINITIALIZED_VALUE) {
        @Suppress("UNCHECKED_CAST")
        return value as T
      }
      return synchronized(lock) {
        val value2 = cachedValue
        if (value2 !== UNINITIALIZED_VALUE) {
          @Suppress("UNCHECKED_CAST")
          value2 as T
        } else {
          // If the initializer throws, the sentinel and the initializer both remain, so the next
          // read tries again.
          val value3 = initializer!!()
          cachedValue = value3
          // Dropping the initializer releases the lambda and everything it captures.
          initializer = null
          value3
        }
      }
    }

  override fun isInitialized(): Boolean = cachedValue !== UNINITIALIZED_VALUE

  override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

  /**
   * Serializing forces the value and writes an already initialized lazy in place of this object.
   */
  private fun writeReplace(): Any = lazyOf(value)
}

// Marks a value not computed yet.
private object UNINITIALIZED_VALUE
