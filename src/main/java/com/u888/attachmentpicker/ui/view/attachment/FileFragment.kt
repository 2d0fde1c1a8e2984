/*
 * Shows a paginated list of file items for one FileType, with a search box and a button that opens
 * the system media or document picker. setupViews builds the adapter, attaches a pagination scroll
 * listener, and asks for storage permission before asking the view model to fetch data. Results
 * arrive through observeFileState, which setupViewObserving launches. The flags isLoading,
 * isLastPage and shouldHideKeyboard are shared by the scroll listener, the keyboard layout
 * listener and hideKeyboard. onDestroyView must remove the layout listener that setupViews adds to
 * the activity's decor view.
 */
package com.u888.attachmentpicker.ui.view.attachment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.permissionx.guolindev.PermissionX
import com.u888.attachmentpicker.R
import com.u888.attachmentpicker.data.enumeration.FileType
import com.u888.attachmentpicker.databinding.FragmentFileBinding
import com.u888.attachmentpicker.ui.base.BaseAttachmentFragment
import com.u888.attachmentpicker.ui.common.AppPermission
import com.u888.attachmentpicker.ui.model.ItemFileModel
import com.u888.attachmentpicker.ui.view.adapter.FileAdapter
import com.u888.attachmentpicker.ui.viewmodel.FileViewModel
import com.u888.attachmentpicker.ui.widget.PaginationScrollListener

import java.io.File

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The type is passed to the view model through Koin parameters. It also picks which system picker
 * actionOpenStorage opens.
 */
