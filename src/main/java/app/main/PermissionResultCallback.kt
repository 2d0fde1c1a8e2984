package app.main

import android.webkit.PermissionRequest

/**
 * Answers the page's request: every asked resource when the permissions were granted, else none.
 */
class PermissionResultCallback(private val request: PermissionRequest) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) request.grant(request.resources) else request.deny()
    }
}
