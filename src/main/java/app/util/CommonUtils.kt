/*
 * Bundles stateless helpers: Koin factories that register themselves in a module, String and
 * StringBuilder assembly, a protobuf varint size sum, a state-code lookup, integer and float
 * scaling, and unsigned 64-bit modular multiplication. On the modular path, mulMod and squareMod
 * hand modes other than 1 to the slow variants, which use reduce to fold the high halves below m.
 */
package app.util

import android.graphics.Canvas
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.common.primitives.UnsignedLongs
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module

@Suppress("UNUSED_PARAMETER")
object CommonUtils {

    fun sequenceIterator(sequence: Sequence<Any?>, a: String, b: (Any?) -> Any?, c: String): Iterator<Any?> = sequence.iterator()

    fun restoreCanvas(length: Int, canvas: Canvas, restoreCount: Int, lengthValue: Int) = canvas.restoreToCount(restoreCount)

    fun <T> factoryInstance(
        beanDefinition: BeanDefinition<T>,
        module: Module,
    ) = FactoryInstanceFactory(beanDefinition).also {
        // The factory is indexed under its definition's primary type before it is returned, so
        // callers get it already registered.
        module.indexPrimaryType(it)
    }

    fun <T> singleInstance(
        beanDefinition: BeanDefinition<T>,
        module: Module,
    ) = SingleInstanceFactory(beanDefinition).also {
        // The registration is the same, but Koin's single factory keeps one shared instance
        // instead of creating one per request.
        module.indexPrimaryType(it)
    }

    /**
     * Counts the varint length of value read as unsigned: 300 needs 9 bits, so 2 bytes, and extras
     * 1, 1, 0 give 4; a negative value counts as 5 bytes.
     */
    fun uInt32SizePlus(value: Int, extra1: Int, extra2: Int, extra3: Int): Int =
        CodedOutputStream.computeUInt32SizeNoTag(value) + extra1 + extra2 + extra3

    /**
     * Codes outside 1 to 4, including 0, yield the four-letter text "null", not a null reference.
     */
    fun stateName(state: Int): String =
        when (state) {
            1 -> "IDLE"
            2 -> "QUEUING"
            3 -> "QUEUED"
            4 -> "RUNNING"
            else -> "null"
        }

    fun newBuilder(text: String): StringBuilder = StringBuilder().append(text)

    fun newBuilderIntString(a: String, b: Int, c: String): StringBuilder = StringBuilder(a).append(b).append(c)

    fun newBuilderFull(a: String, b: Int, c: String, d: Int, e: String): StringBuilder = StringBuilder(a).append(b).append(c).append(d).append(e)

    fun newBuilderTwo(a: String, b: String): StringBuilder = StringBuilder().append(a).append(b)

    fun newBuilderThree(a: String, b: String, c: String): StringBuilder = StringBuilder(a).append(b).append(c)

    fun concatTwo(a: String, b: String): String = a + b

    fun concatThree(a: String, b: String, c: String): String = a + b + c

    fun concatWithCapacity(capacity: Int, a: String, b: String): String = StringBuilder(capacity).append(a).append(b).toString()

    fun appendExceptionLabel(original: RecyclerView, exceptionLabel: StringBuilder): String =
        exceptionLabel.append(original.exceptionLabel()).toString()

    fun appendString(text: String, append: String): String = text + append

    fun appendThreeStrings(a: String, b: String, c: String): String = a + b + c

    fun concatStringInt(text: String, value: Int): String = text + value

    fun concatStringIntString(a: String, value: Int, b: String): String = a + value + b

    fun concatStringIntStringInt(a: String, i1: Int, b: String, i2: Int): String = a + i1 + b + i2

    fun concatStringLong(a: String, value: Long): String = a + value

    fun concatFragment(a: String, value: Fragment, b: String): String = a + value + b

    fun appendStringAndChar(builder: StringBuilder, text: String, char: Char): String =
        builder.append(text).append(char).toString()

