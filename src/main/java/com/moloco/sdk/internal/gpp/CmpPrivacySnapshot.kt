/*
 * Captures the GPP string, section ids and US privacy string stored by a consent tool and turns
 * them into a GppDecision. fromPreferences reads each known key from shared preferences, and
 * fromMap cleans up the raw values and decides whether the input is malformed. toDecision either
 * returns a Malformed result directly or passes the string and ids to GppDecoder. It then hands
 * that outcome, together with the US privacy string, to DecisionMapper.
 */
package com.moloco.sdk.internal.gpp

import android.content.SharedPreferences

internal data class CmpPrivacySnapshot(
    val gpp: String?,
    val sectionIds: List<Int>,
    val usPrivacy: String?,
    val malformedInput: Boolean = false,
) {
    fun toDecision(): GppDecision {
        val decodeResult = if (malformedInput) {
            DecodeResult.Malformed("invalid CMP storage value")
        } else {
            GppDecoder.INSTANCE.parseSections(gpp, sectionIds)
        }
        return DecisionMapper.decide(decodeResult, usPrivacy)
    }

    companion object {
        const val gppHeaderKey = "IABGPP_HDR_GppString"
        const val gppSidKey = "IABGPP_GppSID"
        const val usPrivacyKey = "IABUSPrivacy_String"

        val knownKeys = setOf(gppHeaderKey, gppSidKey, usPrivacyKey)

        fun fromMap(map: Map<String, Any?>): CmpPrivacySnapshot {
            val rawGpp = map[gppHeaderKey]
            // A value that is not a String, or is blank, becomes null here; a non-String value is
            // still flagged as malformed below.
            val gpp = (rawGpp as? String)?.takeIf(String::isNotBlank)
            val rawSid = map[gppSidKey]
            val sidParts = when (rawSid) {
                is Int -> listOf(rawSid.toString())
                is String -> rawSid.split('_')
                else -> emptyList()
            }
            // Each underscore-separated part that is not an integer is dropped, so for "7_x" there
            // are two parts but only one id, and the size check below flags it.
            val sectionIds = sidParts.mapNotNull { it.trim().toIntOrNull() }
            // An id of -1 is accepted, while -2 or lower, a dropped part, or a raw value that is
            // neither Int nor String marks the section ids as bad.
            val malformedSid = sectionIds.size != sidParts.size ||
                sectionIds.any { it < -1 } ||
                rawSid != null && rawSid !is Int && rawSid !is String
            val usPrivacy = (map[usPrivacyKey] as? String)?.takeIf(String::isNotBlank)
            // Since && binds tighter than ||, bad section ids only make the input malformed when a
            // GPP string is present.
            val malformedString = rawGpp != null && rawGpp !is String ||
                gpp != null && malformedSid
            return CmpPrivacySnapshot(
                gpp = gpp,
                sectionIds = sectionIds,
                usPrivacy = usPrivacy,
                malformedInput = malformedString,
            )
        }

        fun fromPreferences(preferences: SharedPreferences): CmpPrivacySnapshot {
            // Each key maps to a String, an Int (section ids only), InvalidValue, or null when the
            // key is absent.
            val map = knownKeys.associateWithTo(LinkedHashMap<String, Any?>()) { key ->
                try {
                    preferences.getString(key, null)
                } catch (_: ClassCastException) {
                    // Only the section-id key may legitimately be stored as an Int, so only it
                    // gets a second, integer read.
                    if (key == gppSidKey) {
                        try {
                            preferences.getInt(key, 0)
                        } catch (_: ClassCastException) {
                            // InvalidValue is neither Int nor String, so fromMap treats it as
                            // malformed.
                            InvalidValue
                        }
                    } else {
                        InvalidValue
                    }
                }
            }
            return fromMap(map)
        }

        // Marks a stored value of an unexpected type.
        object InvalidValue
    }
}
