/*
 * Stateless static helpers grouped in one object: string-building shortcuts, a warning log, a
 * composable-lambda call followed by two composer calls, a list lookup keyed by a flex-direction
 * value, an annotation-map registration that returns a hashed value, and two Compose graphics
 * helpers. No state is shared between them, so they can be called in any order.
 */
package android.support.v4.media

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.d_2
import androidx.compose.runtime.h0_2
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.y0_2
import androidx.compose.ui.graphics.e0_2
import androidx.compose.ui.graphics.u_2

import com.google.android.exoplayer2.util.Log
import com.google.android.gms.internal.mlkit_vision_common.a_2
import com.google.android.gms.internal.mlkit_vision_common.zzae
import com.google.android.gms.internal.mlkit_vision_common.zzai
import com.calreren.yoga.internal.enums.YGFlexDirection

import java.util.Collections

object f_2 {
    // Throws unless the given value is null.
    @JvmStatic fun k(
        next: Any?,
    ) {
        if(next != null) throw ClassCastException()
    }

    @JvmStatic fun l(
        scheme: String,
        authSuffix: String,
        finalTag: String,
    ) {
        // The two strings are joined into one message and logged at warning level under finalTag.
        Log.w(finalTag, scheme + authSuffix)
    }

    @JvmStatic fun j(
        key: Int,
        param: ComposableLambdaImpl,
        receiver: y0_2,
        composer: ComposerImpl,
        changed: Int,
        changed1: Int,
    ) {
        // The lambda runs first; changed and changed1 then go to composer.t in that order.
        param(receiver, composer, key)
        composer.t(changed)
        composer.t(changed1)
    }

    @JvmStatic fun h(c: Char): StringBuilder =
        StringBuilder().append(c)

    @JvmStatic fun i(str: String): StringBuilder =
        StringBuilder().append(str)


    /**
     * Finishes a builder made by h or i; for example, g(i("a="), 5, ';') yields "a=5;".
     */
    @JvmStatic fun g(
        strBuilder: StringBuilder,
        token: Any?,
        suffix: Char,
    ): String {
        strBuilder.append(token)
        strBuilder.append(suffix)
        return strBuilder.toString()
    }

    @JvmStatic fun f(
        instanceName: String,
        key: String,
        suffix: Char,
    ): String = instanceName + key + suffix

    /**
     * The ints are rendered as decimal text, so e("w", 3, "x", 4, "px") gives "w3x4px".
     */
    @JvmStatic fun e(
        instanceName: String,
        i1: Int,
        key: String,
        i2: Int,
        package1: String,
    ): String = instanceName + i1 + key + i2 + package1

    /**
     * index.value is used as the list position; a value outside the list's range throws
     * IndexOutOfBoundsException.
     */
    @JvmStatic fun d(
        index: YGFlexDirection,
        T: ArrayList<Any>,
        result: String,
    ): Any = T[index.value]


    @JvmStatic fun c(
        annotationKClass: zzai,
        annotationUserImplementation: HashMap<Any?, Any?>,
        index: zzai,
        annotationImplEntry: HashMap<Any?, Any?>,
        hash: Int,
    ): zzai {
        // The cast throws ClassCastException unless annotationKClass is an a_2; an existing entry
        // for the same annotation type is replaced.
        annotationUserImplementation[(annotationKClass as a_2).annotationType()] = index
        // The unmodifiable copy is built but not kept.
        Collections.unmodifiableMap(HashMap(annotationImplEntry))
        val annotation = zzae()
        annotation.zza(hash)
        return annotation.zzb()
    }

    @JvmStatic fun b(param: Long, composer: d_2): h0_2 {
        val state: h0_2 = androidx.compose.animation.core.h_2.w0(u_2(param), composer)
        composer.H()
        return state
    }

    @JvmStatic fun a(drawScope: androidx.compose.ui.graphics.h_2, paint: e0_2) {
        drawScope.n(paint, y.c_2.b)
    }

}
