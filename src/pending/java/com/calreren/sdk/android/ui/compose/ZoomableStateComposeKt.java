/*
 * Returns a ZoomableState for the current composition. A factory built with 1.0f and 4.0f is
 * cached in the composer and then passed, together with ZoomableState.saver, to
 * RememberSaveableKt.a, whose result is cast to ZoomableState.
 */
package com.calreren.sdk.android.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.runtime.saveable.Saver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ZoomableStateComposeKt {
    public static final ZoomableState rememberZoomableState(Composer composer) {
        composer.startReplaceableGroup(1273508807);
        Function3 composerHook = ComposerKt.a;

        Object[] objArr = new Object[0];
        Saver saver = ZoomableState.saver;
        Object valueOf = Float.valueOf(1.0f);
        Object valueOf2 = Float.valueOf(4.0f);
        // This inner group must close before the outer one, so the start and end calls stay
        // strictly nested.
        composer.startReplaceableGroup(511388516);
        boolean changed = composer.changed(valueOf) | composer.changed(valueOf2);
        Object remembered = composer.rememberedValue();
        // The cached factory is replaced only if a key changed since the last composition or the
        // slot is still empty, so constant keys keep reusing it after it is first stored.
        if (changed || remembered == Composer.Companion.getEmpty()) {
            remembered = new ZoomableStateKt$rememberZoomableState$1$1(1.0f, 4.0f);
            composer.updateRememberedValue(remembered);
        }
        composer.endReplaceableGroup();
        ZoomableState zoomableState = (ZoomableState) RememberSaveableKt.a(objArr, saver, (Function0) remembered, composer, 4);
        composer.endReplaceableGroup();
        return zoomableState;
    }
}