class FileFragment(
    private val type: FileType = FileType.ALL
) : BaseAttachmentFragment<FragmentFileBinding, FileViewModel>() {
    override val layoutRes = R.layout.fragment_file
    /**
     * Resolved lazily by Koin, so the view model is first created with this fragment's type when
     * it is first accessed.
     */
    override val viewModel by viewModel<FileViewModel> { parametersOf(type) }
    private val TAG = "FileFragment"
    private var adapter: FileAdapter? = null
    private var isRefreshing = false
    /**
     * Starts true from init, so the pagination listener does not load more until hideKeyboard
     * clears it.
     */
    private var isLoading = false
    private var isLastPage = false
    /**
     * Set only in init and never reassigned here, so item selection always goes through
     * doPickAttachment.
     */
    private var isMultiSelect = false
    /**
     * Set by the keyboard layout listener and consumed on the next scroll, which calls
     * hideKeyboard.
     */
    private var shouldHideKeyboard = false
    private var decorView: View? = null
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var isSearching = false

    private var listFileSystem: ArrayList<ItemFileModel> = ArrayList()

    private val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        }

    private val openDocumentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        }

    /**
     * Runs at construction, before any view exists. It blocks pagination and enables multi-pick
     * from the start.
     */
    init {
        isLoading = true
        isMultiSelect = true
    }

    /**
     * VIDEO uses the photo picker limited to videos. AUDIO opens the document picker filtered to
     * audio, and every other type opens it unfiltered.
     */
    private fun actionOpenStorage() {
        when (type) {
            FileType.VIDEO -> {
                val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
                pickMediaLauncher.launch(request)
            }
            FileType.AUDIO -> openDocumentPicker(arrayOf("audio/*"))
            else -> openDocumentPicker(arrayOf("*/*"))
        }
    }

    private fun loadMoreData() {
        // Continues only when isDefault() is true or the adapter is null. A null adapter makes the
        // comparison false, so fetchData still runs with no loading indicator.
        if (this.adapter?.isDefault() == false) {
            return
        }
        this.adapter?.setLoading(true)
        this.viewModel.fetchData(this.type, true)
    }

    /**
     * Builds a placeholder row whose id and label come from the index, for example index 2 gives
     * "Default Item 2". All of its file fields are empty.
     */
    private fun getItemDefault(index: Int, viewType: Int): ItemFileModel {
        return ItemFileModel(
            index,
            "Default Item $index",
            "",
            "",
            File(""),
            viewType
        )
    }

    /**
     * Also clears isLoading, which re-enables pagination, and clears the pending-hide flag. It
     * uses the fragment view's window token, so nothing is hidden if the view is already gone.
     */
    private fun hideKeyboard() {
        isLoading = false
        shouldHideKeyboard = false
        val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun openDocumentPicker(mimeTypes: Array<String>) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = if (mimeTypes.size == 1) mimeTypes[0] else "*/*"
            this.addCategory(Intent.CATEGORY_OPENABLE)
            this.putExtra(
                Intent.EXTRA_ALLOW_MULTIPLE,
                true
            )
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        openDocumentLauncher.launch(intent)
    }

    override fun getBottomAnchoredView(): ViewGroup {
        return viewBinding.listFileItem
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The decor view belongs to the activity and outlives this view. Without removal the
        // listener would keep firing and call requireContext on a detached fragment, which throws.
        this.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
        this.adapter = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setupActions() {
        try {
            // Safe calls mean these listeners attach only if setupViews has already created the
            // adapter.
            this.adapter?.setOnSelect { view: View, selectedItem: ItemFileModel, selectState: Boolean ->
                if (this.isMultiSelect) {
                    this.viewModel.doPickAttachment(selectedItem)
                } else {
                    this.viewModel.doSinglePickAttachment(selectedItem)
                }
            }
            this.adapter?.setOnSelectDetails { view: View, selectedItem: ItemFileModel, selectState: Boolean ->
                Toast.makeText(requireContext(), "component is ready!", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setupViewObserving(owner: LifecycleOwner) {
        // observeFileState runs in the given owner's scope and stops when that owner's lifecycle
        // is destroyed.
        owner.lifecycleScope.launch {
            observeFileState(this@FileFragment)
        }
        viewModel.pickedAttachments.observe(this) { }
    }

    override fun setupViews() {
        // Three placeholder rows are shown until fetched data arrives.
        this.adapter = FileAdapter()
        this.adapter?.addItem(this.getItemDefault(0, 0))
        this.adapter?.addItem(this.getItemDefault(1, 0))
        this.adapter?.addItem(this.getItemDefault(2, 0))

        val linearLayoutManager = LinearLayoutManager(requireActivity())
        with(viewBinding.listFileItem) {
            adapter = this@FileFragment.adapter
            layoutManager = linearLayoutManager
            addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
                override fun isLastPage(): Boolean {
                    return this@FileFragment.isLastPage
                }

                override fun isLoading(): Boolean {
                    return this@FileFragment.isLoading
                }

                override fun loadMoreItems() {
                    this@FileFragment.isLoading = true
                    this@FileFragment.loadMoreData()
                }

                override fun onScrollChange() {
                    super.onScrollChange()
                    if (this@FileFragment.shouldHideKeyboard) {
                        this@FileFragment.hideKeyboard()
                    }
                }
            })
        }
        // An empty permission list skips the request entirely and fetches at once.
        val permissions = AppPermission.READ_EXTERNAL_STORAGE.toList()
        if (permissions.isEmpty()) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.fetchData(this@FileFragment.type, true)
            }
        } else {
            PermissionX.init(this@FileFragment)
                .permissions(permissions)
                .onExplainRequestReason { scope, deniedList ->
                    val message = "Cần cấp quyền kết nối để đọc dữ liệu. Vui lòng cấp quyền tại cài đặt ứng dụng"
                    scope.showRequestReasonDialog(deniedList, message, "Đồng ý", "Không cho phép")
                }
                .onForwardToSettings { scope, deniedList ->
                    val message = "Vui lòng vào cài đặt ứng dụng để cấp quyền. Vui lòng cấp quyền tại cài đặt ứng dụng"
                    scope.showForwardToSettingsDialog(deniedList, message, "Vào cài đặt", "Thoát")
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        viewModel.fetchData(this@FileFragment.type, true)
                    }
                }
        }

        // Get the root view to detect keyboard visibility
        this.decorView = requireActivity().window.decorView
        // Compares the decor view's height with the bottom of the visible frame to detect the soft
        // keyboard.
        keyboardListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                decorView?.getWindowVisibleDisplayFrame(rect)
                val screenHeight = decorView?.height ?: 0
                // Example: a decor height of 2000 px and a visible bottom of 1200 px give a keypad
                // height of 800 px.
                val keypadHeight = screenHeight - rect.bottom
                val windowHeight = decorView?.rootView?.height ?: 0
                // Both thresholds are in dp. At density 2.0, the keypad must exceed 200 px and the
                // window 1200 px. The flag is only set here and not cleared when the keyboard
                // closes, because hideKeyboard clears it.
                if (keypadHeight > dpToPx(100, requireContext()) && windowHeight > dpToPx(600, requireContext())) {
                    // Keyboard is open
                    shouldHideKeyboard = (keypadHeight > 0 && isLoading)
                }
            }
        }
        this.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)

        // Set up back press handling for keyboard
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                hideKeyboard()
                // Then the back press goes on to the callbacks added earlier, or the activity.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                // Re-enabling means the next back press hides the keyboard again before passing
                // on.
                isEnabled = true
            }
        }
        // Tied to this fragment's lifecycle. It hides the keyboard first, then passes the back
        // press on.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
        viewBinding.inputSearch.addTextChangedListener(object : TextWatcher {
            // Starts null so the first afterTextChanged call always updates the buttons, even for
            // empty text.
            var searchText: String? = null
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val newSearchText = s.toString()
                // Skips repeated callbacks that carry the same text.
                if (searchText == null || newSearchText != searchText) {
                    searchText = newSearchText
                    viewBinding.closeSearchBtn.setVisibility(if (TextUtils.isEmpty(searchText)) View.INVISIBLE else View.VISIBLE)
                    viewBinding.imageMoreSearch.setVisibility(if (TextUtils.isEmpty(searchText)) View.VISIBLE else View.GONE)
                    if (!TextUtils.isEmpty(searchText)) {
                        if (!viewModel.isSearchMode) {
                            viewModel.isSearchMode = true
                        }
                    } else {
                        // Overrides the INVISIBLE set above, so with empty text the close button
                        // takes no space.
                        viewBinding.closeSearchBtn.setVisibility(View.GONE)
                        if (viewModel.isSearchMode) {
                            viewModel.isSearchMode = false
                        }
                    }
                }
            }
        })
        viewBinding.inputSearch.setOnKeyListener(View.OnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                try {
                    val input = viewBinding.inputSearch
                    val inputMethodManager =
                        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        input.windowToken,
                        InputMethodManager.RESULT_UNCHANGED_SHOWN
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return@OnKeyListener true
            }
            false
        })
        viewBinding.imageMoreSearch.setOnClickListener {
            actionOpenStorage()
        }
    }

    /**
     * Truncates toward zero. For example, 100 dp at density 2.75 gives 275 px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
