/*
 * Shows a full-screen dialog around a WebView, with a splash image, a loading spinner and a bottom
 * bar of forward, back, refresh and home buttons. newInstance hands over an existing WebView, such
 * as one opened by a page's new-window request, while newInstanceUrl stores a link and a
 * user-agent switch. initView then either builds the WebView from the link or wires up the given
 * one. In both cases it attaches this dialog's Chrome and page clients and starts watching the
 * activity's root layout for the keypad. The WebView is paused, resumed, saved and destroyed along
 * with the fragment's lifecycle.
 */
package com.dornebex.ee88.presentation

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.main.BackKeyListener
import app.main.ButtonClickListener
import app.main.DialogAction
import app.main.DialogWebChromeClient
import app.main.KeypadLayoutListener
import app.main.MultiLambda
import app.main.UnitActionLambda
import com.dev.core.common.loading.LoadingIndicatorView
import com.dev.core.common.webview.DownloadWebView
import com.dev.core.utils.d
import com.dev.core.utils.i
import com.dornebex.ee88.R
import com.dornebex.ee88.databinding.FragmentMwebviewBinding
import com.dornebex.ee88.presentation.base.BaseDialogFragment
import com.dornebex.ee88.presentation.helper.showAction
import com.dornebex.ee88.presentation.helper.tryCatch
import org.koin.android.ext.android.getKoinScope

