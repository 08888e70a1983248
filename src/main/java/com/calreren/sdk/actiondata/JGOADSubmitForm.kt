/*
 * Starts a form submission through the context's form submitter. It uses a submit box and an
 * optional timeout override, which are read from the provider each time perform runs.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.SubmitBox
import kotlin.time.Duration

class JGOADSubmitForm(
    private val paramsProvider: () -> Params
) : ActionHandler {
    /**
     * Submits the form of [box] without a timeout.
     */
    constructor(box: SubmitBox) : this(
        paramsProvider = { Params(box = box, timeout = null) }
    )

    override suspend fun perform(context: ActionContext) {
        val params = paramsProvider()
        val formSubmitBox = params.box
        // A missing box is logged and the action ends without submitting.
        if (formSubmitBox == null) {
            context.logger.error("JGOADForm", null) { "doSubmitForm() - Box is NULL or not JGOSubmitButtonBox" }
            return
        }
        context.formSubmitter.startSubmit(
            sbBox = formSubmitBox,
            context = context,
            extraFields = null,
            overrideTimeout = params.timeout,
        )
    }

    override fun toString(): String = "SUBMIT_FORM"

    /**
     * A null timeout means the submitter gets no timeout override.
     */
    data class Params(
        val box: SubmitBox?,
        val timeout: Duration?,
    )

    companion object
}
