/*
 * Compares FieldElement224 with bcprov's SecP224K1Curve field on two fixed 224-bit values:
 * multiply, invert, subtract and negate must match the library, and two checks use only
 * FieldElement224 itself.
 */
package app.crypto.field

import org.bouncycastle.math.ec.custom.sec.SecP224K1Curve
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigInteger

/**
 * P-224 (secp224k1) field arithmetic, checked against bcprov's own curve field.
 */
class FieldElement224Test {
    private val curve = SecP224K1Curve()
    private val a = BigInteger("b6f5a3f9e87c2d14e0b6c0ffee12345678901234567890abcdef0123", 16)
    private val b = BigInteger("0fedcba9876543210fedcba9876543210fedcba9876543210fedcba9", 16)

    @Test
    fun multiplyInvertSubtractMatchBouncyCastle() {
        val x = FieldElement224(a)
        val y = FieldElement224(b)
        val product = x.multiply(y).toBigInteger()
        val inverse = x.invert().toBigInteger()
        val difference = y.subtract(x).toBigInteger()
        println("a*b = ${product.toString(16)}, 1/a = ${inverse.toString(16)}, b-a = ${difference.toString(16)}")

        assertEquals(curve.fromBigInteger(a).multiply(curve.fromBigInteger(b)).toBigInteger(), product)
        assertEquals(curve.fromBigInteger(a).invert().toBigInteger(), inverse)
        assertEquals(curve.fromBigInteger(b).subtract(curve.fromBigInteger(a)).toBigInteger(), difference)
        // A value times its own inverse must reduce to exactly one.
        assertEquals(BigInteger.ONE, x.multiply(x.invert()).toBigInteger())
        assertEquals(curve.fromBigInteger(a).negate().toBigInteger(), x.negate().toBigInteger())
        // Dividing then multiplying back returns a itself, since a is below the field prime and so
        // already reduced.
        assertEquals(a, x.divide(y).multiply(y).toBigInteger())
    }
}
