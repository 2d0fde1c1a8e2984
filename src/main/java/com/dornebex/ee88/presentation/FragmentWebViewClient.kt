package com.dornebex.ee88.presentation

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import com.dev.core.common.webview.handleMomoUrl
import com.dev.core.utils.d
import com.dornebex.ee88.presentation.helper.openInCustomTab

class FragmentWebViewClient(val fragment: MDialogFragment) : WebViewClient() {

    /**
     * - Mở URL bằng intent com.facebook.katana nếu đã có ứng dụng Facebook, nếu không thì mở liên kết Facebook trong trình duyệt
     * @param url Đường link cần mở
     */
    fun openFacebookUrl(url: String) {
        var intent: Intent
        try {
            // getPackageInfo throws when the package is missing, which selects the plain URL in
            // the catch. The PackageInfoFlags overload needs API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                fragment.requireContext().packageManager.getPackageInfo(
                    "com.facebook.katana",
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                fragment.requireContext().packageManager.getPackageInfo("com.facebook.katana", 0)
            }
            // The URL is appended after "href=" without encoding.
            intent = Intent(Intent.ACTION_VIEW, "fb://facewebmodal/f?href=$url".toUri())
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW, url.toUri())
        }

        // This call is outside the try, so a failure to start the activity propagates to the
        // caller.
        fragment.startActivity(intent)
    }


    /**
     * Opens the URL with an ACTION_VIEW intent; any failure is only printed.
     *
     * @param url the URL to open
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun openViewIntent(url: String) {
        try {
            val uri = url.toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            fragment.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *  The `onLoadResource` function is triggered when a resource is loaded into the WebView.
     *  @param url is the url of the resource that was loaded.
     */
    @SuppressLint("QueryPermissionsNeeded")
    override fun onLoadResource(view: WebView?, url: String?) {
        d(fragment.logTag, "onLoadResource: $url")
        // This runs for every subresource too: only the page itself is handed off, a matching
        // script or image URL loads in place.
        url?.takeIf { it == view?.url }?.apply {
            when {
                MainActivity.linkOpenBrowserDetail.any { item ->
                    this.contains(
                        item,
                        true
                    )
                } -> {
                    fragment.requireActivity().openInCustomTab(url)
                    fragment.clearStack()
                    super.onLoadResource(view, url)
                    return
                }

                MainActivity.linkOpenTabDetailAgent.any { item ->
                    this.contains(
                        item,
                        true
                    )
                } -> {
                    MDialogFragment.newInstanceUrl(url, true).show(
                        fragment.parentFragmentManager, "CustomDialog555"
                    )
                    fragment.clearStack()
                    super.onLoadResource(view, url)
                    return
                }

                MainActivity.linkOpenTabDetailNoneAgent.any { item ->
                    this.contains(
                        item,
                        true
                    )
                } -> {
                    // 🔒 Kiểm tra điều kiện trước khi mở dialog
                    if (fragment.isFakeIos) {
                        d("onLoadResource", "onLoadResource newt ab: ${url}")
                        MDialogFragment.newInstanceUrl(url, false).show(
                            fragment.parentFragmentManager, "CustomDialog55"
                        )
                        fragment.clearStack()
                    }
                    super.onLoadResource(view, url)
                    return
                }

                this.startsWith("momo://") -> {
                    handleMomoUrl(url, fragment.requireContext())
                    fragment.clearStack()
                }

                this.contains("facebook.com/j88.comofficiall") -> {
                    openFacebookUrl(url)
                    fragment.clearStack()
                }

                this.contains("t.me", true) || this.contains(
                    "telegram.me", true
                ) || this.contains("youtube.com/channel/", true) || this.contains(
                    "youtu.be", true
                ) || this.contains("youtube.com/", true) -> {
                    openViewIntent(url)
                    fragment.clearStack()
                }

                else -> {
                    super.onLoadResource(view, url)
                }
            }
        }
        // Branches without a return reach this call as well.
        super.onLoadResource(view, url)
    }

    /**
     * The `onPageFinished` function is triggered when a web page has finished loading.
     * @param url is the URL of the web page that has finished loading.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        val endTime = System.currentTimeMillis()
        // startTime is set in onPageStarted. If it is 0 because the page never started, the result
        // is the whole epoch time in ms.
        val duration = endTime - fragment.startTime
        Log.d(fragment.logTag, "time=$duration ms")
        fragment.hideLoading()
    }

    /**
     * The `onPageStarted` function is triggered when a web page starts loading.
     * Store start time to use with onPageFinished
     * @param url is the URL of the web page that has started loading.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        fragment.startTime = System.currentTimeMillis()
        fragment.showLoading()
    }

    /**
     * The `onReceivedHttpError` function handles HTTP errors that occur during the loading of a web page.
     * @param request is the request object that was used to load the web page.
     * @param errorResponse is the response object that contains information about the error.
     */
    override fun onReceivedHttpError(
        view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
    ) {
        Log.e(fragment.logTag, "HTTP error: ${request?.url}")
    }

    /**
     * The `onReceivedSslError` function cancels the load when an SSL error occurs.
     * @param handler is the handler that is called when the SSL error occurs.
     */
    override fun onReceivedSslError(
        view: WebView?, handler: SslErrorHandler?, error: SslError?
    ) {
        if (handler != null) {
            // cancel() aborts the load, and there is no path that proceeds past an SSL error.
            handler.cancel()
            return
        }
    }

    /**
     * function provide final result when working with URLs
      */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request gives the text "null" here, not an empty string, so the emptiness check
        // below only stops an empty URI.
        val url = request?.url.toString()

        Log.d(fragment.logTag, "shouldOverrideUrlLoading: $url")

        if (url.isEmpty()) {
            return false
        }

        try {
            // 1️⃣ Mở trong tab riêng khi khớp linkOpenTabDetailAgent
            for (item in MainActivity.linkOpenTabDetailAgent) {
                if (url.contains(item, ignoreCase = true)) {
                    MDialogFragment.newInstanceUrl(url, true)
                        .show(fragment.parentFragmentManager, "CustomDialog555")
                    fragment.clearStack()
                    return true
                }
            }

            // 2️⃣ Mở trong dialog khi khớp linkOpenTabDetailNoneAgent
            if (MainActivity.linkOpenTabDetailNoneAgent.any { item ->
                    url.contains(item, ignoreCase = true)
                }) {
                // 🔒 Kiểm tra điều kiện trước khi mở dialog
                if (fragment.isFakeIos) {
                    MDialogFragment.newInstanceUrl(url, false)
                        .show(fragment.parentFragmentManager, "CustomDialog55")
                    fragment.clearStack()
                    return true
                } else {
                    // Returning false lets the WebView load the URL itself and skips every later
                    // rule.
                    return false
                }
            }

            // 3️⃣ Mở trong CustomTab khi khớp linkOpenBrowserDetail
            for (item in MainActivity.linkOpenBrowserDetail) {
                if (url.contains(item, ignoreCase = true)) {
                    fragment.requireActivity().openInCustomTab(url)
                    fragment.clearStack()
                    return true
                }
            }

            // 4️⃣ Mở trong dialog khi khớp livechat
            if (url.contains("Account/LoginToSupplier?supplierType", ignoreCase = true) ||
                url.contains("/Loading", ignoreCase = true) ||
                url.contains("secure.livechatinc.com", ignoreCase = true)
            ) {
                // These URLs do not clear the stack, unlike the other dialog rules.
                MDialogFragment.newInstanceUrl(url, true)
                    .show(fragment.parentFragmentManager, "CustomDialog2345")
                return true
            }

            // 5️⃣ Các scheme khác (intent, android-app, apk, momo, facebook, telegram, youtube)
            when {
                url.startsWith("android-app://") -> {
                    // Intent.URI_ANDROID_APP_SCHEME exists from API 22. Older versions pass the
                    // raw URI as a plain VIEW intent.
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        restrictToBrowsable(Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME))
                    } else {
                        Intent(Intent.ACTION_VIEW, url.toUri())
                    }
                    fragment.startActivity(intent)
                    return true
                }
                url.startsWith("intent://") -> {
                    view?.apply {
                        goBack()
                    }
                    val intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
                    fragment.startActivity(intent)
                    return true
                }
                // Case-sensitive and checked against the whole URL, so "file.apk?v=1" does not
                // match.
                url.endsWith(".apk") || url.endsWith(".mobileconfig") -> {
                    fragment.startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
                    return true
                }
                url.startsWith("momo://") -> {
                    handleMomoUrl(url, fragment.requireContext())
                    return true
                }
                url.contains("facebook.com/j88.comofficiall") -> {
                    openFacebookUrl(url)
                    fragment.clearStack()
                    return true
                }
                url.contains("t.me") || url.contains("telegram.me", ignoreCase = true) ||
                        url.lowercase().contains("youtube.com/channel/") ||
                        url.contains("youtu.be", ignoreCase = true) ||
                        url.contains("youtube.com/", ignoreCase = true) -> {
                    openViewIntent(url)
                    fragment.clearStack()
                    return true
                }
            }

        } catch (e: Exception) {
            Log.e(fragment.logTag, "Error handling URL: $url", e)
        }

        return false
    }

    /**
     * Limits an intent parsed from a web link to browsable activities chosen by the system.
     */
    private fun restrictToBrowsable(intent: Intent): Intent {
        // BROWSABLE limits matches to activities that accept links from a browser. Clearing
        // component and selector stops the link from naming its own target. Clearing the URI grant
        // flags means the started app gets no access to this app's content URIs.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        return intent
    }
}
