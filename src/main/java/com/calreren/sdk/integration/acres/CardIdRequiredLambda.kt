/*
 * Supplies the warning logged when a card action has no usable ID.
 */
package com.calreren.sdk.integration.acres

object CardIdRequiredLambda : () -> String {
    override operator fun invoke(): String = "Card ID is required"
}