class MDialogFragment : BaseDialogFragment<FragmentMwebviewBinding>() {
    /**
     * Set by newInstance; when it is null, initView builds a WebView from url instead.
     */
    var webView: WebView? = null
    var loadingView: LoadingIndicatorView? = null
    var mainImage: AppCompatImageView? = null
    var parentLayout: RelativeLayout? = null
    var detailLayout: ConstraintLayout? = null
    var bottomView: LinearLayout? = null
    var decorView: View? = null
    /**
     * Registered on the activity decor view in initView and removed in onDestroyView, so it does
     * not outlive this view.
     */
    private val keypadListener = KeypadLayoutListener(this, 0)
    var keypadShown: Boolean = false
    var url: String? = null
    val logTag = "MDialogFragment"
    var isFakeIos = true
    /**
     * Resolved from the fragment's Koin scope on first access and reused after that, including by
     * NewWindowAction.
     */
    val downloadWebLazy: Lazy<DownloadWebView> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get<DownloadWebView>() }
    var startTime: Long = System.currentTimeMillis()
    /**
     * Copied from MainActivity.SHOW_BOTTOM in onCreate, and read by initView, hideLoading and
     * onConfigurationChanged, so a bar that is switched off never shows in portrait.
     */
    var showBottom: Boolean = true // 添加一个字段来保存底部导航条的显示状态

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBottom = MainActivity.SHOW_BOTTOM // 保存底部导航条的显示状态
        // A recreated dialog gets back the link and user agent that newInstanceUrl gave it
        savedInstanceState?.let {
            url = it.getString("url")
            isFakeIos = it.getBoolean("isFakeIos", isFakeIos)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start: it stretches the dialog window to the full screen and makes its
        // background transparent.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener(BackKeyListener(this))
        return dialog
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        detailLayout = binding.layoutDetail
        mainImage = binding.imageM
        parentLayout = binding.layoutParent
        bottomView = binding.vBottom
        // 一開始 顯示 初始圖片
        mainImage?.visibility = View.VISIBLE
        detailLayout?.visibility = View.GONE
        // The bar follows showBottom even while the splash image is still up.
        bottomView?.visibility = if (showBottom) View.VISIBLE else View.GONE
        parentLayout?.setBackgroundColor(Color.parseColor("#ff000000"))
        // 创建加载动画视图
        val size = 40f
        loadingView = LoadingIndicatorView(requireContext(), size).apply {
            alpha = 0f
            layoutParams = RelativeLayout.LayoutParams((radius * 2.0f).toInt(), (radius * 2.0f).toInt()).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        parentLayout?.addView(loadingView)
        loadingView?.let {
            if (!it.isAnimating) {
                it.startAnimating()
            }
        }
        // webView
        if (webView == null) {
            webView = url?.run {
                WebView(requireActivity()).apply {
                downloadWebLazy.value.setSettingsWebView(this, false, false, isFakeIos)
                loadUrl(this@run)
                }
            }
        } else {
            webView?.run {
                downloadWebLazy.value.setWebViewDownloadListener(this)
                // JavascriptInterface
                addJavascriptInterface(DownloadWebView.WebAppInterface(requireContext(), object : DownloadWebView.WebAppCallback {
                    override fun onBlobDownloaded(base64Data: String?) {
                        d("DownloadWebView", "$base64Data")
                        // A payload that contains an https link is downloaded from that link;
                        // anything else is saved to storage as encoded image data.
                        if (base64Data?.contains("https://") == true) {
                            downloadWebLazy.value.downloadFileWithUrl(base64Data)
                        } else {
                            downloadWebLazy.value.saveImageWithToStorage(base64Data!!)
                        }
                    }
                }), "Android")
            }
        }
        // On either path, the WebView goes into the layout's container and gets this dialog's
        // Chrome and page clients.
        webView?.let { v ->
            binding.webView.addView(v)
            v.webChromeClient = DialogWebChromeClient(this)
            v.webViewClient = FragmentWebViewClient(this)
        }
        // After recreation, the WebView's history is restored from the same bundle that
        // onSaveState wrote to.
        savedInstanceState?.let {
            webView?.restoreState(it)
        }
        decorView = requireActivity().window.decorView// 获取根视图
        // Keypad changes are detected from global layout passes of the whole activity window.
        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(keypadListener)
    }

    override fun initObserver() {
        super.initObserver()
        i(logTag, "initObserver")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape always hides the bottom bar. Portrait shows it again only when showBottom is
        // true and otherwise leaves it as it is.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // 横屏时处理逻辑
                i(logTag, "ORIENTATION_LANDSCAPE")
                bottomView?.visibility = View.GONE
            }
            else -> {
                // 竖屏时处理逻辑
                i(logTag, "ORIENTATION_PORTRAIT")
                if (showBottom) {
                    bottomView?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The layout listener is removed first. Any error from destroying the WebView is ignored,
        // so view teardown still completes.
        decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(keypadListener)
        try {
            webView?.destroy()
            webView = null// 释放WebView资源
        } catch (_: Exception) {

        }
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        // url and isFakeIos go under the keys that onCreate reads back, and the WebView writes its
        // own history into the same bundle.
        outState.putString("url", url)
        outState.putBoolean("isFakeIos", isFakeIos)
        webView?.saveState(outState)
    }

    override fun onViewRestored(savedInstanceState: Bundle?) {
        super.onViewRestored(savedInstanceState)
        savedInstanceState?.let {
            webView?.restoreState(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // The WebView is paused and resumed together with the fragment; on resume it also takes
        // focus.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        webView?.requestFocus()
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMwebviewBinding {
        return FragmentMwebviewBinding.inflate(inflater, container, false)
    }

    companion object {
        /**
         * No url is set here, so initView takes the path that reuses this WebView rather than
         * building one.
         */
        fun newInstance(webView: WebView): MDialogFragment {
            val dialog = MDialogFragment()
            dialog.webView = webView
            return dialog
        }

        /**
         * isCustomUA becomes isFakeIos, which is passed to setSettingsWebView when initView builds
         * the WebView.
         */
        fun newInstanceUrl(url: String, isCustomUA: Boolean = false): MDialogFragment {
            val dialog = MDialogFragment()
            // 控制开关
            dialog.isFakeIos = isCustomUA
            dialog.webView = null
            dialog.url = url
            return dialog
        }
    }

    override fun initAction() {
        super.initAction()
        // ButtonClickListener indexes follow the labels beside them: 0 forward, 1 back, 2 refresh,
        // 3 home.
        binding.ivForward.setOnClickListener(ButtonClickListener(this, 0))// 前进
        binding.ivGoback.setOnClickListener(ButtonClickListener(this, 1))// 后退
        binding.ivRefresh.setOnClickListener(ButtonClickListener(this, 2))// 刷新
        binding.ivHome.setOnClickListener(ButtonClickListener(this, 3))// 首页
    }

    fun clearStack() {
        // Runs DialogAction with index 1 through tryCatch under logTag, with MultiLambda index 0
        // as the remaining argument.
        tryCatch(DialogAction(this, 1), logTag, MultiLambda(this, 0))
    }

    fun hideLoading() {
        // Swaps the splash image for the page content once loading ends; the bar again follows
        // showBottom.
        loadingView?.stopAnimating()
        mainImage?.visibility = View.GONE
        detailLayout?.visibility = View.VISIBLE
        bottomView?.visibility = if (showBottom) View.VISIBLE else View.GONE
    }

    fun showLoading() {
        loadingView?.let {
            if (!it.isAnimating) {
                it.startAnimating()
            }
        }
    }

    fun showSessionDialog(action: DialogAction) {
        // Shows a notification dialog with the R.string.sms_out_session message, and wraps the
        // given action in UnitActionLambda.
        showAction(requireActivity(), getString(R.string.notification),
            getString(R.string.sms_out_session), UnitActionLambda(action, 0))
    }
}
