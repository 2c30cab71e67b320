/*
 * Mapped privacy outcome; resolveDoNotSell lets any true win, otherwise preferring this decision's
 * value over incoming.
 */
package com.moloco.sdk.internal.gpp

internal data class GppDecision(
    val doNotSell: Boolean?,
    val blocksIlrd: Boolean,
    val result: String,
) {
    fun resolveDoNotSell(incoming: Boolean?): Boolean? = when {
        incoming == true || doNotSell == true -> true
        else -> doNotSell ?: incoming
    }
}
