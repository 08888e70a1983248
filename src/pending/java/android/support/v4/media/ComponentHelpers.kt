/*
 * Declares a component registrar whose getComponents hands the lookup straight to
 * TransportRegistrar.a. Its companion holds unrelated static helpers. Some forward to layout,
 * drawing, gesture and composer calls. Some build option objects with a fresh builder, and others
 * concatenate strings or insert map entries. The rest convert between packed pixel, dp and sp
 * sizes using a ScreenDensity.
 */
package android.support.v4.media

import androidx.activity.q
import androidx.appcompat.widget.n_2
import androidx.compose.foundation.MutatePriority
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.y0_2
import androidx.compose.ui.graphics.n0_2
import androidx.compose.ui.graphics.o_2
import androidx.compose.ui.layout.b0_2
import androidx.compose.ui.layout.c0_2
import androidx.compose.ui.layout.d0_2
import androidx.compose.ui.platform.q1_2
import androidx.compose.ui.text.style.h_2
import com.google.android.gms.internal.mlkit_code_scanner.zzad
import com.google.android.gms.internal.mlkit_code_scanner.zzah
import com.google.android.gms.internal.mlkit_common.zzbh
import com.google.android.gms.internal.mlkit_common.zzbl
import com.google.firebase.datatransport.TransportRegistrar
import com.calreren.yoga.internal.enums.YGDimension
import components.ComponentLookup
import components.ComponentRegistrar
import functions.ActionFunction
import functions.BindingBlock
import geometry.PackedSize
import identifiers.ObjectIdentifier
import java.util.Arrays
import java.util.ServiceConfigurationError
import kotlin.collections.m0_2
import org.conscrypt.OpenSSLProvider
import units.PackedDpSize
import units.PackedTextUnit
import units.ScreenDensity
import units.TextUnitKind

/**
 * getComponents returns whatever TransportRegistrar.a yields for the lookup, typed only as Any.
 */
