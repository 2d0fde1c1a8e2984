/*
 * Tree node for one walked path, linked upward through parent, with a settable child iterator.
 */
package app.files

import java.nio.file.Path

class DirectoryNode(
    val path: Path,
    val fileKey: Any?,
    val parent: DirectoryNode?,
) {
    var iterator: Iterator<DirectoryNode>? = null
}
