/*
 * Collects the entries found under one directory as DirectoryNode values whose parent is the node
 * passed to walkDirectory. That call sets currentNode, hands the path, the visit options from
 * followLinks and this visitor to b_2.y, and gathers what the two visit callbacks append to
 * pendingNodes. The first collected entry is dropped, and the rest are returned in visit order.
 */
package app.files

import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

import kotlin.io.path.LinkFollowing

class NodeCollectingVisitor(
    private val followLinks: Boolean,
) : SimpleFileVisitor<Path>() {

    /**
     * Filled only during a walkDirectory call and swapped for a new deque on return, so a returned
     * deque is never appended to by a later walk.
     */
    private var pendingNodes: ArrayDeque<DirectoryNode> = ArrayDeque()
    private var currentNode: DirectoryNode? = null

    fun walkDirectory(
        directoryNode: DirectoryNode,
    ): ArrayDeque<DirectoryNode> {
        currentNode = directoryNode
        // If no callback runs, the removeFirst below throws NoSuchElementException.
        androidx.webkit.internal.b_2.y(directoryNode.path, LinkFollowing.toVisitOptions(followLinks), this)
        // The first collected node is the walked directory itself.
        pendingNodes.removeFirst()
        return pendingNodes.also {
            pendingNodes = ArrayDeque()
        }
    }

    override fun preVisitDirectory(
        dir: Path,
        attrs: BasicFileAttributes,
    ): FileVisitResult {
        // Directories keep attrs.fileKey(), which may be null on file systems without keys; files
        // always get a null key.
        pendingNodes.add(
            DirectoryNode(
                path = dir,
                fileKey = attrs.fileKey(),
                parent = currentNode
            )
        )
        return super.preVisitDirectory(dir, attrs)
    }

    override fun visitFile(
        file: Path,
        attrs: BasicFileAttributes,
    ): FileVisitResult {
        pendingNodes.add(
            DirectoryNode(
                path = file,
                fileKey = null,
                parent = currentNode
            )
        )
        return super.visitFile(file, attrs)
    }
}
