package com.moloco.sdk.internal.gpp

/**
 * One decoded US section: its opt-outs (a state section's second opt-out is [optOutState]), its
 * consents and the GPC flag; null where the section has no such field.
 */
internal data class GppSection(
    val id: Int,
    val primaryOptOut: OptOutStatus,
    val secondaryOptOut: OptOutStatus?,
    val optOutState: OptOutStatus?,
    val consentTypes: List<ConsentStatus>?,
    val flagEnabled: Boolean?,
)

/** A 2-bit opt-out field: 0, 1, 2. */
internal enum class OptOutStatus { NOT_APPLICABLE, OPTED_OUT, DID_NOT_OPT_OUT }

/** A 2-bit consent field: 0, 1, 2. */
internal enum class ConsentStatus { NOT_APPLICABLE, NO_CONSENT, CONSENT }

internal typealias OptOutState = OptOutStatus

internal typealias ConsentType = ConsentStatus
