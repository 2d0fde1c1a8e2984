package com.dornebex.ee88.presentation

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dev.core.common.webview.DownloadWebView
import com.dev.core.common.webview.PermissionManager
import com.dornebex.ee88.R
import com.dornebex.ee88.presentation.update.UpdateActivity
import com.elvario.filepicker.ShadowFileChooserParams
import com.elvario.filepicker.acitivties.FileBrowserMainActivity
import com.karumi.dexter.DexterActivity
import configserver.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import com.dev.core.common.webview.CustomWebChromeClient as CoreChromeClient

/** The screens through MainActivity and MDialogFragment as the app builds them, against the stub config server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class ScreenTest {
    private lateinit var server: ConfigServer
    private lateinit var act: MainActivity
    private val web get() = act.getBinding().webView
    private val page get() = shadowOf(web)

    @Before fun setUp() { server = ConfigServer() }
    @After fun tearDown() { server.stop(); stopKoin() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(); Thread.sleep(20)
        }
    }
    private fun launch(vararg links: String): MainActivity {
        server.links(links.map { if (it.startsWith("-")) server.down(it.drop(1)) else server.site(it) }).start()
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return act
    }
    private fun loaded(): MainActivity { launch("b"); until { page.lastLoadedUrl != null }; return act }
    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message(d: AlertDialog) = d.findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun answer(yes: Boolean) {
        latest().getButton(if (yes) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
    }
    private fun dialog(tag: String) = act.supportFragmentManager.findFragmentByTag(tag) as MDialogFragment?
    private fun req(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
    private fun route(url: String) = page.webViewClient.shouldOverrideUrlLoading(web, req(url)).also { idle() }
    private fun openDialog(url: String, tag: String): MDialogFragment { assertTrue(route(url)); return dialog(tag)!! }
    private fun started() = shadowOf(act).nextStartedActivity

    /** Answers the DexterActivity that the last permission check started. */
    private fun dexter(grant: Boolean): Array<String> {
        val intent = generateSequence { started() }.first { it.component?.className == DexterActivity::class.java.name }
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, intent).setup().get()
        idle()
        val asked = shadowOf(dexter).lastRequestedPermission
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        idle()
        return asked.requestedPermissions
    }

    @Test fun job2_firstReachableLinkLoadsAndSplashStaysUntilPageFinished() {
        launch("-a", "b")
        until { page.lastLoadedUrl != null }
        assertEquals(server.site("b"), page.lastLoadedUrl)
        val b = act.getBinding()
        assertEquals(View.VISIBLE, b.imageM.visibility)
        assertTrue(act.loadingView!!.isAnimating)
        page.webChromeClient.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE, b.progressBar.visibility)
        assertEquals(40, b.progressBar.progress)
        page.webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, b.progressBar.visibility)
        page.webViewClient.onPageStarted(web, page.lastLoadedUrl, null)
        assertEquals(View.VISIBLE, b.imageM.visibility)
        page.webViewClient.onPageFinished(web, page.lastLoadedUrl)
        assertEquals(View.GONE, b.imageM.visibility)
        assertEquals(View.VISIBLE, b.layoutDetail.visibility)
        assertEquals(View.VISIBLE, b.vBottom.visibility)
        assertFalse(act.loadingView!!.isAnimating)
    }

    @Test fun job5_allLinksDownOfferRestart() {
        launch("-a", "-b")
        until { ShadowDialog.getLatestDialog() != null }
        assertEquals(act.getString(R.string.sms_all_link_error), message(latest()))
        answer(true)
        val restart = started()
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(act.isFinishing)
    }

    @Test fun job6_offlineBroadcastShowsNoInternetDialogWhoseActionChecksAgain() {
        loaded()
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        try {
            val manager = act.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
            act.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            until { ShadowDialog.getLatestDialog() != null }
            val first = latest()
            assertEquals(act.getString(R.string.sms_no_internet), message(first))
            answer(true)
            until { latest() !== first }
            assertEquals(act.getString(R.string.sms_no_internet), message(latest()))
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
    }

    @Test fun job7_updateOfferCancelOpensSite() {
        server.update("1", "12", "0")
        launch("b")
        until { ShadowDialog.getLatestDialog() != null }
        assertNull(page.lastLoadedUrl)
        val cancel = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textCancel)!!
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        until { page.lastLoadedUrl != null }
        assertEquals(server.site("b"), page.lastLoadedUrl)
    }

    @Test fun job7_forcedUpdateDownloadsApkAndOpensInstaller() {
        server.update("1", "12", "1")
        launch("b")
        until { ShadowDialog.getLatestDialog() != null }
        val offer = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, offer.findViewById<TextView>(R.id.textCancel)!!.visibility)
        offer.findViewById<TextView>(R.id.textProgress)!!.performClick()
        val intent = started()
        assertEquals(UpdateActivity::class.java.name, intent.component!!.className)
        assertTrue(act.isFinishing)
        val update = Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get()
        var install: Intent? = null
        until { install = shadowOf(update).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("content://com.dornebex.ee88.fileprovider/cache/app.apk", install!!.dataString)
        assertTrue(install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(32 * 1024L, File(update.cacheDir, "app.apk").length())
        assertEquals("100%", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.progress_text)!!.text.toString())
    }

    @Test fun job8_navButtonsBackKeyAndKeyboard() {
        loaded(); page.webViewClient.onPageFinished(web, page.lastLoadedUrl)
        val b = act.getBinding()
        page.pushEntryToHistory("a"); page.pushEntryToHistory("b")
        b.ivGoback.performClick(); assertEquals(1, page.goBackInvocations)
        b.ivForward.performClick(); assertEquals(1, page.goForwardInvocations)
        b.ivRefresh.performClick(); assertEquals(1, page.reloadInvocations)
        web.loadUrl("about:blank"); b.ivHome.performClick(); assertEquals(act.currentUrl, page.lastLoadedUrl)
        act.onBackPressedDispatcher.onBackPressed(); assertEquals(2, page.goBackInvocations)
        assertFalse(act.isFinishing)
        // A desktop page asks before each step; a mobile page does not.
        assertFalse(route("https://www.example.com/page"))
        b.ivRefresh.performClick(); idle()
        assertEquals(act.getString(R.string.sms_out_session), message(latest()))
        answer(false); assertEquals(1, page.reloadInvocations)
        b.ivRefresh.performClick(); idle(); answer(true); assertEquals(2, page.reloadInvocations)
        page.pushEntryToHistory("c")
        b.ivGoback.performClick(); idle(); answer(true); assertEquals(3, page.goBackInvocations)
        web.loadUrl("about:blank"); b.ivHome.performClick(); idle(); answer(true); assertEquals(act.currentUrl, page.lastLoadedUrl)
        assertFalse(route("https://m.example.com/page"))
        b.ivRefresh.performClick(); assertEquals(3, page.reloadInvocations)
        // The keyboard takes the lower part of a taller root: the bottom bar hides, then comes back.
        val root = act.contentView!!.rootView
        val (w, h) = root.width to root.height
        root.layout(0, 0, w, h * 3); act.contentView!!.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(View.GONE, b.vBottom.visibility)
        root.layout(0, 0, w, h); act.contentView!!.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(View.VISIBLE, b.vBottom.visibility)
    }

    @Test fun job9_routing() {
        loaded()
        assertTrue(openDialog("https://x.com/game-ios/1", "CustomDialog212").isFakeIos)
        assertFalse(openDialog("https://x.com/game/1", "CustomDialog22").isFakeIos)
        assertTrue(route("https://zalo.me/abc"))
        val tab = started()
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        assertEquals("https://zalo.me/abc", tab.dataString)
        assertTrue(route("https://t.me/abc"))
        assertEquals(Intent.ACTION_VIEW to "https://t.me/abc", started().let { it.action to it.dataString })
        assertTrue(route("intent://scan/#Intent;scheme=zxing;component=com.x/.A;end"))
        val app = started()
        assertTrue(app.categories.contains(Intent.CATEGORY_BROWSABLE)); assertNull(app.component)
        assertEquals("zxing://scan/", app.dataString)
        assertFalse(route(server.site("c")))
        // In a dialog with the iOS agent a lobby link opens a dialog without it and closes this one.
        val ios = openDialog("https://x.com/Loading?x", "CustomDialog2")
        val client = shadowOf(ios.webView!!).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(ios.webView, req("https://x.com/lobby/1"))); idle()
        assertFalse(dialog("CustomDialog55")!!.isFakeIos)
        assertNull(dialog("CustomDialog2"))
        val plain = dialog("CustomDialog55")!!
        assertFalse(shadowOf(plain.webView!!).webViewClient.shouldOverrideUrlLoading(plain.webView, req("https://x.com/lobby/2")))
        assertTrue(shadowOf(plain.webView!!).webViewClient.shouldOverrideUrlLoading(plain.webView, req("intent://p/#Intent;scheme=q;component=com.x/.B;end")))
        val fromDialog = started()
        assertTrue(fromDialog.categories.contains(Intent.CATEGORY_BROWSABLE)); assertNull(fromDialog.component)
        // momo:// opens MoMo, or its store page when MoMo is missing.
        assertTrue(route("momo://app?action=pay"))
        assertEquals("momo://app?action=pay", started().dataString)
        shadowOf(act.application).checkActivities(true)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mservice.momotransfer"))
        shadowOf(act.packageManager).addResolveInfoForIntent(store, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "store"; name = "store.Main" }
        })
        assertTrue(route("momo://app?action=pay"))
        assertEquals(store.dataString, started().dataString)
    }

    private var jsAnswer: Boolean? = null
    private fun jsResult() = JsResult { jsAnswer = it.result }.also { jsAnswer = null }

    @Test fun job10_jsAlertsConfirmAndCancel() {
        loaded()
        val main = jsResult()
        assertTrue(page.webChromeClient.onJsAlert(web, "https://x", "hello", main)); idle()
        assertEquals("hello", message(latest()))
        answer(true)
        assertEquals(true, jsAnswer); assertFalse(shadowOf(main).wasCancelled())
        val f = openDialog("https://x.com/Loading?x", "CustomDialog2")
        val inDialog = jsResult()
        assertTrue(shadowOf(f.webView!!).webChromeClient.onJsAlert(f.webView, "https://x", "bye", inDialog)); idle()
        assertEquals("bye", message(latest()))
        answer(false)
        assertTrue(shadowOf(inDialog).wasCancelled()); assertNull(jsAnswer)
    }

    private fun newWindow(from: WebView, tag: String) {
        val transport = from.WebViewTransport()
        val msg = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
        assertTrue(shadowOf(from).webChromeClient.onCreateWindow(from, false, true, msg)); idle()
        assertSame(transport.webView, dialog(tag)!!.webView)
    }

    @Test fun job11_newWindowsOpenInDialogs() {
        loaded()
        newWindow(web, "CustomDialog1")
        newWindow(dialog("CustomDialog1")!!.webView!!, "CustomDialog3")
    }

    private fun request(vararg resources: String, out: MutableList<String>) = object : PermissionRequest() {
        override fun getOrigin() = Uri.parse("https://x")
        override fun getResources() = arrayOf(*resources)
        override fun grant(granted: Array<out String>) { out += "grant " + granted.joinToString() }
        override fun deny() { out += "deny" }
    }

    @Test fun job12_cameraAndMicrophoneRequests() {
        loaded()
        val out = mutableListOf<String>()
        val chrome = page.webChromeClient
        chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, out = out)); idle()
        assertEquals(listOf(android.Manifest.permission.CAMERA), dexter(false).toList())
        chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_AUDIO_CAPTURE, out = out)); idle()
        assertEquals(setOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS), dexter(true).toSet())
        chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, out = out)); idle()
        CoreChromeClient(PermissionManager(act)).onPermissionRequest(request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, out = out)); idle()
        dexter(true)
        assertEquals(listOf("deny", "grant " + PermissionRequest.RESOURCE_AUDIO_CAPTURE, "deny", "grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), out)
    }

    @Test fun job13_inAppDialogAsksBeforeLeavingTheSession() {
        loaded()
        val f = openDialog("https://x.com/Loading?x", "CustomDialog2")
        assertTrue(f.webView!!.settings.userAgentString.contains("iPhone"))
        assertEquals("https://x.com/Loading?x", shadowOf(f.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, f.binding.imageM.visibility)
        shadowOf(f.webView).webViewClient.onPageFinished(f.webView, "https://x.com/Loading?x")
        assertEquals(View.GONE, f.binding.imageM.visibility)
        assertEquals(View.VISIBLE, f.binding.vBottom.visibility)
        f.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(View.GONE, f.binding.vBottom.visibility)
        f.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertEquals(View.VISIBLE, f.binding.vBottom.visibility)
        f.binding.ivRefresh.performClick(); idle()
        assertEquals(act.getString(R.string.sms_out_session), message(latest()))
        answer(true); assertEquals(1, shadowOf(f.webView).reloadInvocations)
        f.binding.ivHome.performClick(); idle(); answer(false)
        assertSame(f, dialog("CustomDialog2"))
        f.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        f.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); idle()
        assertSame(f, dialog("CustomDialog2"))
        answer(true)
        assertNull(dialog("CustomDialog2"))
    }

    private val params = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN_MULTIPLE
        override fun getAcceptTypes() = arrayOf("*/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent()
    }

    /** Opens the page's chooser from [from]; returns what its callback got (a marker until it is answered). */
    private fun choose(from: WebView, result: Int, data: Intent?): () -> Any? {
        var got: Any? = "unanswered"
        shadowOf(from).webChromeClient.onShowFileChooser(from, ValueCallback<Array<Uri>> { got = it?.toList() }, params); idle()
        dexter(true)
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(FileBrowserMainActivity::class.java.name, pick.intent.component!!.className)
        if (result != 0) shadowOf(act).receiveResult(pick.intent, result, data)
        idle()
        return { got }
    }

    @Test fun job14_fileUploadRoundTrip() {
        loaded()
        val picked = Intent().setData(Uri.parse("content://x/1"))
        val abandoned = choose(web, 0, null)
        val first = choose(web, Activity.RESULT_OK, picked)
        assertNull(abandoned())
        assertEquals(listOf(Uri.parse("content://x/1")), first())
        val f = openDialog("https://x.com/Loading?x", "CustomDialog2")
        assertNull(choose(f.webView!!, Activity.RESULT_CANCELED, null)())
        assertEquals(listOf(Uri.parse("content://x/1")), choose(f.webView!!, Activity.RESULT_OK, picked)())
    }

    @Test fun job16_savingFromPages() {
        loaded()
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="
        val resolver = shadowOf(act.contentResolver)
        resolver.setNextDatabaseIdForInserts(7)
        val saved = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), saved)
        // A page's blob, handed over as base64 through the JS bridge, is saved as a PNG.
        (page.getJavascriptInterface("Android") as DownloadWebView.WebAppInterface).onBlobDownloaded(png); idle()
        val blob = resolver.insertStatements.single().contentValues
        assertEquals("Pictures/" + act.getString(R.string.app_name), blob.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("image/png", blob.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(saved.size() > 0)
        assertEquals(act.getString(R.string.smg_success_image), ShadowToast.getTextOfLatestToast())
        page.downloadListener.onDownloadStart("data:image/jpeg;base64,$png", "ua", "", "image/jpeg", 0); idle()
        val data = resolver.insertStatements.last().contentValues
        assertEquals("Pictures/" + act.getString(R.string.app_name), data.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("image/jpeg", data.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(data.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"))
        assertEquals(act.getString(R.string.smg_success_image), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        page.downloadListener.onDownloadStart(server.site("f.png"), "ua", "", "image/png", 0); idle()
        val dm = act.getSystemService(DownloadManager::class.java)!!
        assertEquals(1, shadowOf(dm).requestCount)
        assertEquals("Đang tải File!", ShadowToast.getTextOfLatestToast())
    }
}
