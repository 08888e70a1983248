/*
 * Top-level functions compiled into one class. Four of them compute intrinsic sizes the same way.
 * Each wraps every measurable in a d_2 tagged with min or max and width or height. It measures the
 * list with a k_2 built from the receiver and its layout direction, under constraints from q.q,
 * and reads either height or a() from the result. The remaining functions build option objects,
 * bit-mix a float, assemble strings, register provider entries and create an interval set.
 */
@file:JvmName("d_2")

package android.support.v4.media

import androidx.activity.q
import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.layout.a0_2
import androidx.compose.ui.layout.d_2
import androidx.compose.ui.layout.i_2
import androidx.compose.ui.layout.j_2
import androidx.compose.ui.layout.k_2
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.zzae
import com.google.android.gms.internal.mlkit_vision_common.zzai
import com.google.android.gms.internal.mlkit_vision_text_common.i0_2
import com.google.android.gms.internal.mlkit_vision_text_common.zzcz
import functions.BindingBlock
import java.io.IOException
import java.util.Collections
import org.antlr.v4.runtime.misc.Interval
import org.antlr.v4.runtime.misc.IntervalSet
import org.conscrypt.OpenSSLProvider

/**
 * Max height: every element must be an i_2 or the cast throws; h is passed first to q.q with 0
 * second, and height of the result is returned.
 */
fun b(
    measure: a0_2,
    receiver: j_2,
    measurables: List<*>,
    h: Int
): Int {
    val intrinsicMeasurables = ArrayList<i_2>(measurables.size)
    for (index in 0 until measurables.size) {
        intrinsicMeasurables.add(d_2(measurables[index] as i_2, IntrinsicMinMax.Max, IntrinsicWidthHeight.Height))
    }
    return measure.d(k_2(receiver, receiver.layoutDirection), intrinsicMeasurables, q.q(h, 0, 13)).height
}

/**
 * Max width: w is passed second to q.q with 0 first, and the result's a() is returned instead of
 * height.
 */
fun c(
    measure: a0_2,
    receiver: j_2,
    measurables: List<*>,
    w: Int
): Int {
    val intrinsicMeasurables = ArrayList<i_2>(measurables.size)
    for (index in 0 until measurables.size) {
        intrinsicMeasurables.add(d_2(measurables[index] as i_2, IntrinsicMinMax.Max, IntrinsicWidthHeight.Width))
    }
    return measure.d(k_2(receiver, receiver.layoutDirection), intrinsicMeasurables, q.q(0, w, 7)).a()
}

/**
 * Same as b except each measurable is tagged Min.
 */
fun d(
    measure: a0_2,
    receiver: j_2,
    measurables: List<*>,
    h: Int
): Int {
    val intrinsicMeasurables = ArrayList<i_2>(measurables.size)
    for (index in 0 until measurables.size) {
        intrinsicMeasurables.add(d_2(measurables[index] as i_2, IntrinsicMinMax.Min, IntrinsicWidthHeight.Height))
    }
    return measure.d(k_2(receiver, receiver.layoutDirection), intrinsicMeasurables, q.q(h, 0, 13)).height
}

/**
 * Min width; the parameter named h fills the second q.q slot, as w does in c.
 */
fun e(
    measure: a0_2,
    receiver: j_2,
    measurables: List<*>,
    h: Int
): Int {
    val intrinsicMeasurables = ArrayList<i_2>(measurables.size)
    for (index in 0 until measurables.size) {
        intrinsicMeasurables.add(d_2(measurables[index] as i_2, IntrinsicMinMax.Min, IntrinsicWidthHeight.Width))
    }
    return measure.d(k_2(receiver, receiver.layoutDirection), intrinsicMeasurables, q.q(0, h, 7)).a()
}

/**
 * Mixes the raw IEEE bits, so 0.0f and -0.0f differ, and Int overflow wraps. Example: 1.0f has
 * bits 1065353216; key 1 and scale 31 give -1333788641.
 */
fun f(
    result: Float,
    key: Int,
    scale: Int,
): Int = (result.toBits() + key) * scale


/**
 * A null category becomes "null", so g(null, 3) returns 7.
 */
fun g(category: String?, schemeLen: Int) = category.toString().length + schemeLen

fun h(fillColor: Int): zzai {
    val builder = zzae()
    builder.zza(fillColor)
    return builder.zzb()
}

/**
 * Appends to the caller's builder and returns all its contents.
 */
fun i(adapter: RecyclerView, builder: StringBuilder): String {
    builder.append(adapter.exceptionLabel())
    return builder.toString()
}

/**
 * A null message is appended as "null".
 */
fun j(e: IOException, builder: StringBuilder): String {
    builder.append(e.message)
    return builder.toString()
}

fun k(indent: String?, fieldIndex: Int, line: String?) =
    "$indent$fieldIndex$line"

fun l(sb: StringBuilder, endCap: Float, focus: Char): String {
    sb.append(endCap)
    sb.append(focus)
    return sb.toString()
}

fun m(builder: StringBuilder, direction: String?, arg1: String?): String {
    builder.append(direction)
    builder.append(arg1)
    return builder.toString()
}

/**
 * Puts in order, so if name1 equals registry, value2 wins; the returned builder is new and empty.
 */
fun n(provider: OpenSSLProvider, name1: String, value1: String, registry: String, value2: String): StringBuilder {
    provider.put(name1, value1)
    provider.put(registry, value2)
    return StringBuilder()
}

/**
 * Readonly is applied after the intervals are added; with true, the set refuses later changes.
 */
fun o(intervals: List<Interval>, readonly: Boolean): IntervalSet {
    val intervalSet = IntervalSet(intervals)
    intervalSet.setReadonly(readonly)
    return intervalSet
}

/**
 * Like the first two steps of h in the other helper file, but nothing is built or returned.
 */
fun p(annotationInstance: zzcz, types: HashMap<Any, Any>, value: zzcz, put: HashMap<Any, Any>) {
    types[(annotationInstance as i0_2).annotationType()] = value
    Collections.unmodifiableMap(HashMap(put))
}

/**
 * The predicate must return a Boolean; any other value, or null, fails the cast.
 */
fun a(attributeKey: androidx.compose.ui.d_2.b_2, predicate: BindingBlock): Boolean =
    predicate.invoke(attributeKey) as Boolean
