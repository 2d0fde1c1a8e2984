/*
 * Robolectric tests of the app's screens, driven through MainActivity and the dialog fragments it
 * opens, each against a fresh ConfigServer; the server and Koin are stopped after each test.
 * launch serves a link list and starts the activity. route feeds a URL to a web view's client and
 * reports whether the app took it over. dexter answers the permission screen that Dexter starts,
 * and choose runs a file-chooser round trip through the picker activity. Waits poll the main
 * looper every 20 ms for up to 30 s. Dialog fragments are found by tag, and the AlertDialog
 * helpers read the message and press buttons.
 */
package com.dornebex.ee88.presentation

import android.Manifest.permission.*
import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore.Images
import android.provider.MediaStore.MediaColumns
import android.view.KeyEvent
import android.view.View
import android.webkit.*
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
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import com.dev.core.common.webview.CustomWebChromeClient as CoreChromeClient

/** The screens through MainActivity and MDialogFragment as the app builds them, against the stub config server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class ScreenTest {
    /**
     * Routing this link from the main web view opens the dialog tagged CustomDialog2, whose web
     * view carries the iPhone user agent.
     */
    private val LOADING = "https://x.com/Loading?x"
    private lateinit var server: ConfigServer
    private lateinit var act: MainActivity
    private lateinit var screen: ActivityController<MainActivity>
    /**
     * Getters read act again each time, so after recreate they return the new activity's views.
     */
    private val web get() = act.getBinding().webView
    private val page get() = shadowOf(web)

    /**
     * Only created here: launch or offer configures the server and then starts it.
     */
    @Before fun setUp() { server = ConfigServer() }
    @After fun tearDown() { server.stop(); stopKoin() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) { check(System.currentTimeMillis() < end) { "timed out" }; idle(); Thread.sleep(20) }
    }
    /** Serves [links] ("-name" is a link that answers 500) and starts MainActivity. */
    private fun launch(vararg links: String) {
        // A leading "-" marks a failing link, so launch("-a", "b") serves [down(a), site(b)].
        server.links(links.map { if (it.startsWith("-")) server.down(it.drop(1)) else server.site(it) }).start()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        act = screen.get()
    }
    /**
     * Launches with one live link and waits until the web view has loaded something.
     */
    private fun loaded() { launch("b"); until { page.lastLoadedUrl != null } }
    private fun shown() = until { ShadowDialog.getLatestDialog() != null }
    /**
     * The cast fails when the newest dialog isn't an AlertDialog, such as the update offer's
     * dialog.
     */
    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message() = latest().findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun answer(yes: Boolean) {
        // yes presses the positive button and no the negative one. The idle call lets the click's
        // effects run before asserting.
        latest().getButton(if (yes) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
    }
    /**
     * Returns null once the fragment with that tag is gone.
     */
    private fun dialog(tag: String) = act.supportFragmentManager.findFragmentByTag(tag) as MDialogFragment?
    private fun route(url: String, from: WebView = web) = shadowOf(from).webViewClient.shouldOverrideUrlLoading(from, object : WebResourceRequest {
        // Shaped like a user-tapped main-frame GET with no headers. route's Boolean is true when
        // the client took the URL over instead of loading it in place.
        override fun getUrl() = Uri.parse(url); override fun isForMainFrame() = true; override fun isRedirect() = false
        override fun hasGesture() = true; override fun getMethod() = "GET"; override fun getRequestHeaders() = emptyMap<String, String>()
    }).also { idle() }
    /**
     * The URL must be taken over, and a fragment with the given tag must exist afterwards.
     */
    private fun openDialog(url: String, tag: String): MDialogFragment { assertTrue(route(url)); return dialog(tag)!! }
    /**
     * Pops the next started intent, so each call consumes one.
     */
    private fun started() = shadowOf(act).nextStartedActivity
    /**
     * A browsable-only intent carries the browsable category and no explicit component.
     */
    private fun browsableOnly(i: Intent) { assertTrue(i.categories.contains(Intent.CATEGORY_BROWSABLE)); assertNull(i.component) }

    /** Answers the DexterActivity that the last permission check started; returns the permissions it asked for. */
    private fun dexter(grant: Boolean): Array<String> {
        // Pops started intents until it reaches Dexter's, discarding the ones before it. first
        // throws if none is found.
        val intent = generateSequence { started() }.first { it.component?.className == DexterActivity::class.java.name }
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, intent).setup().get()
        idle()
        val asked = shadowOf(dexter).lastRequestedPermission
        // Answers every requested permission the same way: all granted or all denied.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        idle()
        return asked.requestedPermissions
    }

    @Test fun job2_firstLiveLinkLoadsSplashUntilPageFinished() {
        // a is down, so b is the first live link and gets loaded.
        launch("-a", "b")
        until { page.lastLoadedUrl != null }
        assertEquals(server.site("b"), page.lastLoadedUrl)
        val b = act.getBinding()
        // Progress below 100 shows the bar at that value; 100 hides it.
        page.webChromeClient.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE to 40, b.progressBar.visibility to b.progressBar.progress)
        page.webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, b.progressBar.visibility)
        // Page start shows the splash image, hides the details and bottom bar, and runs the
        // loading animation; page finish reverses all of this.
        page.webViewClient.onPageStarted(web, page.lastLoadedUrl, null)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(b.imageM, b.layoutDetail, b.vBottom).map { it.visibility })
        assertTrue(act.loadingView!!.isAnimating)
        page.webViewClient.onPageFinished(web, page.lastLoadedUrl)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(b.imageM, b.layoutDetail, b.vBottom).map { it.visibility })
        assertFalse(act.loadingView!!.isAnimating)
    }

    @Test fun job5_allLinksDownOfferRestart() {
        // Both links are down, so the error dialog appears instead of a page.
        launch("-a", "-b"); shown()
        assertEquals(act.getString(R.string.sms_all_link_error), message())
        answer(true)
        // Restarting relaunches MainActivity in a cleared task, and the current activity finishes.
        started().let { assertEquals(MainActivity::class.java.name, it.component!!.className); assertTrue(it.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) }
        assertTrue(act.isFinishing)
    }

    @Test fun job6_offlineShowsNoInternetDialogThatChecksAgain() {
        loaded()
        // The internet check probes an https address: a proxy on a closed local port cuts it off.
        System.setProperty("https.proxyHost", "127.0.0.1"); System.setProperty("https.proxyPort", "9")
        try {
            val manager = act.getSystemService(ConnectivityManager::class.java)!!
            // Null capabilities make the app's connectivity check see no network at all.
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
            act.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shown()
            val first = latest()
            assertEquals(act.getString(R.string.sms_no_internet), message())
            answer(true)
            // Answering yes checks again; still offline, a new dialog instance with the same
            // message replaces the first.
            until { latest() !== first }
            assertEquals(act.getString(R.string.sms_no_internet), message())
        } finally {
            System.clearProperty("https.proxyHost"); System.clearProperty("https.proxyPort")
        }
    }

    private fun offer(force: String): Dialog {
        // Offers version 12 with the given force flag before launching, so the offer comes up at
        // startup.
        server.update("1", "12", force); launch("b"); shown()
        // No link loads while the update offer is showing.
        assertNull(page.lastLoadedUrl)
        return ShadowDialog.getLatestDialog()
    }

    @Test fun job7_updateOfferCancelOpensSite() {
        val cancel = offer("0").findViewById<TextView>(R.id.textCancel)!!
        // An offer that isn't forced shows cancel, and cancelling goes on to load the site.
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        until { page.lastLoadedUrl != null }
        assertEquals(server.site("b"), page.lastLoadedUrl)
    }

    @Test fun job7_forcedUpdateDownloadsApkAndOpensInstaller() {
        val offer = offer("1")
        // A forced offer hides cancel, leaving update as the only way on.
        assertEquals(View.GONE, offer.findViewById<TextView>(R.id.textCancel)!!.visibility)
        offer.findViewById<TextView>(R.id.textProgress)!!.performClick()
        val intent = started()
        assertEquals(UpdateActivity::class.java.name, intent.component!!.className)
        assertTrue(act.isFinishing)
        val update = shadowOf(Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get())
        // peek waits without consuming, then nextStartedActivity takes the installer intent.
        until { update.peekNextStartedActivity() != null }
        val install = update.nextStartedActivity
        // The installer receives the APK in the cache folder through the app's FileProvider
        // content Uri, with read permission granted.
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive", "content://com.dornebex.ee88.fileprovider/cache/app.apk"),
            listOf(install.action, install.type, install.dataString))
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The stub serves 32 KiB; the saved file must be that long, and the progress text must
        // read 100%.
        assertEquals(32 * 1024L, File(act.cacheDir, "app.apk").length())
        assertEquals("100%", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.progress_text)!!.text.toString())
    }

    @Test fun job8_navButtonsBackKeyAndKeyboard() {
        loaded(); page.webViewClient.onPageFinished(web, page.lastLoadedUrl)
        val b = act.getBinding()
        // Two history entries make both back and forward possible.
        page.pushEntryToHistory("a"); page.pushEntryToHistory("b")
        b.ivGoback.performClick(); assertEquals(1, page.goBackInvocations)
        b.ivForward.performClick(); assertEquals(1, page.goForwardInvocations)
        b.ivRefresh.performClick(); assertEquals(1, page.reloadInvocations)
        // Home loads currentUrl again once another page is showing.
        web.loadUrl("about:blank"); b.ivHome.performClick(); assertEquals(act.currentUrl, page.lastLoadedUrl)
        // The back key goes back in the web view instead of closing the activity.
        act.onBackPressedDispatcher.onBackPressed(); assertEquals(2, page.goBackInvocations)
        // After a desktop page each step asks first; after a mobile page it does not.
        assertFalse(route("https://www.example.com.vn/page"))
        // After the desktop page, refresh asks with the leave-session message; answering no skips
        // the reload.
        b.ivRefresh.performClick(); idle()
        assertEquals(act.getString(R.string.sms_out_session), message())
        answer(false); assertEquals(1, page.reloadInvocations)
        b.ivRefresh.performClick(); idle(); answer(true); assertEquals(2, page.reloadInvocations)
        // One more history entry keeps going back possible for the next step.
        page.pushEntryToHistory("c")
        b.ivGoback.performClick(); idle(); answer(true); assertEquals(3, page.goBackInvocations)
        web.loadUrl("about:blank"); b.ivHome.performClick(); idle(); answer(true); assertEquals(act.currentUrl, page.lastLoadedUrl)
        // A mobile host turns the confirmation off again, so refresh reloads at once.
        assertFalse(route("https://m.example.com/page"))
        b.ivRefresh.performClick(); assertEquals(3, page.reloadInvocations)
        // A root taller than the visible frame means an open keyboard: the bar hides, then returns.
        val root = act.contentView!!.rootView
        val (w, h) = root.width to root.height
        // A root three times the frame height reads as an open keyboard and hides the bar. Back at
        // the original height, the bar shows again.
        for ((height, bar) in listOf(h * 3 to View.GONE, h to View.VISIBLE)) {
            root.layout(0, 0, w, height); act.contentView!!.viewTreeObserver.dispatchOnGlobalLayout()
            assertEquals(bar, b.vBottom.visibility)
        }
    }

    @Test fun job9_routing() {
        loaded()
        // A page's embedded resource from a listed host loads in place.
        page.webViewClient.onLoadResource(web, "https://www.youtube.com/embed/x"); idle()
        // An embedded resource from a listed host starts no activity.
        assertNull(started())
        // game-ios paths open the iOS-agent dialog and game paths the plain one, each under its
        // own tag.
        assertTrue(openDialog("https://x.com/game-ios/1", "CustomDialog212").isFakeIos)
        assertFalse(openDialog("https://x.com/game/1", "CustomDialog22").isFakeIos)
        assertTrue(route("https://zalo.me/abc"))
        // Opened as a custom tab: the intent carries the custom-tabs session extra and the
        // original URL.
        started().let { assertTrue(it.hasExtra("android.support.customtabs.extra.SESSION")); assertEquals("https://zalo.me/abc", it.dataString) }
        assertTrue(route("intent://scan/#Intent;scheme=zxing;component=com.x/.A;end"))
        started().let { browsableOnly(it); assertEquals("zxing://scan/", it.dataString) }
        // A link on the served site stays in the web view.
        assertFalse(route(server.site("c")))
        // In a dialog with the iOS agent a lobby link opens a dialog without it and closes this one.
        val ios = openDialog(LOADING, "CustomDialog2").webView!!
        // A lobby resource loaded in place opens no dialog; only navigating to a lobby link does.
        shadowOf(ios).webViewClient.onLoadResource(ios, "https://x.com/lobby/logo.png"); idle()
        assertNull(dialog("CustomDialog55"))
        assertTrue(route("https://x.com/lobby/1", ios))
        val plain = dialog("CustomDialog55")!!
        assertFalse(plain.isFakeIos); assertNull(dialog("CustomDialog2"))
        // Inside the plain dialog, lobby links load in place.
        assertFalse(route("https://x.com/lobby/2", plain.webView!!))
        assertTrue(route("intent://p/#Intent;scheme=q;component=com.x/.B;end", plain.webView!!))
        browsableOnly(started())
        // momo:// opens MoMo, or its store page when MoMo is missing.
        assertTrue(route("momo://app?action=pay"))
        assertEquals("momo://app?action=pay", started().dataString)
        // With checkActivities on, starting an intent that nothing resolves fails, so the app
        // falls back to the store intent, which is given a resolver here.
        shadowOf(act.application).checkActivities(true)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mservice.momotransfer"))
        shadowOf(act.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "s"; name = "s.M" } })
        assertTrue(route("momo://app?action=pay"))
        assertEquals(store.dataString, started().dataString)
    }

    @Test fun appLinksAreBrowsableOnlyAndCertificateErrorsCancelTheLoad() {
        loaded()
        val inDialog = openDialog(LOADING, "CustomDialog2").webView!!
        // Checked both for the main web view and for a dialog's web view.
        for (view in listOf(web, inDialog)) {
            assertTrue(route("android-app://com.x/https/x.com/p", view))
            // android-app links become browsable-only intents aimed at the named package.
            started().let { browsableOnly(it); assertEquals("com.x", it.`package`) }
            val handler = Shadow.newInstanceOf(SslErrorHandler::class.java)
            shadowOf(view).webViewClient.onReceivedSslError(view, handler, null)
            // SSL errors cancel the load and never proceed.
            assertTrue(shadowOf(handler).wasCancelCalled()); assertFalse(shadowOf(handler).wasProceedCalled())
        }
    }

    private var jsAnswer: Boolean? = null
    /**
     * Clears jsAnswer; a confirm records the JsResult's result, while a cancel leaves it null.
     */
    private fun jsResult() = JsResult { jsAnswer = it.result }.also { jsAnswer = null }

    @Test fun job10_jsAlertsConfirmAndCancel() {
        loaded()
        // The app handles the alert itself (true) and shows it as an AlertDialog; yes confirms it.
        assertTrue(page.webChromeClient.onJsAlert(web, "https://x", "hello", jsResult())); idle()
        assertEquals("hello", message())
        answer(true)
        assertEquals(true, jsAnswer)
        val f = openDialog(LOADING, "CustomDialog2")
        val inDialog = jsResult()
        assertTrue(shadowOf(f.webView!!).webChromeClient.onJsAlert(f.webView, "https://x", "bye", inDialog)); idle()
        assertEquals("bye", message())
        answer(false)
        // Answering no in a dialog cancels the JsResult, so nothing is confirmed.
        assertTrue(shadowOf(inDialog).wasCancelled()); assertNull(jsAnswer)
    }

    /**
     * Calls onCreateWindow with a transport message and expects the new web view handed back to
     * belong to the dialog with that tag.
     */
    private fun newWindow(from: WebView, tag: String) {
        val transport = from.WebViewTransport()
        val msg = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
        assertTrue(shadowOf(from).webChromeClient.onCreateWindow(from, false, true, msg)); idle()
        assertSame(transport.webView, dialog(tag)!!.webView)
    }

    @Test fun job11_newWindowsOpenInDialogs() {
        loaded()
        newWindow(web, "CustomDialog1")
        // A window opened from a dialog's web view opens yet another dialog, tagged CustomDialog3.
        newWindow(dialog("CustomDialog1")!!.webView!!, "CustomDialog3")
    }

    /**
     * Records each grant, with its resources, or each deny into out, in call order.
     */
    private fun request(resource: String, out: MutableList<String>) = object : PermissionRequest() {
        override fun getOrigin() = Uri.parse("https://x"); override fun getResources() = arrayOf(resource)
        override fun grant(granted: Array<out String>) { out += "grant " + granted.joinToString() }
        override fun deny() { out += "deny" }
    }

    @Test fun job12_cameraAndMicrophoneRequests() {
        loaded()
        val out = mutableListOf<String>()
        val chrome = page.webChromeClient
        chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, out)); idle()
        // Camera capture asks Dexter only for CAMERA; denying it leads to deny.
        assertEquals(listOf(CAMERA), dexter(false).toList())
        chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_AUDIO_CAPTURE, out)); idle()
        // Audio capture asks for RECORD_AUDIO and MODIFY_AUDIO_SETTINGS; granting them grants the
        // audio resource.
        assertEquals(setOf(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS), dexter(true).toSet())
        // A protected-media request is denied without any permission screen.
        chrome.onPermissionRequest(request(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID, out)); idle()
        // The core chrome client grants video capture once the camera permission is granted.
        CoreChromeClient(PermissionManager(act)).onPermissionRequest(request(PermissionRequest.RESOURCE_VIDEO_CAPTURE, out)); idle()
        dexter(true)
        assertEquals(listOf("deny", "grant " + PermissionRequest.RESOURCE_AUDIO_CAPTURE, "deny", "grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), out)
    }

    @Test fun job13_inAppDialogAsksBeforeLeavingTheSession() {
        loaded()
        // The iOS-agent dialog's web view reports an iPhone user agent.
        assertTrue(openDialog(LOADING, "CustomDialog2").webView!!.settings.userAgentString.contains("iPhone"))
        // Recreated (dark mode, locale, …): the dialog builds its WebView again, same link and user agent.
        act = screen.recreate().get(); idle()
        val f = dialog("CustomDialog2")!!
        val view = shadowOf(f.webView)
        assertEquals(LOADING, view.lastLoadedUrl)
        assertTrue(f.webView!!.settings.userAgentString.contains("iPhone"))
        // After recreate, the splash shows until the rebuilt page finishes.
        assertEquals(View.VISIBLE, f.binding.imageM.visibility)
        view.webViewClient.onPageFinished(f.webView, view.lastLoadedUrl)
        // Finishing the page hides the splash and shows the bottom bar.
        assertEquals(View.GONE to View.VISIBLE, f.binding.imageM.visibility to f.binding.vBottom.visibility)
        f.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // Landscape hides the dialog's bottom bar and portrait brings it back.
        assertEquals(View.GONE, f.binding.vBottom.visibility)
        f.onConfigurationChanged(Configuration().apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertEquals(View.VISIBLE, f.binding.vBottom.visibility)
        f.binding.ivRefresh.performClick(); idle()
        assertEquals(act.getString(R.string.sms_out_session), message())
        // The dialog's refresh asks first; answering yes reloads its web view once.
        answer(true); assertEquals(1, view.reloadInvocations)
        f.binding.ivHome.performClick(); idle(); answer(false)
        // Answering no to home keeps the same dialog open.
        assertSame(f, dialog("CustomDialog2"))
        f.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); idle()
        // The back key asks before closing; the dialog stays until the answer is yes.
        assertSame(f, dialog("CustomDialog2"))
        answer(true)
        assertNull(dialog("CustomDialog2"))
        // The closed dialog no longer follows the keyboard.
        val root = act.window.decorView
        root.layout(0, 0, root.width, root.height * 3); root.viewTreeObserver.dispatchOnGlobalLayout()
        // A tall root after closing leaves keypadShown false, because the closed dialog has
        // stopped tracking layouts.
        assertFalse(f.keypadShown)
    }

    /**
     * Multiple-file chooser params for any type; createIntent returns the given intent.
     */
    private fun params(intent: Intent = Intent()) = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN_MULTIPLE; override fun getAcceptTypes() = arrayOf("*/*"); override fun isCaptureEnabled() = false
        override fun getTitle() = null; override fun getFilenameHint() = null; override fun createIntent() = intent
    }

    /** Opens the page's file chooser; the picker answers [result] (null: not yet). Returns what the page got. */
    private fun choose(from: WebView, result: Int?, data: Intent? = null): () -> Any? {
        // The "unanswered" marker tells a callback that was never called apart from one called
        // with null.
        var got: Any? = "unanswered"
        // Opening the chooser asks permissions first, answered by dexter(true), and then starts
        // the picker activity.
        shadowOf(from).webChromeClient.onShowFileChooser(from, ValueCallback<Array<Uri>> { got = it?.toList() }, params()); idle()
        dexter(true)
        // Supplies the request code used to answer through the activity result registry.
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(FileBrowserMainActivity::class.java.name, pick.intent.component!!.className)
        // A null result leaves this chooser open, still waiting for an answer.
        if (result != null) act.activityResultRegistry.dispatchResult(pick.requestCode, result, data)
        idle()
        return { got }
    }

    @Test fun job14_fileUploadRoundTrip() {
        loaded()
        val picked = Intent().setData(Uri.parse("content://x/1"))
        val abandoned = choose(web, null)
        val first = choose(web, Activity.RESULT_OK, picked)
        // Opening the second chooser answered the still-open first one with null.
        assertNull(abandoned())
        assertEquals(listOf(picked.data), first())
        val f = openDialog(LOADING, "CustomDialog2")
        // A cancelled pick answers the dialog page with null.
        assertNull(choose(f.webView!!, Activity.RESULT_CANCELED)())
        assertEquals(listOf(picked.data), choose(f.webView!!, Activity.RESULT_OK, picked)())
        // The core chrome client starts the page's own chooser and answers with its pick.
        var core: Any? = null
        // The core client starts the params' own intent, here ACTION_GET_CONTENT, and returns
        // true.
        assertTrue(CoreChromeClient(PermissionManager(act)).onShowFileChooser(web, ValueCallback { core = it?.toList() }, params(Intent(Intent.ACTION_GET_CONTENT))))
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        act.activityResultRegistry.dispatchResult(pick.requestCode, Activity.RESULT_OK, picked); idle()
        assertEquals(listOf(picked.data), core)
    }

    @Test fun job16_savingFromPages() {
        loaded()
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="
        val resolver = shadowOf(act.contentResolver)
        // Sets the next insert id, so the first inserted image's Uri matches the Uri registered
        // just below, and the saved bytes get captured there.
        resolver.setNextDatabaseIdForInserts(0)
        val saved = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, "1"), saved)
        // A page's blob, handed over as base64 through the JS bridge, is saved as a PNG.
        (page.getJavascriptInterface("Android") as DownloadWebView.WebAppInterface).onBlobDownloaded(png); idle()
        // The bridge handoff produces exactly one MediaStore insert with the PNG MIME type, and
        // bytes reach the stream.
        assertEquals("image/png", resolver.insertStatements.single().contentValues.getAsString(MediaColumns.MIME_TYPE))
        assertTrue(saved.size() > 0)
        assertEquals(act.getString(R.string.smg_success_image), ShadowToast.getTextOfLatestToast())
        // A data: URL with a JPEG MIME type is saved under Pictures/ plus the app name, with a
        // .jpg display name.
        page.downloadListener.onDownloadStart("data:image/jpeg;base64,$png", "ua", "", "image/jpeg", 0); idle()
        val data = resolver.insertStatements.last().contentValues
        assertEquals("Pictures/" + act.getString(R.string.app_name) to "image/jpeg", data.getAsString(MediaColumns.RELATIVE_PATH) to data.getAsString(MediaColumns.MIME_TYPE))
        assertTrue(data.getAsString(MediaColumns.DISPLAY_NAME).endsWith(".jpg"))
        page.downloadListener.onDownloadStart(server.site("f.png"), "ua", "", "image/png", 0); idle()
        val downloads = act.getSystemService(DownloadManager::class.java)!!
        // An http URL goes to DownloadManager as one request, and a toast announces the download.
        assertEquals(1, shadowOf(downloads).requestCount)
        assertEquals("Đang tải File!", ShadowToast.getTextOfLatestToast())
        // A finished download that can't be read as an image says so.
        act.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloads.query(DownloadManager.Query()).run { moveToFirst(); getLong(getColumnIndex(DownloadManager.COLUMN_ID)) })); idle()
        // The finished download can't be decoded as an image, so the error toast is shown.
        assertEquals(act.getString(R.string.str_error_save_image), ShadowToast.getTextOfLatestToast())
    }
}
