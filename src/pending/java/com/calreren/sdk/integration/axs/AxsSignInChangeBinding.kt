package com.calreren.sdk.integration.axs

private class AxsSignInChangeBinding(val extension: JGOAXSExtension) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
    }
}
