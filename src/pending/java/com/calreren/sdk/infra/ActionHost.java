/*
 * Supplies an ActionHandler for given ActionParams, and a share function taking ShareData and a
 * continuation, which is how a Kotlin suspend function looks when called from Java.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.actiondata.ActionHandler;
import com.calreren.sdk.actiondata.ActionParams;
import com.calreren.sdk.ui.ShareData;

import functions.ActionFunction;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ActionHost {
    ActionHandler getAction(ActionParams actionParams);

    ActionFunction<ShareData, Continuation<? super Unit>, Object> getShareAction();
}