    /**
     * The builder is changed in place and its whole content is returned: a builder holding "x="
     * with 5 and ";" becomes, and returns, "x=5;".
     */
    fun appendIntAndString(builder: StringBuilder, value: Int, text: String): String =
        builder.append(value).append(text).toString()

    fun appendLongAndString(builder: StringBuilder, value: Long, text: String): String =
        builder.append(value).append(text).toString()

    fun appendTwoStrings(builder: StringBuilder, text1: String, text2: String): String =
        builder.append(text1).append(text2).toString()

    fun scaleOffset(value: Float, min: Float, multiplier: Float, offset: Float): Float = (value - min) * multiplier + offset

    /**
     * The multiplication runs before the truncating integer division: 5, 3, 2, 1 gives 15 / 2 = 7,
     * plus 1 makes 8; a max of 0 throws ArithmeticException.
     */
    fun scaleInt(value: Int, min: Int, max: Int, maxB: Int): Int = (value * min / max) + maxB

    fun concatBuilder(builder: String, text: StringBuilder): String = builder + text

    // Mode 1 multiplies directly; any other mode splits the operands into 32-bit halves.
    fun mulMod(p: Int, a: Long, b: Long, m: Long): Long =
        if (p != 1) {
            mulModSlow(p, a, b, m)
        } else {
            a * b % m
        }

    fun squareMod(p: Int, a: Long, m: Long): Long =
        if (p != 1) {
            squareModSlow(p, a, m)
        } else {
            a * a % m
        }

    // Shifts a left by 32 bits in steps, taking the unsigned remainder modulo m after each step.
    fun reduce(a: Long, m: Long): Long {
        var a = a
        var shiftCount = 32
        do {
            // Shifting by at most the leading-zero count keeps every bit inside 64, so each step
            // is exact before the unsigned remainder. After 32 bits in total the value is (a *
            // 2^32) mod m; for example, a 1 and m 7 give 4.
            val shift = minOf(shiftCount, java.lang.Long.numberOfLeadingZeros(a))
            a = UnsignedLongs.remainder(a shl shift, m)
            shiftCount -= shift
        } while (shiftCount > 0)
        return a
    }

    // (a * b) mod m computed from 32-bit halves with unsigned remainders.
    fun mulModSlow(p: Int, a: Long, b: Long, m: Long): Long {
        val aH = a ushr 32
        val bH = b ushr 32
        val aL = a and 0xFFFFFFFFL
        val bL = b and 0xFFFFFFFFL
        // With a = aH*2^32 + aL, the product is aH*bH*2^64 + (aH*bL + bH*aL)*2^32 + aL*bL. This
        // reduce supplies one 2^32 for the top term, and the reduce of rem supplies the next.
        val prod = reduce(aH * bH, m) + aH * bL
        // A negative sum is at least 2^63 as unsigned, so it is brought below m before the other
        // cross term is added.
        var rem = if (prod < 0) UnsignedLongs.remainder(prod, m) else prod
        rem += bH * aL
        rem = reduce(rem, m)
        val prodLL = UnsignedLongs.remainder(aL * bL, m)
        val result = rem + prodLL
        // (rem + prodLL) < (2 * m), so either result or (result - m) fits in [0, m).
        return if (rem >= m - prodLL) result - m else result
    }

    // (a * a) mod m computed from 32-bit halves with unsigned remainders.
    fun squareModSlow(p: Int, a: Long, m: Long): Long {
        val aH = a ushr 32
        val aL = a and 0xFFFFFFFFL
        val prod = reduce(aH * aH, m)
        // The doubled cross term stands for aH*aL + aL*aH in the expanded square.
        val cross = aH * aL * 2L
        val rem = reduce(prod + if (cross < 0) UnsignedLongs.remainder(cross, m) else cross, m)
        val prodLL = UnsignedLongs.remainder(aL * aL, m)
        val result = rem + prodLL
        // Comparing rem with m - prodLL detects a sum that reaches m without relying on result,
        // which can pass 2^63 when m is large.
        return if (rem >= m - prodLL) result - m else result
    }

}
