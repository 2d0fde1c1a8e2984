package com.dev.core.common

import android.content.Context

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import kotlin.Lazy

object MainPermission {
    const val CAMERA = "android.permission.CAMERA"
    const val READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"

    /**
     * Built once on first read; PERMISSION_CHAT then returns this same array instance every time.
     */
    private val permissionChat: Lazy<Array<String?>> = lazy {
        arrayOf<String?>(
            CAMERA,
            READ_EXTERNAL_STORAGE
        )
    }

    val PERMISSION_CHAT: Array<String?>
        get() = permissionChat.value

    fun checkAndRequestPermissions(
        context: Context,
        permissions: List<String>,
        complete: (() -> Unit)?
    ) {
        Dexter.withContext(context).withPermissions(permissions)
            .withListener(
                object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // Runs complete only when every permission is granted; a denial or a null
                        // report invokes nothing.
                        if (report?.areAllPermissionsGranted() == true) {
                            complete?.invoke()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        requests: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continues straight to the system prompt without showing any rationale.
                        token?.continuePermissionRequest()
                    }
                }
            ).check()
    }
}
