/*
 * Shows gallery items in a grid and keeps the grid in step with the view model. Any album,
 * pick-order, pick or unpick change redraws the adapter. The view model raises events to open the
 * camera or request permissions. The fragment runs the PermissionX flow and launches
 * CameraActivity, then hands the returned URI to the host view model as a single pick. On every
 * resume it asks the view model to re-check permissions, since they can change in system settings.
 */
package com.u888.attachmentpicker.ui.view.attachment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.permissionx.guolindev.PermissionX
import com.u888.attachmentpicker.R
import com.u888.attachmentpicker.databinding.FragmentGalleryBinding
import com.u888.attachmentpicker.ui.base.BaseAttachmentFragment
import com.u888.attachmentpicker.ui.common.AppPermission
import com.u888.attachmentpicker.ui.extension.addGridItemSpacingDecoration
import com.u888.attachmentpicker.ui.extension.dp
import com.u888.attachmentpicker.ui.extension.setSafeClickListener
import com.u888.attachmentpicker.ui.util.IntentHelper
import com.u888.attachmentpicker.ui.view.adapter.GalleryAdapter
import com.u888.attachmentpicker.ui.view.camera.CameraActivity
import com.u888.attachmentpicker.ui.view.popup.PermissionGuidePopup
import com.u888.attachmentpicker.ui.viewmodel.GalleryViewModel

import kotlinx.coroutines.launch

class GalleryFragment : BaseAttachmentFragment<FragmentGalleryBinding, GalleryViewModel>(),
    CameraActivity.ResultHandler, PermissionGuidePopup.ActionsListener {
    override val layoutRes: Int = R.layout.fragment_gallery
    /**
     * ViewModelProvider(this) scopes the view model to this fragment, separate from the host view
     * model.
     */
    override val viewModel: GalleryViewModel by lazy { ViewModelProvider(this)[GalleryViewModel::class.java] }
    private val galleryAdapter by lazy { GalleryAdapter() }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as the
     * Activity Result API requires. A cancelled result or one with no data URI is ignored.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            onCameraResult(uri)
        }
    }

    private fun openCamera() {
        val intent = Intent(context, CameraActivity::class.java)
        cameraLauncher.launch(intent)
    }

    override fun setupViews() {
        this.viewBinding.apply {
            // gallery
            this.listGalleryItem.adapter = this@GalleryFragment.galleryAdapter
            this.listGalleryItem.addGridItemSpacingDecoration(2.dp)
        }
    }

    override fun setupViewObserving(owner: LifecycleOwner) {
        owner.lifecycleScope.launch { this@GalleryFragment.observeGalleryState(this@GalleryFragment) }
        // Each of these changes redraws every item through notifyDataSetChanged.
        this.viewModel.selectedAlbumObs.observe(owner) { galleryAdapter.notifyDataSetChanged() }
        this.viewModel.pickedAttachmentOrderChangesObs.observe(owner) { galleryAdapter.notifyDataSetChanged() }
        this.viewModel.pickedAttachments.observe(owner) { galleryAdapter.notifyDataSetChanged() }
        this.viewModel.didPickedAttachmentsUnpickObs.observe(owner) { galleryAdapter.notifyDataSetChanged() }
        this.viewModel.openCameraEvent.observe(owner) { openCamera() }
        // The camera opens only when permission is granted. A denial does nothing.
        this.viewModel.requestCameraPermissionEvent.observe(owner) {
            PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        openCamera()
                    }
                }
        }
        this.viewModel.requestGalleryPermissionEvent.observe(owner) {
            PermissionX.init(this)
                .permissions(AppPermission.READ_EXTERNAL_STORAGE.toList())
                .request { allGranted, grantedList, deniedList ->
                    viewModel.adaptToPermissionsChangeIfNeeded()
                }
        }
    }

    override fun setupActions() {
        this.viewBinding.apply {
            this.viewTouchAlbumDropDown.setSafeClickListener { }
            this.imageMoreOption.setSafeClickListener { }
        }
    }

    override fun getBottomAnchoredView(): ViewGroup {
        return this.viewBinding.listGalleryItem
    }


    /**
     * Re-checks permissions when returning from settings or another app.
     */
    override fun onResume() {
        super.onResume()
        this.viewModel.adaptToPermissionsChangeIfNeeded()
    }

    /**
     * The captured URI goes to the host view model as a single pick, not into this fragment's
     * picked list.
     */
    override fun onCameraResult(uri: Uri) {
        hostViewModel.submitSinglePickAttachment(uri)
    }

    override fun permissionGuideDidSettingsClick() {
        IntentHelper.launchAppDetailsSettings(requireContext())
    }
}
