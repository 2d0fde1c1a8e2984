/*
 * Success callback for the data node write that ignores its Void result, logs a fixed message,
 * then calls addUserToLink with the stored link reference and keys.
 */
package app.links

import com.dev.core.domain.repository.MainRepository
import com.dev.core.utils.i
import com.google.firebase.database.DatabaseReference

class UpdateLinksLambda(
    private val repository: MainRepository,
    private val linkRef: DatabaseReference,
    private val hostKey: String,
    private val userKey: String,
) : Function1<Void?, Unit> {

    override fun invoke(result: Void?) {
        i("UpdateLinksSuccess", "data node created successfully!")
        repository.addUserToLink(linkRef, hostKey, userKey)
    }
}
