package com.moloco.sdk.acm

/** A named counter increment with its tags. */
class CountEvent(val name: String) {
    val tags: MutableMap<String, String> = LinkedHashMap()

    fun withTag(key: String, value: String): CountEvent {
        tags[key] = value
        return this
    }
}
