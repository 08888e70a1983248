package com.calreren.sdk.integration.biometric


/**
 * @property executor The store-credentials action whose form data
 *   could not be resolved.
 */
class JGOADBiometricStoreCredentialsPerformFormData2(
    private val executor: JGOADBiometricStoreCredentials,
) : () -> String {
    /**
     * Names the executor's runtime class, so a subclass reports its own name.
     */
    override fun invoke(): String {
        return "Cancelled: Expected submit layer, form ID, or " +
            "map as first parameter to ${executor::class.simpleName}"
    }
}
