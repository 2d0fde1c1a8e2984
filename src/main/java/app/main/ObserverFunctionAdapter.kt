/*
 * Adapts a one-argument function into a LiveData Observer, forwarding each change to it and
 * exposing it as the function delegate.
 */
package app.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) = function(value)
    override fun getFunctionDelegate(): Function<*> = function

    // Equal to any observer adapter that wraps the same function
    override fun equals(other: Any?) =
        other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()

    /**
     * Hashing the same function that equals compares keeps equal adapters' hash codes equal.
     */
    override fun hashCode() = function.hashCode()
}
