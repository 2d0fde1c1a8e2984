/*
 * Connects a page's requests for device resources and file picking to the host app. Media capture
 * requests become Android runtime permissions handed to PermissionManager, and its single answer
 * grants or denies the whole request. File chooser requests launch as an activity result from the
 * activity holding the WebView, and the picked URIs go back to the page.
 */
package com.dev.core.common.webview

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult

class CustomWebChromeClient(
    private val permissionManager: PermissionManager
) : WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) return
        // Each requested resource maps to runtime permissions: video plus audio gives CAMERA,
        // RECORD_AUDIO and MODIFY_AUDIO_SETTINGS, and any other resource adds nothing, so a
        // request made only of other resources is denied.
        val requiredPermissions = request.resources.fold(mutableListOf<String>()) { acc, resource ->
            val permissions = when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> listOf(Manifest.permission.CAMERA)
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> listOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS
                )

                else -> emptyList()
            }
            acc.apply {
                addAll(permissions)
            }
        }
        if (requiredPermissions.isNotEmpty()) {
            // On grant, every resource the page asked for is granted, including ones that mapped
            // to no permission.
            permissionManager.requestPermissions(
                requiredPermissions
            ) { granted ->
                if (granted) request.grant(request.resources) else request.deny()
            }
        } else {
            request.deny()
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri?>?>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val intent = fileChooserParams?.createIntent()
        // The page's own chooser, started from the activity that holds the WebView; its answer
        // (null on a cancel) goes back to the page.
        val activity = webView?.context as? ComponentActivity
        if (intent == null || activity == null || filePathCallback == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
        // Declared before registering so the result callback can unregister its own launcher; a
        // registration made on the registry without a lifecycle stays until it is unregistered.
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register("file_chooser", StartActivityForResult()) {
            launcher?.unregister()
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(it.resultCode, it.data))
        }
        launcher.launch(intent)
        return true
    }
}
