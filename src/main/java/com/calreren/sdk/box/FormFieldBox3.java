package com.calreren.sdk.box;

import com.calreren.sdk.network.models.JGOFormFieldBoxModel;

/**
 * Concrete form field box with no behavior beyond FormFieldBox itself.
 */
public final class FormFieldBox3 extends FormFieldBox {
    public FormFieldBox3(JGOBox.Parameters<? extends JGOFormFieldBoxModel> args) {
        super(args);
    }
}
