/*
 * Holds one consent-managed service's settings as a data class whose fields are all read-only
 * except consent, which can be reassigned in place. copyWithConsent builds a new instance that
 * carries every other field over unchanged, so the original object is untouched. Lists and nested
 * objects are passed by reference, so both instances share them.
 */
package unnamed

import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject

/**
 * The generated equals and hashCode include the mutable consent, so reassigning consent on an
 * instance used as a map key or set element changes its hash.
 */
internal data class LegacyService(
    val dataCollected: List<Any>,
    val dataDistribution: DataDistribution,
    val dataPurposes: List<Int>,
    val dataRecipients: List<String>,
    val serviceDescription: String,
    val id: String,
    val legalBasis: List<String>,
    val name: String,
    val processingCompany: ProcessingCompany,
    val retentionPeriodDescription: String,
    val technologiesUsed: List<Any>,
    val urls: ServiceFlags,
    val version: String,
    val categorySlug: String,
    val categoryLabel: String,

    var consent: Consent,

    val isEssential: Boolean,
    val disableLegalBasis: Boolean,
    val processorId: String,
    val subServices: List<Any>,
    val cookieMaxAgeSeconds: Long?,
    val usesNonCookieAccess: Boolean?,
    val deviceStorageDisclosureUrl: String?,
    val deviceStorage: ConsentDisclosureObject?,
    val isHidden: Boolean,
    val defaultConsentStatus: Boolean?
) {
    /**
     * Passes all 26 constructor arguments by name, so a field added to the class must be added
     * here too, or compilation fails unless that field has a default.
     */
    fun copyWithConsent(consent: Consent) = LegacyService(
        dataCollected = dataCollected,
        dataDistribution = dataDistribution,
        dataPurposes = dataPurposes,
        dataRecipients = dataRecipients,
        serviceDescription = serviceDescription,
        id = id,
        legalBasis = legalBasis,
        name = name,
        processingCompany = processingCompany,
        retentionPeriodDescription = retentionPeriodDescription,
        technologiesUsed = technologiesUsed,
        urls = urls,
        version = version,
        categorySlug = categorySlug,
        categoryLabel = categoryLabel,
        consent = consent,
        isEssential = isEssential,
        disableLegalBasis = disableLegalBasis,
        processorId = processorId,
        subServices = subServices,
        cookieMaxAgeSeconds = cookieMaxAgeSeconds,
        usesNonCookieAccess = usesNonCookieAccess,
        deviceStorageDisclosureUrl = deviceStorageDisclosureUrl,
        deviceStorage = deviceStorage,
        isHidden = isHidden,
        defaultConsentStatus = defaultConsentStatus
    )
}
