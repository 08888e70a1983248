/*
 * A box built from a model that holds two ActionParams built at construction: the model's action
 * for the left swipe and its rightSwipeAction for the right swipe, each with its own cause type.
 */
package com.calreren.sdk.box;

import com.calreren.sdk.actiondata.ActionParams;
import com.calreren.sdk.actiondata.JGOCauseType;
import com.calreren.sdk.network.models.JGOSwipeBoxModel;

public final class SwipeBox extends AbstractModelBox {
    public final ActionParams leftSwipeAction;
    public final ActionParams rightSwipeAction;

    public SwipeBox(Parameters<JGOSwipeBoxModel> args) {
        super(args);
        this.leftSwipeAction = ActionParams.ActionParamsFactory.createParams(this, args.model.action, JGOCauseType.CT_SWIPE_LEFT);
        this.rightSwipeAction = ActionParams.ActionParamsFactory.createParams(this, args.model.rightSwipeAction, JGOCauseType.CT_SWIPE_RIGHT);
    }
}
