/*
 * A box built from a model that, when constructed, builds one ActionParams from its model's
 * action, tagged with the pull-to-refresh cause type.
 */
package com.calreren.sdk.box;

import com.calreren.sdk.actiondata.ActionParams;
import com.calreren.sdk.actiondata.JGOCauseType;
import com.calreren.sdk.network.models.JGOActionBoxModel;

public final class PullToRefreshBox extends AbstractModelBox {
    public final ActionParams action;

     public PullToRefreshBox(Parameters<JGOActionBoxModel> args) {
         super(args);
         this.action = ActionParams.ActionParamsFactory.createParams(this, args.model.action, JGOCauseType.CT_PULL_TO_REFRESH);
    }
}
