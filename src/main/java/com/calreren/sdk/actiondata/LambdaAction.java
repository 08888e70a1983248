/*
 * Adapts a function to an action: perform forwards the services and the caller's continuation to
 * block and returns its result unchanged.
 */
package com.calreren.sdk.actiondata;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class LambdaAction implements ActionHandler {
    public final Function2<SdkServices, Continuation<Object>, Object> block;

    public LambdaAction(final Function2<? super SdkServices, ? super Continuation<Object>, ? extends Object> actionFunction) {
        // The raw cast only widens the generics; nothing is checked at runtime.
        this.block = (Function2<SdkServices, Continuation<Object>, Object>) (Function2) actionFunction;
    }

    @Override
    public Object perform(final SdkServices services, final Continuation<? super Object> continuation) {
        return this.block.invoke(services, (Continuation) continuation);
    }
}
