package com.calreren.sdk.integration.axs

class AxsSignInChangeBinding(val extension: JGOAXSExtension) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // A finished sign-in goes on to the tickets; a declined one ends here.
        if (value) {
            extension.showTickets()
        } else {
            extension.logger.info("JGOAXS", null, AxsSignInDeclinedMessage)
        }
    }
}
