/*
 * Sends the value of the variable named patronId to setUser as text, or null; other variables are
 * ignored.
 */
package com.calreren.sdk.integration.xtremepush

import com.calreren.sdk.monitor.JGOVariable2

class PatronIdBlock(private val extension: JGOXtremepushExtension) : (JGOVariable2<*>) -> Unit {
    override fun invoke(variable: JGOVariable2<*>) {
        if (variable.name == "patronId") {
            extension.setUser(variable.value?.toString())
        }
    }
}
