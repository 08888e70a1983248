/*
 * A box built from a model that, when constructed, turns its model's action into one ActionParams
 * tagged with the shake cause type.
 */
package com.calreren.sdk.box;

import com.calreren.sdk.actiondata.ActionParams;
import com.calreren.sdk.actiondata.JGOCauseType;
import com.calreren.sdk.network.models.JGOActionBoxModel;

public final class ShakeBox extends AbstractModelBox {
    public final ActionParams shakeAction;

     public ShakeBox(Parameters<JGOActionBoxModel> args) {
         super(args);
         this.shakeAction = ActionParams.ActionParamsFactory.createParams(this, args.model.action, JGOCauseType.CT_SHAKE);
    }
}
