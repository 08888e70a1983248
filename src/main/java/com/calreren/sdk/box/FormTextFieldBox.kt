/*
 * A plain text form field built on JGOAbstractFormTextBox that always reports itself as focused.
 */
package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOTextFieldBoxModel
import com.calreren.sdk.ui.JGOTextFieldViewModel

class FormTextFieldBox(parameters: JGOBox.Parameters<JGOTextFieldBoxModel>) :
    JGOAbstractFormTextBox(parameters), JGOTextFieldViewModel {

    override fun isFocused(): Boolean = true
}
