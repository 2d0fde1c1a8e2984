/*
 * Robolectric tests that run the real application and its Koin graph against a stub config server.
 * They cover startup, choosing the first reachable link, falling back to backup links, dropping
 * undecryptable links, caching the config, detecting no internet, and the network-change
 * broadcast. Each test gets a fresh ConfigServer and a cleared Firebase database, and stops the
 * server and Koin afterwards, so nothing carries over between tests. Results come from background
 * work, so await and until pump the main looper and poll every 20 ms for up to 30 s. server.site
 * gives a live link and server.down a failing one.
 */
package com.dev.core

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.LiveData
import com.dev.core.data.local.AppCache
import com.dev.core.data.local.EncryptedSharedPreferences
import com.dev.core.domain.repository.MainRepository
import com.dornebex.ee88.data.BaseConfig
import com.dornebex.ee88.presentation.MainActivity
import com.dornebex.ee88.presentation.viewmodel.WebViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import configserver.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The link core through the app's own Koin graph, against the stub config server on loopback. */
@RunWith(RobolectricTestRunner::class)
class LinkCoreTest {

    /**
     * Created fresh in each setUp. Tests set its link lists after it has started.
     */
    private lateinit var server: ConfigServer

    @Before
    fun setUp() {
        server = ConfigServer().start()
        // Clears the whole database, so failed hosts recorded by an earlier test can't satisfy a
        // later check.
        FirebaseDatabase.getInstance().reference.setValue(null)
    }

    @After
    fun tearDown() {
        server.stop()
        // The application starts Koin on every Robolectric run. Stopping it here lets the next
        // test's application start it again.
        stopKoin()
    }

    /**
     * Returns the first non-null value, pumping the main looper so that posted values get
     * delivered, and throws after 30 s. A LiveData holding false still counts as a value.
     */
    private fun <T> await(data: LiveData<T>): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no value")
    }

    /**
     * Polls until check is true. Kotlin's check() throws IllegalStateException once 30 s have
     * passed.
     */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Resolved from the application's global Koin graph each time it is called.
     */
    private fun viewModel() = GlobalContext.get().get<WebViewModel>()

    /**
     * The node where failed hosts are recorded, read through the Firebase Task's result.
     */
    private fun errorHosts() =
        FirebaseDatabase.getInstance().reference.child("data/list_error").get().result

    @Test
    fun startUpReadsConfigAndStartsFirebaseAndKoin() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("http://127.0.0.1:18088/config", BaseConfig.aesUrl)
        assertFalse(FirebaseApp.getApps(app).isEmpty())
        // The repository stamps the login time into the preferences file that MainApp names.
        GlobalContext.get().get<MainRepository>()
        // The stamp is written asynchronously, so the test polls for the key instead of checking
        // it once.
        until { app.getSharedPreferences("j88SharedPrefs", 0).contains("APP_LOGIN_OLD") }
    }

    @Test
    fun firstReachableLinkInListOrderIsLoadedAndFailedHostIsRecorded() {
        val ip = CoreApp.ipv4Address
        // Pinned to a reserved documentation address so that the recorded key is predictable. The
        // finally block restores the real value for later tests.
        CoreApp.ipv4Address = "192.0.2.1"
        try {
            // a is down while b and c are live, so b must win: the first reachable link in list
            // order, not just any live one.
            server.links(listOf(server.down("a"), server.site("b"), server.site("c")))
            assertEquals(server.site("b"), await(viewModel().urlLiveData))
            until { errorHosts().hasChild("127_0_0_1") }
            val key = (errorHosts().child("127_0_0_1").value as Map<*, *>).keys.single() as String
            // The single child key packs the IP, a type and a time, such as
            // ip_192_0_2_1_type_…_time_…. The key itself is the failure message.
            assertTrue(key, key.startsWith("ip_192_0_2_1_type_") && key.contains("_time_"))
        } finally {
            CoreApp.ipv4Address = ip
        }
    }

    @Test
    fun backupLinksAnswerWhenEveryPrimaryLinkIsDown() {
        // With every primary link down, loading falls back to the backups, where b fails and c
        // answers.
        server.links(listOf(server.down("a"))).backupLinks(listOf(server.down("b"), server.site("c")))
        assertEquals(server.site("c"), await(viewModel().urlLiveData))
    }

    @Test
    fun allLinksDownReportsError() {
        server.links(listOf(server.down("a"))).backupLinks(listOf(server.down("b")))
        // allUrlError turns true only after the backup links have failed as well.
        assertTrue(await(viewModel().allUrlError))
    }

    @Test
    fun linkThatFailsToDecryptIsDropped() {
        // rawLinks adds an entry served verbatim. It can't be decrypted, so it is skipped and a
        // still loads.
        server.links(listOf(server.site("a"))).rawLinks(listOf("not encrypted"))
        assertEquals(server.site("a"), await(viewModel().urlLiveData))
        // On a failed decryption, decrypted yields an empty string rather than throwing.
        assertEquals("", GlobalContext.get().get<MainRepository>().decrypted("not encrypted"))
    }

    @Test
    fun configIsCachedForTheLoginWindowAndFetchedAgainAfterIt() {
        server.links(listOf(server.site("a")))
        val model = viewModel()
        await(model.urlLiveData)
        // Waits until the fetched config is cached before trying a second load.
        until { AppCache.dataFetchCache() != null }
        model.loadUrl()
        shadowOf(Looper.getMainLooper()).idle()
        // The fixed pause gives an unwanted second fetch time to happen before the count is read.
        Thread.sleep(300)
        // The second loadUrl inside the login window is served from the cache, so the fetch count
        // stays at 1.
        assertEquals(1, server.fetchCount())
        // Backdating the login stamp by 121 s ages it past the window, so the next loadUrl fetches
        // again.
        EncryptedSharedPreferences.putLong("APP_LOGIN_OLD", System.currentTimeMillis() - 121_000)
        model.loadUrl()
        until { server.fetchCount() == 2 }
    }

    @Test
    fun noInternetIsReported() {
        // The internet check probes an https address: a proxy on a closed local port cuts it off.
        System.setProperty("https.proxyHost", "127.0.0.1")
        // Nothing listens on loopback port 9, so the proxied probe fails quickly.
        System.setProperty("https.proxyPort", "9")
        try {
            val model = viewModel()
            model.checkInternet()
            assertTrue(await(model.errorInternet))
        } finally {
            // These are JVM-wide properties. Clearing them keeps later tests from going through
            // the dead proxy.
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
    }

    @Test
    fun networkChangeBroadcastCarriesStateAndType() {
        val app = RuntimeEnvironment.getApplication()
        // MainActivity registers NetworkChangeReceiver for the broadcast.
        Robolectric.buildActivity(MainActivity::class.java).create()
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // NetworkChangeReceiver answers the connectivity broadcast with its own
        fun transfer(capabilities: NetworkCapabilities?): Intent {
            // Changes the active network's capabilities; null stands for no usable network.
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
            // last picks the newest reply, so each call reads the reply to its own broadcast.
            return shadowOf(app).broadcastIntents.last { it.action == "service.to.activity.transfer" }
        }
        val online = transfer(wifi)
        assertTrue(online.getBooleanExtra("isOnline", false))
        assertEquals("WIFI", online.getStringExtra("type"))
        // The default true in getBooleanExtra means a missing extra would fail the check; the
        // reply must actually carry isOnline=false.
        assertFalse(transfer(null).getBooleanExtra("isOnline", true))
    }
}
