/*
 * Counts every recorded error but keeps at most maxErrors exceptions, casting a path-based error
 * to FileSystemException with the original as its cause when currentPath is set.
 */
package app.files

import java.nio.file.FileSystemException
import java.nio.file.Path

class ErrorCollector {
    val maxErrors = 64
    val errors: MutableList<Exception> = arrayListOf()
    var errorCount: Int = 0
    var currentPath: Path? = null

    fun recordError(
        exception: Exception,
    ) {
        // The count grows past the cap while the list does not, so 70 errors give errorCount 70
        // and 64 stored entries.
        errorCount++
        if (errors.size < maxErrors) {
            // Wrap the exception with the current path when one is known.
            val error = currentPath?.let { p ->
                androidx.webkit.internal.b_2.w()
                androidx.webkit.internal.b_2.h(p.toString()).initCause(exception) as FileSystemException
            } ?: exception
            errors.add(error)
        }
    }
}
