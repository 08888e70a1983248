package com.calreren.sdk.infra

// Wraps Runnable.run as a Kotlin function
private class RunnableInvoker(private val receiver: Runnable) : () -> Unit {
	/**
	 * Whatever run throws propagates unchanged to the caller.
	 */
	override fun invoke() {
		receiver.run()
	}
}
