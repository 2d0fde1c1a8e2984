/*
 * Handles downloads and image saving for a WebView. setSettingsWebView configures the WebView,
 * exposes a JavaScript bridge named "Android" and installs the download listener; that listener
 * and the bridge are the ways data comes in. Ordinary URLs go through DownloadManager with the
 * page's cookies, and a finished image is copied into the gallery through SaveImage. Base64
 * payloads from data: URLs or the bridge go to a SaveImage instance, with a private file and
 * viewer as the fallback when the pre-Q storage permission is denied. The listener stores the last
 * user agent and MIME types in fields that later calls reuse, so call order decides which type is
 * used.
 */
package com.dev.core.common.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.dev.core.utils.e
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DownloadWebView(
    val mContext: Context,
    val appName: String,
    val stringSaveImageFailure: String,
    val stringSaveImageSuccess: String
) {
    /**
     * Can be null, in which case saves through saveImageToGallery do nothing and show no toast.
     */
    private val saveImage: SaveImage? = SaveImage.init(appName)
    /**
     * Filled by the download listener and read by downloadFileWithUrl; until the first listener
     * event these keep their initial values.
     */
    private var userAgent: String = ""
    private var contentDisposition: String = ""
    private var downloadMimeType: String? = ""
    // A blob handed over through the JS bridge carries no type: it is saved as PNG unless a data: URL set one
    private var base64MimeType: String? = "image/png"
    /**
     * Kept in step with base64MimeType: a data: URL overwrites both, and later bridge blobs reuse
     * whatever the last data: URL set.
     */
    private var base64Extension: String? = ".png"

    companion object {
        private const val BASE64_PREFIX = "data:"
        private const val BASE64_SEPARATOR = ";base64,"
        /**
         * Replaces the WebView's own user agent when setSettingsWebView runs with isFakeIos, so
         * pages see this fixed mobile-browser string.
         */
        private const val USER_AGENT_STRING =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1"

        /**
         * Only five image types have their own extension; null or anything else, such as
         * image/svg+xml or application/pdf, falls back to .png.
         */
        private fun mimeTypeToExtension(mimeType: String?): String {
            return when (mimeType) {
                "image/jpeg" -> ".jpg"
                "image/png" -> ".png"
                "image/gif" -> ".gif"
                "image/webp" -> ".webp"
                "image/bmp" -> ".bmp"
                else -> ".png"
            }
        }
    }

    /**
     * Enqueues the URL with DownloadManager and registers a one-off receiver that, when this
     * download finishes, copies it into the gallery if the MIME type is an image. Any exception
     * while building or enqueueing ends in a short error toast and a log line instead of
     * propagating.
     */
    private fun downloadFile(url: String, userAgent: String?, mimeType: String?) {
        try {
            requireNotNull(mContext) { "Activity is null" }
            // The name is appName, an underscore, this timestamp and the extension from the MIME
            // type, e.g. appName_<yyyyMMdd_HH_mm_ss>.jpg for image/jpeg; it is used only for the
            // gallery copy.
            val sdf = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
            val currentDateandTime = sdf.format(Date())
            val nameExt = mimeTypeToExtension(mimeType)
            val nameFile = "${appName}_${currentDateandTime}${nameExt}"
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                // The WebView's cookies for this URL are sent so DownloadManager fetches with the
                // page's session; a URL with no cookies gets an empty header.
                addRequestHeader("cookie", CookieManager.getInstance().getCookie(url) ?: "")
                addRequestHeader("User-Agent", userAgent ?: "")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            }
            val downloadManager =
                mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val enqueue = downloadManager.enqueue(request)
            val onComplete = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.let {
                        val downloadId = it.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                        // ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, so
                        // only the one whose id matches this enqueue is handled; others are
                        // ignored and the receiver stays registered.
                        if (enqueue == downloadId) {
                            // Only an image is copied into the gallery; other files stay where DownloadManager put them
                            if (mimeType?.startsWith("image/") == true) SaveImage.saveImageFromUrl(
                                mContext, enqueue, mimeType.orEmpty(), nameFile, object : SaveImage.SaveImageCallback {
                                    override fun onSuccess() {
                                        Toast.makeText(
                                            mContext,
                                            stringSaveImageSuccess,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                    override fun onFailure(error: String) {
                                        Toast.makeText(
                                            mContext,
                                            stringSaveImageFailure,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            )
                            // Unregistered after its own download finishes, image or not, so each
                            // call's receiver is gone once its download completes.
                            mContext.unregisterReceiver(this)
                        }
                    }
                }
            }
            // The overload taking flags is used from API 26, registering the receiver as exported;
            // older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.registerReceiver(
                    onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                mContext.registerReceiver(
                    onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                )
            }
            Toast.makeText(
                mContext.applicationContext,
                "Đang tải File!",
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            Toast.makeText(
                mContext.applicationContext,
                "Có lỗi tải File!",
                Toast.LENGTH_SHORT
            ).show()
            e("DownloadError", "Download failed: ${e.message}")
        }
    }

    /**
     * Hands the base64 data and the optional type and extension to the SaveImage instance, turning
     * its callback into success or failure toasts; a thrown exception gets the failure toast too.
     */
    private fun saveImageToGallery(
        base64Data: String,
        urlImg: String? = null,
        extensionImg: String? = null
    ) {
        try {
            saveImage?.saveImageToGallery(
                mContext, base64Data, urlImg, extensionImg,
                object : SaveImage.SaveImageCallback {
                    override fun onSuccess() {
                        Toast.makeText(
                            mContext,
                            stringSaveImageSuccess,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onFailure(error: String) {
                        Toast.makeText(
                            mContext,
                            stringSaveImageFailure,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            )
        } catch (e: Exception) {
            Log.e("SaveImageError", "Error saving image to gallery: ${e.message}")
            Toast.makeText(
                mContext.applicationContext,
                stringSaveImageFailure,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Before Android Q the storage write permission is requested through Dexter first, and a
     * denial or rationale prompt downloads nothing; from Q on the download starts directly. Both
     * paths use the user agent and MIME type last stored by the download listener.
     */
    fun downloadFileWithUrl(url: String) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Dexter.withContext(mContext)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : PermissionListener {
                        override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                            downloadFile(url, userAgent, downloadMimeType)
                        }

                        override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {}
                        override fun onPermissionRationaleShouldBeShown(
                            permissionRequest: PermissionRequest,
                            permissionToken: PermissionToken
                        ) {
                        }
                    })
                    .check()
            } else {
                downloadFile(url, userAgent, downloadMimeType)
            }
        } catch (e: Exception) {
            e("DownloadError", "downloadFileWithUrl: ${e.message}")
        }
    }

    /**
     * Saves a bridge-supplied base64 image with the last stored type and extension. Before Q, a
     * denied storage permission still leads to a save: it falls back to saveBase64Image, which
     * writes only to the app's own files directory.
     */
    fun saveImageWithToStorage(base64Data: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Dexter.withContext(mContext)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                        saveImageToGallery(base64Data, base64MimeType, base64Extension)
                    }

                    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
                        saveBase64Image(mContext, base64Data, base64MimeType, base64Extension)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissionRequest: PermissionRequest,
                        permissionToken: PermissionToken
                    ) {
                    }
                })
                .check()
        } else {
            saveImageToGallery(base64Data, base64MimeType, base64Extension)
        }
    }

    /**
     * Writes the image to the app's private files directory and opens it in a viewer; the file
     * name is fixed, so each call overwrites the previous image with the same extension.
     */
    private fun saveBase64Image(
        context: Context,
        base64Data: String,
        mimeType: String?,
        extension: String?
    ) {
        try {
            // Decode base64 to bitmap
            val decodedBytes = Base64.decode(base64Data, Base64.DEFAULT)
            // If the bytes are not a decodable image this returns null and the compress call below
            // throws, which ends in the catch with a failure toast.
            val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)

            // Save bitmap to app's internal storage
            val imageFile = File(context.filesDir, "downloaded_image${extension}")
            FileOutputStream(imageFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }

            // Open the image using a FileProvider

            val uri: Uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                imageFile
            )

            // The content URI comes from the FileProvider whose authority is the package name plus
            // .fileprovider, which the manifest has to declare; the read grant lets the viewing
            // app open it.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("SaveImageError", "Error saving base64 image: ${e.message}")
            Toast.makeText(context, stringSaveImageFailure, Toast.LENGTH_SHORT).show()
        }
    }

    fun setWebViewDownloadListener(webView: WebView) {
        // Each download event first records its user agent, disposition and MIME type, then
        // branches on whether the URL is a data: URL.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            this.userAgent = userAgent
            this.contentDisposition = contentDisposition
            downloadMimeType = mimeType
            when {
                url.startsWith(BASE64_PREFIX) -> {
                    val base64Data = url.substringAfter(BASE64_SEPARATOR)
                    // For data:image/jpeg;base64,AAAA the separator index gives image/jpeg from
                    // offset 5, extension .jpg and data AAAA; a data: URL without ;base64, saves
                    // nothing.
                    val mimeTypeEnd = url.indexOf(BASE64_SEPARATOR)
                    if (mimeTypeEnd != -1) {
                        base64MimeType = url.substring(BASE64_PREFIX.length, mimeTypeEnd)
                        base64Extension = mimeTypeToExtension(base64MimeType)
                        saveImageToGallery(base64Data, base64MimeType, base64Extension)
                    }
                }

                else -> {
                    downloadFileWithUrl(url)
                }
            }
        }
    }

    /**
     * isCache picks the default cache mode or no cache, isTab allows multiple windows, and
     * isFakeIos swaps in the fixed user agent; the same WebView is returned for chaining.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setSettingsWebView(
        webView: WebView,
        isCache: Boolean,
        isTab: Boolean = false,
        isFakeIos: Boolean = true,
    ): WebView {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            setSupportMultipleWindows(isTab)
            cacheMode =
                if (isCache) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
            allowFileAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            databaseEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
            if (isFakeIos) {
                userAgentString = USER_AGENT_STRING
            }
            mediaPlaybackRequiresUserGesture = true
        }
        val callback = object : WebAppCallback {
            override fun onBlobDownloaded(base64Data: String?) {
                Log.d("addJavascriptInterface", "addJavascriptInterface: $base64Data")
                if (base64Data?.contains("https://") == true) {
                    downloadFileWithUrl(base64Data)
                } else if (base64Data != null) {
                    saveImageWithToStorage(base64Data)
                }
            }
        }
        webView.addJavascriptInterface(WebAppInterface(mContext, callback), "Android")
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        setWebViewDownloadListener(webView)
        return webView
    }

    interface WebAppCallback {
        fun onBlobDownloaded(base64Data: String?)
    }

    class WebAppInterface(mContext: Context?, private val mCallback: WebAppCallback) {

        @JavascriptInterface
        fun onBlobDownloaded(base64Data: String?) {
            mCallback.onBlobDownloaded(base64Data)
        }
    }
}
