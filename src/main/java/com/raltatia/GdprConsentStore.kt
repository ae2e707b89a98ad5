/*
 * Stores the GDPR consent flag as one boolean in the key-value repository. It reads false until
 * setActive has stored a value.
 */
package com.raltatia

class GdprConsentStore(
    private val keyValueRepository: KeyValueRepository
) : Activatable {

    override fun isActive(): Boolean =
        keyValueRepository.getBoolean(
            "gdpr_consent_given",
            false
        )

    override fun setActive(active: Boolean) {
        keyValueRepository.putBoolean(
            "gdpr_consent_given",
            active
        )
    }
}