class e_2 : ComponentRegistrar {
    companion object {
        @JvmStatic
        fun g(
            receiver: d0_2,
            width: Int,
            height: Int,
            placementAction: BindingBlock,
        ): b0_2 =
            receiver.A(width, height, m0_2.q2(), placementAction)

        /**
         * Runs the update through Updater.b before calling composer.c(), then wraps
         * localInspectionTable rather than composer in the returned y0_2.
         */
        @JvmStatic
        fun i(composer: ComposerImpl, factory: q1_2, update: ActionFunction, localInspectionTable: ComposerImpl): y0_2<*> {
            Updater.b(composer, factory, update)
            composer.c()
            return y0_2(localInspectionTable)
        }

        /**
         * Returns the interned instance, so equal strings yield one shared ObjectIdentifier.
         */
        @JvmStatic
        fun j(ass: String): ObjectIdentifier =
            ObjectIdentifier(ass).intern()

        /**
         * Each call builds from a fresh builder, so the returned options carry only the given
         * formats value.
         */
        @JvmStatic
        fun k(formats: Int): zzah {
            val scannerOptionsBuilder = zzad()
            scannerOptionsBuilder.zza(formats)
            return scannerOptionsBuilder.zzb()
        }

        @JvmStatic
        fun l(type: Int): zzbl {
            val commonOptionsBuilder = zzbh()
            commonOptionsBuilder.zza(type)
            return commonOptionsBuilder.zzb()
        }

        /**
         * Inserts two entries; when kindDirective equals type, the second put overwrites the
         * first, e.g. (3, "a", 3, "b") leaves {3: "b"}. The returned boxed type is never null.
         */
        @JvmStatic
        fun m(result: HashMap<Int?, String?>, kindDirective: Int?, i: String?, type: Int, mode: String?): Int? {
            result[kindDirective] = i
            val type2: Int? = type
            result[type2] = mode
            return type2
        }

        /**
         * Throws IndexOutOfBoundsException when i.value falls outside the list.
         */
        @JvmStatic
        fun n(i: YGDimension, type: ArrayList<Any>, index: String): Any? {
            return type[i.value]
        }

        /**
         * A null argument is appended as the text "null"; capacity only presizes the builder, and
         * a negative one throws NegativeArraySizeException.
         */
        @JvmStatic
        fun o(capacity: Int, startIndex: String?, first: String?, second: String?) =
            StringBuilder(capacity).append(startIndex).append(first).append(second).toString()

        /**
         * Example: ("a", 1, "b", 2) gives "a1b2"; a null key gives "null1b2".
         */
        @JvmStatic
        fun p(key: String?, index: Int, property: String?, position: Int) =
            key + index + property + position

        @JvmStatic
        fun q(offsetXPx: String?, separator: String?, offset: String?, diffPx: String?) =
            offsetXPx + separator + offset + diffPx

        /**
         * Mutates the caller's builder and returns its whole contents, not just the appended part.
         */
        @JvmStatic
        fun r(sb: StringBuilder, year: Int, monthName: String?) =
            sb.append(year).append(monthName).toString()

        @JvmStatic
        fun s(sb: StringBuilder, printed: String?, close: Char): String {
            sb.append(printed).append(close)
            return sb.toString()
        }

        /**
         * Suspends inside container.b at MutatePriority.Default, passing the block named priority
         * through.
         */
        @JvmStatic
        suspend fun y(
            container: androidx.compose.foundation.gestures.l_2,
            priority: ActionFunction,
        ): Any? =
            container.b(MutatePriority.Default, priority)

        @JvmStatic
        fun a(width: Int, height: Int, node: d0_2, tableName1: Map<Any, Any>, renderStart: BindingBlock): c0_2 =
            c0_2(width, height, node, tableName1, renderStart)

        @JvmStatic
        fun x(
            paragraph: androidx.compose.ui.text.d_2,
            canvas: androidx.compose.ui.graphics.q,
            brush: o_2,
            alpha: Float,
            shadow: n0_2,
            decoration: h_2,
        ) {
            paragraph.c(canvas, brush, alpha, shadow, decoration, null)
        }


        /**
         * Yields a one-element iterator whose remove is unsupported; any Throwable while building
         * it is rethrown as ServiceConfigurationError, keeping the message and cause.
         */
        @JvmStatic
        fun t(): MutableIterator<kotlinx.coroutines.b0_2> {
            try {
                return Arrays.asList<kotlinx.coroutines.b0_2>(kotlinx.coroutines.android.b_2()).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
        }

        /**
         * A HashMap put, so an existing entry under numTrees is replaced and a null key is
         * allowed.
         */
        @JvmStatic
        fun u(maxHeight: Int, treeHeight: Int, tableSize: ObjectIdentifier, xMSSTrees: HashMap<Int?, Any>, numTrees: Int?) {
            xMSSTrees[numTrees] = org.bouncycastle.pqc.crypto.xmss.l_2(maxHeight, treeHeight, tableSize)
        }

        /**
         * Invokes block with the composer and i first, then calls S with counter, initializer and
         * init in that order.
         */
        @JvmStatic
        fun v(i: Int, block: ActionFunction, bool: ComposerImpl, counter: Boolean, initializer: Boolean, init: Boolean) {
            block.invoke(bool, i)
            bool.S(counter)
            bool.S(initializer)
            bool.S(init)
        }

        /**
         * The stored value is the builder's full contents, including any text it held before;
         * Provider.put replaces an existing value under cipherBase.
         */
        @JvmStatic
        fun w(sb: StringBuilder, namespace: String?, namespace2: String?, provider: OpenSSLProvider, cipherBase: String) {
            sb.append(namespace).append(namespace2)
            provider.put(cipherBase, sb.toString())
        }

        /**
         * Both positive and negative infinity map to Int.MAX_VALUE; finite values and NaN go to
         * c_2.e.
         */
        @JvmStatic
        fun b(
            dp: Float,
            density: ScreenDensity
        ): Int {
            val px = density.toPx(dp)
            return if (px.isInfinite()) Int.MAX_VALUE else androidx.compose.ui.input.key.c_2.e(px)
        }

        /**
         * Throws IllegalStateException unless the unit type matches the constant. The result is
         * fontScale times value without the density factor that e applies, e.g. fontScale 1.5 and
         * 12 sp give 18.
         */
        @JvmStatic
        fun c(density: ScreenDensity, sp: Long): Float {
            check(TextUnitKind.areEqual(PackedTextUnit.getUnitType(sp), 4294967296L)) { "Only Sp can convert to Px" }
            return (density.getFontScale() * PackedTextUnit.getValue(sp))
        }


        /**
         * An unspecified size stays unspecified in the dp packing; otherwise each dimension is
         * converted with toDp separately, then packed by n_2.q.
         */
        @JvmStatic
        fun d(density: ScreenDensity, size: Long): Long =
            if (size != PackedSize.UNSPECIFIED) n_2.q(density.toDp(PackedSize.getWidth(size)), density.toDp(PackedSize.getHeight(size))) else PackedDpSize.UNSPECIFIED

        /**
         * Same unit check as c, then also multiplies by density, e.g. fontScale 1.5, 12 sp and
         * density 2 give 36.
         */
        @JvmStatic
        fun e(density: ScreenDensity, sp: Long): Float {
            check(TextUnitKind.areEqual(PackedTextUnit.getUnitType(sp), 4294967296L)) { "Only Sp can convert to Px" }
            return (density.getFontScale() * PackedTextUnit.getValue(sp)) * density.getDensity()
        }

        /**
         * Inverse direction of d: each dp dimension goes through toPx and is packed by q.x, and
         * unspecified maps to PackedSize.UNSPECIFIED.
         */
        @JvmStatic
        fun f(density: ScreenDensity, size: Long): Long {
            return if (size != PackedDpSize.UNSPECIFIED) q.x(density.toPx(PackedDpSize.getWidth(size)), density.toPx(PackedDpSize.getHeight(size))) else PackedSize.UNSPECIFIED
        }
    }

    override fun getComponents(container: ComponentLookup): Any {
        return TransportRegistrar.a(container)
    }
}
