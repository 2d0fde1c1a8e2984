/*
 * Performs one action on an untyped target chosen by kind: reloading a binding's web view,
 * iterating an array, iterable or character sequence, returning the target itself, or marking the
 * current time.
 */
package app.main

import com.dornebex.ee88.databinding.ActivityMainBinding
import kotlin.time.AbstractLongTimeSource

class DispatchingIteratorLambda(
    private val kind: Int,
    private val target: Any?
) : () -> Any? {
    /**
     * Each branch casts the target, so a target whose type does not match its kind throws
     * ClassCastException.
     */
    override fun invoke(): Any? = when (kind) {
        // Kind 0 yields Unit, because reload returns nothing.
        0 -> (target as ActivityMainBinding).webView.reload()
        1 -> (target as Array<*>).iterator()
        2 -> (target as FloatArray).iterator()
        3 -> (target as DoubleArray).iterator()
        4 -> (target as BooleanArray).iterator()
        5 -> (target as CharArray).iterator()
        6 -> (target as Iterable<*>).iterator()
        7 -> target
        8 -> (target as CharSequence).iterator()
        else -> (target as AbstractLongTimeSource).markNow()
    }
}
