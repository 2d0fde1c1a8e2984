/*
 * Supplies a copy action for a recursive path copy that copies each source entry to its target,
 * except a directory onto an existing directory, and always tells the walk to continue.
 */
package app.files

import java.nio.file.LinkOption
import java.nio.file.Path

import kotlin.io.path.CopyActionContext
import kotlin.io.path.CopyActionResult
import kotlin.io.path.LinkFollowing
import kotlin.io.path.copyTo
import kotlin.io.path.isDirectory

object DirectoryAwareCopyAction : CopyActionContext {

    override fun Path.copyToIgnoringExistingDirectory(
        target: Path,
        followLinks: Boolean,
    ): CopyActionResult {
        val linkOption = LinkFollowing.toLinkOptions(followLinks)
        // A directory over an existing directory is skipped. The target check never follows links,
        // so a symlinked target directory counts as not a directory and copyTo is attempted.
        if (
            !this.isDirectory(*linkOption)
            || !target.isDirectory(LinkOption.NOFOLLOW_LINKS)
        ) {
            this.copyTo(target, *linkOption)
        }
        return CopyActionResult.CONTINUE
    }

}
