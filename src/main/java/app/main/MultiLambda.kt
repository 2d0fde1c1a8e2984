/*
 * Packs many small unrelated functions into one (Any?) -> Any? type. kind picks how target and msg
 * are cast and what is returned, so a mismatched pair throws ClassCastException. Kinds 0 and 1
 * return Unit, and kinds 6 to 10 return a Boolean. The rest return a value taken from msg or
 * target.
 */
package app.main

import com.dev.core.data.remote.networkModule
import com.dornebex.ee88.data.viewModelModule
import com.dornebex.ee88.presentation.MDialogFragment
import com.dornebex.ee88.presentation.MainApp
import com.dornebex.ee88.presentation.helper.AnalyticsHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.core.logger.PrintLogger

class MultiLambda(private val target: Any, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(msg: Any?): Any? = when (kind) {
        0 -> {
            val ex = msg as Exception
            val dialog = target as MDialogFragment
            AnalyticsHelper.logExceptionToFirebase(ex, dialog.logTag, "clearStack")
            Unit
        }
        1 -> {
            // Kind 1 sets up a Koin application with logging off, the MainApp as Android context,
            // and the view-model and network modules.
            val koinApp = msg as KoinApplication
            koinApp.logger(PrintLogger(Level.NONE))
            koinApp.androidContext(target as MainApp)
            koinApp.modules(listOf(viewModelModule, networkModule))
            Unit
        }
        // Kind 2 prints one collection element. It writes "(this Collection)" when the element is
        // the collection itself, so toString does not recurse.
        2 -> if (msg === target as AbstractCollection<*>) "(this Collection)" else msg.toString()
        3 -> {
            val (key, value) = msg as Map.Entry<*, *>
            "$key=$value"
        }
        4 -> msg.toString()
        5 -> {
            val function = target as () -> Any?
            function.invoke()
        }
        6 -> {
            val klass = target as Class<*>
            klass.isInstance(msg)
        }
        7 -> {
            val (index, item) = msg as IndexedValue<*>
            val function = target as (Int, Any?) -> Any?
            function.invoke(index, item) as Boolean
        }
        8 -> {
            val array = target as Array<*>
            array.contains(msg)
        }
        9 -> {
            val collection = target as Collection<*>
            collection.contains(msg)
        }

        10 -> {
            val list = target as List<*>
            list.contains(msg)
        }

        11 -> {
            val function = target as Function1<Any?, Any?>
            function.invoke(msg)
            msg
        }

        12 -> {
            // Kind 12 passes non-null elements through unchanged. A null fails require and throws
            // IllegalArgumentException naming the sequence.
            if (msg == null) {
                val fallback = target as Sequence<*>
                require(false) { "null element found in $fallback." }
            }
            msg
        }

        else -> {
            // Any other kind reads msg as a group index: 0 gives the whole match, and 1 gives the
            // first group, or null if that group did not take part.
            val index = (msg as Number).toInt()
            val groups = target as MatchGroupCollection
            groups[index]
        }
    }

}
