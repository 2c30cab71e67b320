/*
 * Maps a decode outcome and the US privacy string to a GppDecision. Absent and no-applicable-US
 * outcomes fall back to the US privacy string. Every failure outcome blocks ILRD and leaves
 * do-not-sell unknown, while Read outcomes are judged from their sections. The result string
 * becomes the metric tag in CmpPrivacySource.
 */
package com.moloco.sdk.internal.gpp

internal object DecisionMapper {
    fun decide(result: DecodeResult, usPrivacy: String?): GppDecision = when (result) {
        DecodeResult.Absent -> fromUsPrivacyString(usPrivacy, "absent")
        DecodeResult.NoApplicableUs -> fromUsPrivacyString(usPrivacy, "no_applicable_us")
        is DecodeResult.Read -> decideRead(result)
        is DecodeResult.Malformed -> GppDecision(null, blocksIlrd = true, result = "malformed")
        DecodeResult.SidMissing -> GppDecision(null, blocksIlrd = true, result = "sid_missing")
        DecodeResult.NotReady -> GppDecision(null, blocksIlrd = true, result = "not_ready")
        DecodeResult.Unsupported -> GppDecision(null, blocksIlrd = true, result = "unsupported")
    }

    private fun decideRead(read: DecodeResult.Read): GppDecision {
        // Each section contributes two opt-out states, its primary and its secondary.
        val optOutStates = read.sections.flatMap { listOf(it.primaryOptOut, it.secondaryOptOut) }
        val anyOptedOut = optOutStates.any { it == OptOutState.OPTED_OUT } ||
            read.sections.any { it.flagEnabled == true }
        // Used only by the early returns below, where do-not-sell can be true or unknown but never
        // false.
        val doNotSell = when {
            anyOptedOut -> true
            else -> null
        }

        // Unknown ids are checked before unsupported ones, so when both are present the result is
        // "unknown_section".
        if (read.unknownSectionIds.isNotEmpty()) {
            return GppDecision(doNotSell, blocksIlrd = true, result = "unknown_section")
        }
        if (read.unsupportedUsSectionIds.isNotEmpty()) {
            return GppDecision(doNotSell, blocksIlrd = true, result = "unsupported")
        }

        // ILRD is also denied by a section-level opt-out or a NO_CONSENT consent type, even when
        // do-not-sell stays false or unknown.
        val denied = anyOptedOut ||
            read.sections.any { section ->
                section.optOutState == OptOutState.OPTED_OUT ||
                    section.consentTypes?.contains(ConsentType.NO_CONSENT) == true
            }

        return GppDecision(
            doNotSell = when {
                anyOptedOut -> true
                // For example, one section with primary DID_NOT_OPT_OUT and no opt-out or enabled
                // flag anywhere gives false.
                optOutStates.any { it == OptOutState.DID_NOT_OPT_OUT } -> false
                else -> null
            },
            blocksIlrd = denied,
            result = "valid",
        )
    }

    fun fromUsPrivacyString(usPrivacy: String?, result: String): GppDecision {
        // Only a four-character string starting with '1' is read; its third character decides, so
        // "1-Y-" gives true and blocks ILRD, while "1---" gives null.
        val doNotSell = usPrivacy
            ?.takeIf { it.length == 4 && it[0] == '1' }
            ?.let {
                when (it[2]) {
                    'Y' -> true
                    'N' -> false
                    else -> null
                }
            }
        return GppDecision(doNotSell, blocksIlrd = doNotSell == true, result = result)
    }
}
