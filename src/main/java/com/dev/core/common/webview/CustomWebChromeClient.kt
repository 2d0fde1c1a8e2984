package com.dev.core.common.webview

import android.Manifest
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class CustomWebChromeClient(
    private val permissionManager: PermissionManager
) : WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) return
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
        fileChooserParams?.createIntent()
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
