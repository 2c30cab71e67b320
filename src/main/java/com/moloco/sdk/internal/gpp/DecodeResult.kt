/*
 * Outcomes of GPP decoding that DecisionMapper consumes; Read holds the parsed sections plus the
 * section ids it could not handle, split into unsupported US ids and unknown ids.
 */
package com.moloco.sdk.internal.gpp

internal sealed interface DecodeResult {
    object Absent : DecodeResult
    object SidMissing : DecodeResult
    object Unsupported : DecodeResult
    object NotReady : DecodeResult
    data class Malformed(val reason: String) : DecodeResult

    data class Read(
        val sections: List<GppSection>,
        val unsupportedUsSectionIds: List<Int>,
        val unknownSectionIds: List<Int>,
    ) : DecodeResult

    object NoApplicableUs : DecodeResult
}
