package app.links

import app.files.DirectoryEnterLambda
import app.files.DirectoryExitLambda
import app.files.FileFailedLambda
import app.files.FileVisitLambda
import com.dev.core.domain.repository.MainRepository
import com.dev.core.utils.i
import com.google.firebase.database.DatabaseReference

import java.nio.file.Path

import kotlin.io.path.CopyActionContext
import kotlin.io.path.CopyActionResult
import kotlin.io.path.FileVisitorBuilder
import kotlin.io.path.OnErrorResult

/**
 * Carries what addUserToLink needs once the data node write has succeeded.
 */
class UpdateLinksLambda(
    private val instance: MainRepository,
    private val linkRef: DatabaseReference,
    private val uid: String,
    private val userData: String,
) : Function1<Void?, Unit> {

    /**
     * The Void argument is ignored; reaching here means the node exists, so the user can be added.
     */
    override fun invoke(p1: Void?) {
        i("UpdateLinksSuccess", "data node created successfully!")
        instance.addUserToLink(linkRef, uid, userData)
    }
}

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
