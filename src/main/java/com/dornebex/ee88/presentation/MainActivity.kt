/*
 * Hosts one WebView screen: it waits for a URL from the view model, checks cached remote data for
 * a newer app version, and only then loads the page through a coroutine. Lifecycle steps and click
 * handling are handed to numbered helper objects (MainActivityAction, NavClickListener and
 * others), each run through tryCatch, and those helpers reach back into this activity through its
 * public members and accessors. A splash image and loading indicator cover the page until
 * hideLoading swaps in the web content and bottom bar. Two receivers registered in onCreate and
 * removed in onDestroy react to connectivity loss, and a permission request precedes every
 * file-picker launch.
 */
package com.dornebex.ee88.presentation

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.main.CustomWebChromeClient
import app.main.DialogClickListener
import app.main.FetchAndShowUrlCoroutine
import app.main.KeypadLayoutListener
import app.main.MainActivityAction
import app.main.NavClickListener
import app.main.NetworkErrorLambda
import app.main.ObserverFunctionAdapter
import app.main.UpdateClickListener
import app.main.UrlCallbackLambda
import com.dev.core.common.loading.LoadingIndicatorView
import com.dev.core.common.receiver.NetworkChangeReceiver
import com.dev.core.common.webview.DownloadWebView
import com.dev.core.common.webview.PermissionManager
import com.dev.core.data.local.AppCache
import com.dev.core.domain.repository.MainRepository
import com.dev.core.utils.AESEncryption
import com.dev.core.utils.d
import com.dornebex.ee88.R
import com.dornebex.ee88.databinding.ActivityMainBinding
import com.dornebex.ee88.databinding.DialogActionUpdateBinding
import com.dornebex.ee88.presentation.helper.baseDialog
import com.dornebex.ee88.presentation.helper.showAction
import com.dornebex.ee88.presentation.helper.tryCatch
import com.dornebex.ee88.presentation.viewmodel.WebViewModel
import com.elvario.filepicker.customClasses.RockmanFilePicker
import com.elvario.filepicker.customClasses.SFBFileFilter
import com.google.gson.Gson

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_STATE = 0
        /**
         * Read by hideLoading; while true, the bottom navigation bar becomes visible once the
         * splash is hidden.
         */
        const val SHOW_BOTTOM = true

        // Main page links: in a custom tab, in the dialog with the iOS agent, in the dialog without it
        val linkOpenBrowser = listOf("zalo.me", "m.me/")
        val linkOpenTabAgent = listOf("/game-ios/")
        val linkOpenTabNoneAgent = listOf("/game/")

        // The same three choices for links met inside the dialog
        val linkOpenBrowserDetail = listOf("zalo.me", "m.me/")
        val linkOpenTabDetailAgent = listOf("/lobby-ios/")
        val linkOpenTabDetailNoneAgent = listOf("/lobby/")
    }

    val tag = "MainActivity"
    /**
     * Same string as tag.
     */
    val logTag = tag

    private val webViewModel by viewModel<WebViewModel>()
    private val aesEncryption by inject<AESEncryption>()
    private val mainRepository by inject<MainRepository>()
    val downloadWebView by inject<DownloadWebView>()
    /**
     * Built when the activity is constructed, and shared by the chrome client and
     * checkAndRequestPermissions.
     */
    private val permissionManager = PermissionManager(this)

    private lateinit var binding: ActivityMainBinding
    var webViewHolder: WebView? = null
    val webView: WebView?
        get() = webViewHolder
    var loadingView: LoadingIndicatorView? = null
    val contentView: View?
        get() = findViewById(android.R.id.content)
    var bottomView: LinearLayout? = null
    var keypadShown = false

    var pageStartTime = 0L
    // The first page is timed from the app start
    var keepStartTime = true
    // Set for pages that are not mobile ones: then the bottom bar asks before leaving the page
    var requiresCheck = false

    /**
     * Holds the web page's pending file-chooser request until the picker returns.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    // Hands the picked files back to the web page's file chooser
    private val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            filePathCallback?.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
            )
            // Cleared so the next result cannot be sent to a request that has already been
            // answered.
            filePathCallback = null
        }

    /**
     * Updated by handleUrlChange each time the view model emits a URL.
     */
    var currentUrl: String = ""

    /**
     * Accessor for the helper classes, which live outside this activity.
     */
    fun getBinding() = binding

    fun getViewModel() = webViewModel

    /**
     * A null URL returns null without calling the repository.
     */
    suspend fun checkUrlActive(url: String?) = url?.let { mainRepository.checkUrl(it) }

    /**
     * The observers are bound to this activity's lifecycle; UrlCallbackLambda is given 0 for the
     * URL stream and 1 for the all-URLs-failed stream.
     */
    fun observeViewModel() {
        webViewModel.urlLiveData.observe(this, ObserverFunctionAdapter(UrlCallbackLambda(0, this)))
        webViewModel.allUrlError.observe(this, ObserverFunctionAdapter(UrlCallbackLambda(1, this)))
        webViewModel.errorInternet.observe(this, ObserverFunctionAdapter(NetworkErrorLambda(this)))
    }

    /**
     * The URL is saved as the last link before the update check, so it is stored even when an
     * update dialog blocks loading.
     */
    fun handleUrlChange(url: String) {
        d(tag, "handleUrlChange: ")
        currentUrl = url
        AppCache.saveLinkOld(url)
        d(tag, "Observer URL: $url")
        val dataFetch = AppCache.dataFetchCache()
        d("applyDataCache", Gson().toJson(dataFetch))
        // With no cached fetch data there is nothing to compare, so the page loads directly.
        if (dataFetch == null) {
            launchUrlCheck(url)
            return
        }
        // The update check is skipped when the server flag is "0" or the user has already
        // cancelled an update.
        if (dataFetch.is_update != "0" && !AppCache.isCancelUpdate()) {
            try {
                // 11 is the installed version code; a higher remote one offers an update
                if (11L < java.lang.Long.parseLong(dataFetch.version_code) && dataFetch.is_update != "0") {
                    // Only force_update "0" makes the dialog cancelable; loading returns early, so
                    // the page waits on the dialog.
                    showDialogUpdate(
                        decryptOrEmpty(dataFetch.link_apk),
                        decryptOrEmpty(dataFetch.apk_name),
                        dataFetch.force_update == "0"
                    )
                    return
                }
            } catch (e: Exception) {
            }
        }
        launchUrlCheck(url)
    }

    fun handleUrlErrors() {
        tryCatch(MainActivityAction(this, 9))
    }

    private fun launchUrlCheck(url: String) {
        // lifecycleScope cancels the work if the activity is destroyed first.
        lifecycleScope.launch {
            FetchAndShowUrlCoroutine(url, this@MainActivity, url)
        }
    }

    fun openUrl(url: String) = launchUrlCheck(url)

    /**
     * A null input, a decrypt exception or a null result all become "", so the dialog never
     * receives null.
     */
    private fun decryptOrEmpty(str: String?): String {
        return if (str != null) {
            runCatching { aesEncryption.decrypt(str) }
                .getOrElse { "" } ?: ""
        } else ""
    }

    // Connectivity changes reach apps targeting API 24+ only through a receiver registered at run time
    private val networkChangeReceiver = NetworkChangeReceiver()

    // NetworkChangeReceiver's broadcast: offline starts the internet check, which tells the user
    private val networkListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra defaults to true, so only an explicit false (offline) starts the
            // check.
            if (intent?.getBooleanExtra("isOnline", true) == false) tryCatch(MainActivityAction(this@MainActivity, 1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before actions 2–5 run, since helpers read it through getBinding.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tryCatch(MainActivityAction(this, 2))
        tryCatch(MainActivityAction(this, 3))
        tryCatch(MainActivityAction(this, 4))
        tryCatch(MainActivityAction(this, 5))
        // Each receiver registered here is unregistered in onDestroy; unregistering one that was
        // never registered would throw.
        ContextCompat.registerReceiver(this, networkListener, IntentFilter("service.to.activity.transfer"), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, networkChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onPause() {
        super.onPause()
        tryCatch(MainActivityAction(this, 7))
    }

    override fun onResume() {
        super.onResume()
        tryCatch(MainActivityAction(this, 8))
    }

    override fun onDestroy() {
        // Action 6 runs while the receivers and the activity are still live, before teardown.
        tryCatch(MainActivityAction(this, 6))
        unregisterReceiver(networkListener)
        unregisterReceiver(networkChangeReceiver)
        super.onDestroy()
    }

    fun initView() {
        bottomView = binding.vBottom
        // The splash image shows until the first page finishes
        binding.imageM.visibility = View.VISIBLE
        binding.layoutDetail.visibility = View.GONE
        bottomView?.visibility = View.GONE
        binding.layoutParent.setBackgroundColor(Color.BLACK)
        // The indicator's square layout is twice its radius and centred in the parent layout.
        loadingView = LoadingIndicatorView(this, 40f).apply {
            layoutParams = RelativeLayout.LayoutParams((radius * 2).toInt(), (radius * 2).toInt())
                .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
        }
        binding.layoutParent.addView(loadingView)
        showLoading()
        // The clients are attached after the settings call, on the WebView it returns, which is
        // the one kept in webViewHolder.
        webViewHolder = downloadWebView.setSettingsWebView(binding.webView, true, true, false).apply {
            webViewClient = MainWebViewClient(this@MainActivity)
            webChromeClient = CustomWebChromeClient(this@MainActivity, permissionManager)
        }
        // Every layout pass of the content view reaches the keypad listener, which can then track
        // keypadShown.
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(KeypadLayoutListener(this, 1))
    }

    fun initActions() {
        // Each button shares one listener class and differs only by the index passed: 0 forward, 1
        // back, 2 refresh, 3 home.
        binding.ivForward.setOnClickListener(NavClickListener(this, binding, 0))
        binding.ivGoback.setOnClickListener(NavClickListener(this, binding, 1))
        binding.ivRefresh.setOnClickListener(NavClickListener(this, binding, 2))
        binding.ivHome.setOnClickListener(NavClickListener(this, binding, 3))
    }

    fun observerOnBackPressed() {
        // The callback is always enabled, so back never closes the activity; without page history
        // the press does nothing.
        onBackPressedDispatcher.addCallback(this) { goBackIfPossible(binding.webView) }
    }

    fun goBackIfPossible(webView: WebView) {
        if (webView.canGoBack()) {
            webView.goBack()
        }
    }

    fun showLoading() {
        loadingView?.let {
            // The isAnimating check stops a second call from restarting an animation that is
            // already running.
            if (!it.isAnimating) {
                it.startAnimating()
            }
        }
    }

    fun hideLoading() {
        // Called once a page is ready; it swaps the splash for the page content and the bottom
        // bar.
        loadingView?.stopAnimating()
        binding.imageM.visibility = View.GONE
        binding.layoutDetail.visibility = View.VISIBLE
        bottomView?.visibility = if (SHOW_BOTTOM) View.VISIBLE else View.GONE
    }

    fun runChecked(action: () -> Any?) {
        // The action is passed to showAction as its callback, wrapped in a lambda.
        showAction(this, getString(R.string.notification), getString(R.string.sms_out_session), { action() })
    }

    fun showRestartApp() {
        // Action 10 is the callback for the all-links-failed notice.
        showAction(this, getString(R.string.notification), getString(R.string.sms_all_link_error), MainActivityAction(this, 10))
    }

    // Asks for the storage and camera permissions, then opens the file picker whatever the answer
    fun checkAndRequestPermissions() {
        // From API 33 the single storage permission is replaced by separate media permissions.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.CAMERA
            )
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }
        // The picker is launched inside the request callback, so it opens only after the
        // permission prompt is answered.
        permissionManager.requestPermissions(permissions) {
            filePickerLauncher.launch(
                RockmanFilePicker.IntentBuilder()
                    .showCamera(true)
                    .canSelectMultipleInGallery(true)
                    .setShowVideosInGallery(true)
                    .showPickFromSystemGalleyMenu(true)
                    .setFileFilter(SFBFileFilter.Builder().isFile(true).isFolder(true).build())
                    .canSelectMultipleInFiles(true)
                    .build(this)
            )
        }
    }

    /**
     * path and fileAPK arrive already decrypted and may be empty strings.
     */
    fun showDialogUpdate(
        path: String,
        fileAPK: String,
        updateCancelable: Boolean
    ) {
        val inflater = layoutInflater
        val dialogBinding = DialogActionUpdateBinding.inflate(inflater)
        val builder =
            AlertDialog.Builder(this, R.style.TransparentDialog)
        builder.setView(dialogBinding.root)
        val alertDialog = builder.create()
        baseDialog(alertDialog, true)
        dialogBinding.textProgress.setOnClickListener(UpdateClickListener(path, fileAPK, this, alertDialog))
        // A forced update hides both the cancel button and its separator line.
        dialogBinding.textCancel.visibility =
            if (updateCancelable) View.VISIBLE else View.GONE
        dialogBinding.line.visibility =
            if (updateCancelable) View.VISIBLE else View.GONE
        dialogBinding.textCancel.setOnClickListener(DialogClickListener(0, alertDialog, this))
        // Back and outside taps cannot dismiss the dialog, so only its buttons can close it.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}
