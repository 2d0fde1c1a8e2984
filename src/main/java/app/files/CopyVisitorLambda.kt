package app.files

import java.nio.file.Path

import kotlin.io.path.CopyActionContext
import kotlin.io.path.CopyActionResult
import kotlin.io.path.FileVisitorBuilder
import kotlin.io.path.OnErrorResult

// Registers the copy callbacks for every stage of the file tree walk.
class CopyVisitorLambda(
    private val copyAction: Function3<CopyActionContext, Path, Path, CopyActionResult>,
    private val source: Path,
    private val target: Path,
    private val onError: Function3<Path, Path, Exception, OnErrorResult>,
) : Function1<FileVisitorBuilder, Unit> {

    /**
     * Only the two visit callbacks receive copyAction; the failed-visit and post-visit callbacks
     * report only through onError.
     */
    override fun invoke(builder: FileVisitorBuilder) {
        builder.onPreVisitDirectory(DirectoryEnterLambda(copyAction, source, target, onError))
        builder.onVisitFile(FileVisitLambda(copyAction, source, target, onError))
        builder.onVisitFileFailed(FileFailedLambda(onError, source, target))
        builder.onPostVisitDirectory(DirectoryExitLambda(onError, source, target))
    }
}
