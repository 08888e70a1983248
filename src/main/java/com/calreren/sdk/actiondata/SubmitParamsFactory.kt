/*
 * Turns action parameters into submit-form parameters. The box comes from slot 0, or from the
 * action's own box if slot 0 is empty. The timeout comes from an integer number of seconds in slot
 * 1.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.SubmitBox
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import com.calreren.sdk.util.ValueCoercion

class SubmitParamsFactory(
    private val params: ActionParams
) : () -> JGOADSubmitForm.Params {
    override fun invoke(): JGOADSubmitForm.Params {
        val boxOrName: JGOBox? = params.createValueProvider(0).getValue(JGONodeAttributeValueType.BoxType)
            ?: params.box
        // A box that is not a SubmitBox becomes null, and JGOADSubmitForm then logs an error and
        // skips the submit.
        val box: SubmitBox? = boxOrName as? SubmitBox
        // For example, 30 gives a 30-second timeout; a missing or non-integer value gives a null
        // timeout.
        val timeout = ValueCoercion.asInteger(params.createValueProvider(1).getValue(JGONodeAttributeValueType.AnyType))?.let {
            it.toDuration(DurationUnit.SECONDS)
        }

        return JGOADSubmitForm.Params(
            box = box,
            timeout = timeout,
        )
    }
}
