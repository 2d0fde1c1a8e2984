package app.links

import com.dev.core.domain.repository.MainRepository
import com.dev.core.utils.i
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference

// Creates the error list node when it is missing, then adds the user to the link.
class CheckUserLinkLambda(
    private val fileDataRef: DatabaseReference,
    private val instance: MainRepository,
    private val linkRef: DatabaseReference,
    private val uid: String,
    private val userData: String,
) : Function1<DataSnapshot, Unit> {

    override fun invoke(
        snapshot: DataSnapshot
    ) {
        // The empty list_error node is written first so addUserToLink runs only after it exists;
        // if the write fails, only the message is logged.
        if (!snapshot.exists())
            fileDataRef.setValue(
                mapOf("list_error" to arrayListOf<Pair<String, String>>())
            ).addOnSuccessListener(
                UpdateLinksLambda(instance, linkRef, uid, userData)::invoke
            ).addOnFailureListener {
                i("link_error", "${it.message}")
            }
        else
            instance.addUserToLink(linkRef, uid, userData)
    }
}
