/*
 * Provides a base DialogFragment that inflates a view binding, logs each lifecycle callback and
 * runs the subclass hooks through tryCatch. In onCreate it keeps the host activity's system bars
 * hidden and registers an activity-result launcher. checkAndRequestPermissions asks for media and
 * camera permissions, then opens a file picker. The picker's result goes back through
 * filePathCallback to a WebView file chooser, so that callback has to be set before the picker
 * finishes, or the picked files are dropped. The binding is readable only between onCreateView and
 * onDestroyView.
 */
package com.dornebex.ee88.presentation.base

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

import com.dev.core.utils.i
import com.dornebex.ee88.presentation.helper.tryCatch
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener
import com.elvario.filepicker.customClasses.RockmanFilePicker
import com.elvario.filepicker.customClasses.SFBFileFilter

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {

    /**
     * Cleared in onDestroyView; reading binding outside that window makes requireNotNull throw
     * IllegalArgumentException.
     */
    private var _binding: VB? = null
    val binding: VB
        get() = requireNotNull(_binding)
    private val tag = javaClass.simpleName

    /**
     * Consumed by the picker result and then set to null, so one chooser callback is never
     * answered twice.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Assigned in onCreate. Launching before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filePickerLauncher: ActivityResultLauncher<Intent>

    private fun initFilePickerLauncher() {
        // Hands the picked files back to the web page's file chooser
        filePickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                filePathCallback?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
                )
                // parseResult gives null when the pick is cancelled, and passing that null still
                // completes the chooser. The field is then reset for the next request.
                filePathCallback = null
            }
    }

    /**
     * Launched through filePickerLauncher, so the selection returns to filePathCallback. Allows
     * camera capture, multiple gallery items including videos, the system gallery and file
     * browsing.
     */
    private fun openFilePicker() {
        val intent = RockmanFilePicker.IntentBuilder()
            .showCamera(true)
            .canSelectMultipleInGallery(true)
            .setShowVideosInGallery(true)
            .showPickFromSystemGalleyMenu(true)
            .setFileFilter(
                SFBFileFilter.Builder()
                    .isFile(true)
                    .isFolder(true)
                    .build()
            )
            .canSelectMultipleInFiles(true)
            .build(requireActivity())

        filePickerLauncher.launch(intent)
    }

    /**
     * The permission list depends on the API level, because Android 13 split storage access into
     * per-media permissions. onPermissionsChecked opens the picker whatever the report says, so
     * the picker also opens when some or all permissions are denied.
     */
    internal fun checkAndRequestPermissions() {
        val permissions = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.addAll(
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.CAMERA
                )
            )
        } else {
            permissions.addAll(
                listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            )
        }

        Dexter.withContext(requireActivity())
            .withPermissions(permissions)
            .withListener(object : BaseMultiplePermissionsListener() {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    openFilePicker()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing without a rationale screen lets the system permission dialog
                    // appear straight away.
                    token.continuePermissionRequest()
                }


            })
            .check()
    }

    /**
     * Called from onCreateView; the returned binding's root becomes the fragment's view.
     */
    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    open fun initView(savedInstanceState: Bundle?) {}
    open fun initAction() {}
    open fun initObserver() {}
    open fun onSaveState(savedInstanceState: Bundle) {}
    open fun onViewRestored(savedInstanceState: Bundle?) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        i(tag, "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        i(tag, "onCreate")

        // Works on the host activity's window, not on the dialog's. Nothing here undoes these
        // settings when the dialog is dismissed.
        val windowInsetsController =
            WindowCompat.getInsetsController(
                requireActivity().window,
                requireActivity().window.decorView
            )

        // A swipe brings the bars back only transiently.
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Keeps the system bars hidden whenever they are shown
        ViewCompat.setOnApplyWindowInsetsListener(
            requireActivity().window.decorView
        ) { view, windowInsets ->
            if (windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) ||
                windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())
            ) {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            }
            ViewCompat.onApplyWindowInsets(view, windowInsets)
        }

        // Runs in onCreate because registerForActivityResult has to be called before the fragment
        // reaches STARTED.
        tryCatch({ initFilePickerLauncher() })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        i(tag, "onCreateDialog")
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        i(tag, "onCreateView")
        // Stored before binding is read on the next line; otherwise requireNotNull would throw.
        _binding = getViewBinding(inflater, container)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        i(tag, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        i(tag, "onDestroyView")
        tryCatch({ _binding = null })
    }

    override fun onDetach() {
        super.onDetach()
        i(tag, "onDetach")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        i(tag, "onLowMemory")
    }

    override fun onPause() {
        super.onPause()
        i(tag, "onPause")
    }

    override fun onResume() {
        super.onResume()
        i(tag, "onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        i(tag, "onViewCreated")
        tryCatch({ onSaveState(outState) })
    }

    override fun onStart() {
        super.onStart()
        i(tag, "onStart")
        tryCatch({
            // Makes the dialog fill the screen. This is done in onStart, when the dialog's window
            // exists.
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        })
        try {
            // This is the platform action bar, not an AppCompat one; any exception here is
            // ignored.
            requireActivity().actionBar?.hide()
        } catch (ex: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        i(tag, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        i(tag, "onViewCreated")
        // Each hook runs in its own tryCatch, in this order, so initAction and initObserver run
        // after initView has set up the views.
        tryCatch({ initView(savedInstanceState) })
        tryCatch({ initAction() })
        tryCatch({ initObserver() })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        i(tag, "onViewStateRestored")
        // Runs after the framework has restored view state, so the subclass sees the restored
        // views.
        tryCatch({ onViewRestored(savedInstanceState) })
    }
}
