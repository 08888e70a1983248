/*
 * A box built from a model that, when constructed, turns its model's action into ActionParams
 * tagged with the button-press cause type.
 */
package com.calreren.sdk.box;

import com.calreren.sdk.actiondata.ActionParams;
import com.calreren.sdk.actiondata.JGOCauseType;
import com.calreren.sdk.network.models.JGOActionBoxModel;

public final class ButtonPressBox extends AbstractModelBox {
    public final ActionParams buttonPressAction;

     public ButtonPressBox(Parameters<JGOActionBoxModel> args) {
         super(args);
         // Runs after super(args) returns, so the factory gets this box once JGOBox has finished
         // its own setup.
         this.buttonPressAction = ActionParams.ActionParamsFactory.createParams(this, args.model.action, JGOCauseType.CT_BUTTON_PRESS);
    }
}
