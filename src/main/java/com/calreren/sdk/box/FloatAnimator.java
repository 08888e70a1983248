/*
 * A suspend-style contract, as the Continuation shows: move a float from one value to another over
 * a duration with easing, passing each value to onUpdate.
 */
package com.calreren.sdk.box;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface FloatAnimator {
    Object animate(float from, float to, long duration, JGOAnimator.AnimateEasing easing, Function1<? super Float, Unit> onUpdate, Continuation<? super Unit> continuation);
}
