/*
 * Turns a path into one relative to a base after normalizing both, and throws
 * IllegalArgumentException when leading base names equal DOT_PATH but the path's names at those
 * positions do not.
 */
package app.files

import java.nio.file.Path

object RelativePaths {
    val EMPTY_PATH: Path = androidx.webkit.internal.b_2.u(arrayOf<String>())
    val DOT_PATH: Path = androidx.webkit.internal.b_2.C(arrayOf<String>())

    fun computeRelativePath(
        path: Path,
        base: Path,
    ): Path {
        val normalizedParent = base.normalize()
        var normalizedChild = path.normalize()
        var relativePath = normalizedParent.relativize(normalizedChild)

        // The scan stops at the first base name that is not DOT_PATH, so only a leading run of
        // such names is compared.
        for (i in 0 until minOf(normalizedParent.nameCount, normalizedChild.nameCount)) {
            if (normalizedParent.getName(i) != DOT_PATH)
                break
            if (normalizedChild.getName(i) != DOT_PATH)
                throw IllegalArgumentException("Unable to compute relative path")
        }

        // If the base equals EMPTY_PATH and differs from the path, the normalized path is returned
        // unchanged; otherwise the relativized path is used with one trailing separator removed,
        // so text "b/" becomes "b".
        if (normalizedChild == normalizedParent || normalizedParent != EMPTY_PATH) {
            val relativeText = relativePath.toString()
            if (relativeText.endsWith(relativePath.fileSystem.separator)) {
                relativePath = relativePath.fileSystem.getPath(relativeText.dropLast(relativePath.fileSystem.separator.length))
            }
            normalizedChild = relativePath
        }
        return normalizedChild
    }
}
