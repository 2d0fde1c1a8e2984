/*
 * Routes navigation inside the app's WebView. shouldOverrideUrlLoading and onLoadResource test
 * each URL against MainActivity's three link lists and some fixed substrings. A match sends the
 * URL to a custom tab, to an MDialogFragment with or without a custom user agent, to a social app
 * or to an external intent, instead of loading it in place. onPageStarted and onPageFinished share
 * timing state on the activity: the start hook records pageStartTime unless keepStartTime is set.
 * The finish hook logs the time since app start or since page start, then clears keepStartTime, so
 * later loads are timed from their own start unless the flag is set again. SSL errors cancel the
 * load; HTTP errors are only logged.
 */
package com.dornebex.ee88.presentation

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.isVisible

import com.dev.core.common.webview.handleMomoUrl
import com.dev.core.utils.i
import com.dev.core.utils.isMobileUrl
import com.dornebex.ee88.presentation.helper.logException
import com.dornebex.ee88.presentation.helper.openInCustomTab

class MainWebViewClient(val activity: MainActivity) : WebViewClient() {

    /**
     * Marks the intent as openable from a browser and drops any explicit component and selector,
     * so the target app is resolved only from action, data and categories rather than from a class
     * named in the URL.
     */
    private fun asBrowsableIntent(intent: Intent): Intent {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        return intent
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it. A failure, such as
     * ActivityNotFoundException when no app matches, is printed and logged instead of thrown, so
     * navigation handling goes on.
     */
    fun openUrlIntent(url: String) {
        try {
            val newIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(newIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            logException(e)
        }
    }

    fun openFacebookUrl(url: String) {
        val newIntent = try {
            // The PackageInfoFlags overload was added in Android 13, and the int-flags overload
            // was deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.packageManager.getPackageInfo(
                    "com.facebook.katana", PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                activity.packageManager.getPackageInfo("com.facebook.katana", 0)
            }
            Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$url"))
        } catch (ex: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        activity.startActivity(newIntent)
    }

    /**
     * Repeats the link-list and social-app routing for resource loads, but in a different order
     * from shouldOverrideUrlLoading: the browser list is tried before the two dialog lists. Each
     * match returns early and skips the final super call.
     */
    override fun onLoadResource(view: WebView?, url: String?) {
        i("WebView LoadResource", url.toString())
        // Only the page itself is routed: a page's images, scripts and embeds load in place.
        if (url != null && url == view?.url) {
            when {

                MainActivity.linkOpenBrowser.any { url.contains(it, ignoreCase = true) } -> {
                    activity.openInCustomTab(url)
                    return
                }

                MainActivity.linkOpenTabAgent.any { url.contains(it, ignoreCase = true) } -> {
                    MDialogFragment.newInstanceUrl(url, isCustomUA = true)
                        .show(activity.supportFragmentManager, "CustomDialog888")
                    return
                }

                MainActivity.linkOpenTabNoneAgent.any { url.contains(it, ignoreCase = true) } -> {
                    MDialogFragment.newInstanceUrl(url, isCustomUA = false)
                        .show(activity.supportFragmentManager, "CustomDialog88")
                    return
                }

                // Only this exact page path goes to openFacebookUrl, and unlike the checks around
                // it the match is case-sensitive.
                url.contains("facebook.com/examplepage") -> {
                    openFacebookUrl(url)
                    return
                }

                // Matched as case-insensitive substrings anywhere in the URL, so a query parameter
                // that contains youtu.be also sends the link out through openUrlIntent.
                url.contains("t.me", ignoreCase = true) || url.contains(
                    "telegram.me", ignoreCase = true
                ) || url.contains("youtube.com/channel/", ignoreCase = true) || url.contains(
                    "youtu.be", ignoreCase = true
                ) || url.contains("youtube.com/", ignoreCase = true) -> {
                    openUrlIntent(url)
                    return
                }

                else -> super.onLoadResource(view, url)
            }
        }
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        val endTime = System.currentTimeMillis()
        // Example: the app starts at 1000 ms, the page starts at 4000 ms and it finishes at 5000
        // ms. The log shows 4000 while keepStartTime is true, and 1000 otherwise.
        val totalDuration = endTime - (activity.application as MainApp).startTime // từ app start
        val pageDuration = endTime - activity.pageStartTime // từ page start

        Log.d(activity.logTag, "time=${if (activity.keepStartTime) totalDuration else pageDuration} ms")
        // Cleared after logging, so the app-start baseline applies to only one finished load.
        activity.keepStartTime = false

        activity.hideLoading()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // pageStartTime is left untouched while keepStartTime is set, because that log measures
        // from app start instead.
        if (!activity.keepStartTime) {
            activity.pageStartTime = System.currentTimeMillis()
        }
        activity.showLoading()
        activity.loadingView?.isVisible = true
    }

    override fun onReceivedHttpError(
        view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
    ) {
        Log.e(activity.logTag, "HTTP error: ${request?.url?.toString()}")
    }

    override fun onReceivedSslError(
        view: WebView?, handler: SslErrorHandler?, error: SslError?
    ) {
        handler?.cancel() // không tải trang khi chứng chỉ SSL lỗi
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?, request: WebResourceRequest?
    ): Boolean {
        // When request is null, toString on the null Uri gives the text "null", which is not empty
        // and goes on through the checks below.
        val url = request?.url.toString()
        Log.d(activity.logTag, "shouldOverrideUrlLoading: $url")

        // Returning false lets the WebView load the URL itself.
        if (url.isEmpty()) return false

        // Set on every navigation before routing: true when isMobileUrl rejects the URL.
        activity.requiresCheck = !isMobileUrl(url)

        // The first matching branch wins. Here the agent dialog list is checked before the browser
        // list, the reverse of onLoadResource.
        when {
            // 1. Xử lý URL mở trong tab agent
            MainActivity.linkOpenTabAgent.any { url.contains(it, ignoreCase = true) } -> {
                MDialogFragment.newInstanceUrl(url, isCustomUA = true).show(
                    activity.supportFragmentManager, "CustomDialog212"
                )
                return true
            }
            // 2.Xử lý URL ko mở tab agent
            MainActivity.linkOpenTabNoneAgent.any { url.contains(it, ignoreCase = true) } -> {
                MDialogFragment.newInstanceUrl(url, isCustomUA = false)
                    .show(activity.supportFragmentManager, "CustomDialog22")
                return true
            }
            // 3.Xử lý URL mở trong custom tab
            MainActivity.linkOpenBrowser.any { url.contains(it, ignoreCase = true) } -> {
                activity.openInCustomTab(url)
                return true
            }
            // 4. Xử lý URL add custom UA
            url.contains("Account/LoginToSupplier?supplierType", true) ||
                    url.contains("/Loading", true) ||
                    url.contains("secure.livechatinc.com", true) -> {
                MDialogFragment.newInstanceUrl(url, isCustomUA = true).show(
                    activity.supportFragmentManager, "CustomDialog2"
                )
                return true
            }
            // 5. Xử lý url dạng khác
            else -> {
                try {
                    // Branches that act on their own return true from the whole method. The others
                    // yield an intent to start below, or null so the WebView loads the URL.
                    val intent: Intent? = when {
                        // Các URL liên quan đến social media
                        url.contains("t.me", true) ||
                                url.contains("telegram.me", true) ||
                                url.contains("youtube.com/channel/", true) ||
                                url.contains("youtu.be", true) ||
                                url.contains("youtube.com/", true) -> {
                            openUrlIntent(url)
                            return true
                        }
                        // Url mở trang của FB
                        url.contains("facebook.com/examplepage") -> {
                            openFacebookUrl(url)
                            return true
                        }
                        // Android-app scheme
                        url.startsWith("android-app://") -> {
                            // Intent.URI_ANDROID_APP_SCHEME exists only from API 22; older
                            // versions just view the raw URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                asBrowsableIntent(Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME))
                            } else {
                                Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            }
                        }
                        // Intent scheme
                        url.startsWith("intent://") -> {
                            // goBack runs before parsing, so the page steps back even if parsing
                            // or starting the intent then fails.
                            view?.goBack()
                            asBrowsableIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
                        }
                        // File types (.apk, .mobileconfig)
                        url.contains(".apk") || url.contains(".mobileconfig") -> {
                            // This branch is reached by a substring match, so .apk anywhere in the
                            // URL, including in the query, counts.
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        }
                        // Xu ly link momo
                        url.startsWith("momo://") -> {
                            handleMomoUrl(url, activity)
                            return true
                        }
                        else -> null
                    }
                    // A successful start consumes the navigation. Any exception from parsing or
                    // starting falls through to return false, which lets the WebView try the URL
                    // itself.
                    intent?.let {
                        activity.startActivity(it)
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    logException(e)
                }

                return false
            }
        }
    }

}
