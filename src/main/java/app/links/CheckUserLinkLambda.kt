/*
 * Runs as a callback on a DataSnapshot read. Each call either adds the user to the link directly
 * or defers that add until the write to dataRef succeeds. If the write fails, only the message is
 * logged under link_error and no add happens.
 */
package app.links

import com.dev.core.domain.repository.MainRepository
import com.dev.core.utils.i
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference

// Creates the error list node when it is missing, then adds the user to the link.
class CheckUserLinkLambda(
    private val dataRef: DatabaseReference,
    private val repository: MainRepository,
    private val linkRef: DatabaseReference,
    private val hostKey: String,
    private val userKey: String,
) : Function1<DataSnapshot, Unit> {

    override fun invoke(
        snapshot: DataSnapshot
    ) {
        if (!snapshot.exists())
            // Replaces the value at dataRef with one list_error key holding an empty list.
            dataRef.setValue(
                mapOf("list_error" to arrayListOf<Pair<String, String>>())
            ).addOnSuccessListener(
                UpdateLinksLambda(repository, linkRef, hostKey, userKey)::invoke
            ).addOnFailureListener {
                i("link_error", "${it.message}")
            }
        else
            repository.addUserToLink(linkRef, hostKey, userKey)
    }
}
