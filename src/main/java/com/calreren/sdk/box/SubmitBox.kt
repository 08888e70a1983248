/*
 * Box for a form submit control that holds the submit request settings and the actions to run for
 * each outcome. Four sets of action parameters are built from the model, each tagged with the form
 * cause type. requirePin is fixed at construction from the model, while the URL and timeout are
 * bound attributes. findAttribute exposes these three attributes by key and passes every other key
 * to FormFieldBox2.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOSubmitBoxModel
import com.calreren.sdk.ui.BoxViewModel
import com.calreren.sdk.util.ValueCoercion

class SubmitBox(params: JGOBox.Parameters<JGOSubmitBoxModel>) :
    FormFieldBox2(params),
    BoxViewModel {
    val submitAction = ActionParams.createParams(
        sourceBox = this,
        model = params.model.submitAction,
        causeType = JGOCauseType.CT_FORM,
    )

    val onSuccessAction = ActionParams.createParams(
        sourceBox = this,
        model = params.model.onSuccessAction,
        causeType = JGOCauseType.CT_FORM,
    )

    val onErrorAction = ActionParams.createParams(
        sourceBox = this,
        model = params.model.onErrorAction,
        causeType = JGOCauseType.CT_FORM,
    )

    val onCompleteAction = ActionParams.createParams(
        sourceBox = this,
        model = params.model.onCompleteAction,
        causeType = JGOCauseType.CT_FORM,
    )

    /**
     * This attribute is not bound to the model: the model value is coerced to a Boolean once,
     * false is used when coercion yields null, and later model changes do not update it.
     */
    val requirePinAttribute: JGONodeAttribute<Boolean, JGOBox> = createUnboundAttribute(
        key = JGONodeAttributeKey.FORMFIELDBOX_SUBMIT_REQUIREPIN,
        type = JGONodeAttributeValueType.BooleanType,
        defaultValue = ValueCoercion.asBoolean(params.model.requirePin?.value) ?: false,
    )

    /**
     * Has no default, so when the model gives no URL the attribute holds null.
     */
    val submitUrlAttribute = createAttribute(
        model = params.model.submitUrl,
        key = JGONodeAttributeKey.FORMFIELDBOX_SUBMIT_URL,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null,
    )

    /**
     * An integer that falls back to 30 when the model supplies no timeout.
     */
    val submitTimeoutAttribute = createAttribute(
        model = params.model.submitTimeout,
        key = JGONodeAttributeKey.FORMFIELDBOX_SUBMIT_TIMEOUT,
        type = JGONodeAttributeValueType.IntType,
        defaultValue = 30,
    )

    /**
     * Only the three submit keys are answered here; all other keys, including form-field ones, are
     * resolved by FormFieldBox2.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_SUBMIT_REQUIREPIN -> requirePinAttribute
            JGONodeAttributeKey.FORMFIELDBOX_SUBMIT_URL -> submitUrlAttribute
            JGONodeAttributeKey.FORMFIELDBOX_SUBMIT_TIMEOUT -> submitTimeoutAttribute
            else -> super.findAttribute(attrKey)
        }
    }
}
