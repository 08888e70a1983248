/*
 * Top-level helpers compiled into one class: evaluating an animation spec, forwarding pointer and
 * gesture calls, creating and handing an interaction source to the composer, and building an
 * options object. The rest assemble strings, create a property reference, combine two modifiers
 * and apply a linear remap. The functions share no state.
 */
@file:JvmName("c_2")

package android.support.v4.media

import androidx.compose.animation.core.l_2
import androidx.compose.animation.core.p0_2
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.interaction.k_2
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.CombinedModifier
import androidx.compose.ui.input.pointer.PointerEventPass
import com.google.android.gms.internal.mlkit_vision_text_common.i0_2
import com.google.android.gms.internal.mlkit_vision_text_common.zzcv
import com.google.android.gms.internal.mlkit_vision_text_common.zzcz
import com.ibm.icu.text.MessagePattern
import functions.ActionFunction
import java.util.Arrays
import java.util.Collections
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.s_2

/**
 * spec.d needs the v0 that spec.e computes from the same three values, so e must run first.
 */
fun a(spec: p0_2<l_2>, initialValue: l_2, targetValue: l_2, initialVelocity: l_2): l_2 {
    val v0 = spec.e(initialValue, targetValue, initialVelocity)
    return spec.d(v0, initialValue, targetValue, initialVelocity)
}

suspend fun d(c: androidx.compose.ui.input.pointer.c_2): Any? {
    return c.V(PointerEventPass.Main)
}

suspend fun e(m: androidx.compose.foundation.gestures.d_2, block: ActionFunction): Any? {
    return m.a(MutatePriority.Default, block)
}

/**
 * Creates a new k_2 on every call and returns the exact instance passed to composer.H0.
 */
fun g(composer: ComposerImpl): k_2 {
    val interactionSource = k_2()
    composer.H0(interactionSource)
    return interactionSource
}

/**
 * Stores value under the annotation type (ClassCastException if annotationInstance is not an
 * i0_2); put is copied, so it stays unchanged, and the result is built only from level.
 */
fun h(
    annotationInstance: zzcz,
    types: HashMap<Any, Any>,
    value: zzcz,
    put: HashMap<Any, Any>,
    level: Int,
): zzcz {
    types[(annotationInstance as i0_2).annotationType()] = value
    Collections.unmodifiableMap(HashMap(put))
    val annotationBuilder = zzcv()
    annotationBuilder.zza(level)
    return annotationBuilder.zzb()
}
fun i(msg: MessagePattern, index: Int, sb: StringBuilder): String {
    sb.append(msg.s(index))
    return sb.toString()
}

fun j(tag: String?, index: Int): String =
    "$tag$index"

fun k(pageTag: String?, index: Int, separator: Char): String =
    "$pageTag$index$separator"

/**
 * Arrays.copyOf truncates to len or pads with nulls, e.g. [1, 2, 3] with len 2 and "%s-%s" gives
 * "1-2"; a negative len throws.
 */
fun l(it: Array<Any?>, len: Int, format: String, repeatedFormat: String): String {
    val formattedString = String.format(format, *Arrays.copyOf(it, len))
    return formattedString
}

fun m(group: String?, separator: String?, tag: String?): StringBuilder {
    return StringBuilder().append(group).append(separator).append(tag)
}

fun n(
    offset: Class<*>,
    propertyArmName: String,
    persistentSize: String,
    arity: Int,
    flags: s_2,
): MutablePropertyReference1Impl {
    val impl = MutablePropertyReference1Impl(offset, propertyArmName, persistentSize, arity)
    // Only dereferences the factory; the new reference itself is returned.
    flags.javaClass
    return impl
}

fun o(
    path: StringBuilder,
    protoName: String?,
    separator: Char,
    fieldName: String?,
) {
    path.append(protoName).append(separator).append(fieldName)
}

/**
 * Inclusive bound: true when playTimeNanos equals it.c() or exceeds it.
 */
fun b(it: androidx.compose.animation.core.c_2, playTimeNanos: Long): Boolean =
    playTimeNanos >= it.c()

/**
 * Compares by identity with the a_2.a singleton; only a different result is combined, with action
 * first.
 */
fun c(
    action: androidx.compose.ui.d_2,
    result: androidx.compose.ui.d_2,
): androidx.compose.ui.d_2 =
    if (result !== androidx.compose.ui.d_2.a_2.a) CombinedModifier(
        action,
        result,
    ) else action

/**
 * Example: (5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
 */
fun f(value: Float, start: Float, scale: Float, offset: Float): Float =
    (value - start) * scale + offset
