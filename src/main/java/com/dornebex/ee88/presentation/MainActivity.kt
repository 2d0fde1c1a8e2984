package com.dornebex.ee88.presentation

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.dev.core.common.service.TypeStatusNet
import com.dev.core.data.EventReload
import com.dev.core.data.local.AppCache
import com.dev.core.ui.BaseCoreFragment
import com.dev.core.ui.MainFragment
import com.dev.core.utils.AESEncryption
import com.dev.core.utils.OnDataPass
import com.dev.core.utils.d
import com.dev.core.utils.isMyServiceRunning
import com.dornebex.ee88.R
import com.dornebex.ee88.databinding.ActivityMainAppBinding
import com.dornebex.ee88.databinding.DialogActionUpdateBinding
import com.dornebex.ee88.presentation.base.BaseMActivity
import com.dornebex.ee88.presentation.helper.baseDialog
import com.dornebex.ee88.presentation.helper.startServiceDownloadApk
import com.dornebex.ee88.presentation.helper.stopServiceDownload
import com.dornebex.ee88.presentation.service.ProxyVpn
import com.dornebex.ee88.presentation.viewmodel.WebViewModel
import com.google.gson.Gson
import com.u888.attachmentpicker.ui.extension.tryCatch

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainAppActivity : BaseMActivity<ActivityMainAppBinding>(), OnDataPass {

    companion object {
        const val DEFAULT_STATE = 0
    }

    private val tag = "MainAppActivity"

    private val webViewModel by viewModel<WebViewModel>()
    private val aesEncryption by inject<AESEncryption>()

    override var containerLayoutId: Int = R.id.layout_container

    override fun initFragment(): Array<BaseCoreFragment<*>> {
        return arrayOf(mainFragment)
    }

    private val mainFragment = MainFragment()

    private var dataPassed = false

    private var currentUrl: String = ""

    override fun onDataPass(data: Boolean) {
        dataPassed = data
        if (isMyServiceRunning(ProxyVpn::class.java)) {
            return
        }
        restartVpn()
    }

    fun refreshWebViewData() {
        if (dataPassed) {
            try {
                d(tag, "refreshWebViewData: ")
                EventBus.getDefault().post(EventReload(true))
            } catch (e: Exception) {
                d(tag, "refreshWebViewData error: ${e.message}")
            }
        } else if (isStartFromMain()) {
            webViewModel.loadUrl()
        }
    }

    private suspend fun checkUrlActive(url: String) = webViewModel.checkUrlActive(url)

    private fun observeViewModel() {
        lifecycleScope.launch {
            webViewModel.urlActive.collect { url -> handleUrlChange(url) }
        }
        lifecycleScope.launch {
            webViewModel.urlError.collect { handleUrlErrors() }
        }
        lifecycleScope.launch {
            webViewModel.reloadEvent.collect { refreshWebViewData() }
        }
    }

    private fun handleUrlChange(url: String) {
        d(tag, "handleUrlChange: ")
        currentUrl = url
        if (!isMyServiceRunning(ProxyVpn::class.java)) {
            AppCache.setDns(false)
            AppCache.setVPN(false)
        }
        AppCache.saveLinkOld(url)
        d(tag, "Observer URL: $url")
        val dataFetch = AppCache.dataFetchCache()
        d("applyDataCache", Gson().toJson(dataFetch))
        if (dataFetch == null) {
            launchUrlCheck(url)
            return
        }
        if (dataFetch.is_update != "0" && !AppCache.isCancelUpdate()) {
            try {
                // 11 is the installed version code; a higher remote one offers an update
                if (11L < java.lang.Long.parseLong(dataFetch.version_code) && dataFetch.is_update != "0") {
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

    private fun handleUrlErrors() {
        if (typeNet == TypeStatusNet.VPN && isMyServiceRunning(ProxyVpn::class.java) && AppCache.isStartVPN()) {
            webViewModel.loadUrl()
            d(tag, "all link error when open vpn: ")
            return
        }
        val nextType = if (typeNet == TypeStatusNet.NONE) {
            TypeStatusNet.DNS
        } else {
            if (isMyServiceRunning(ProxyVpn::class.java)) {
                if (AppCache.isStartVPN()) {
                    webViewModel.loadUrl()
                } else {
                    stopDnsService()
                }
            }
            AppCache.setVPN(true)
            TypeStatusNet.VPN
        }
        typeNet = nextType
        if (isMyServiceRunning(ProxyVpn::class.java)) {
            webViewModel.loadUrl()
            return
        }
        restartVpn()
    }

    private fun launchUrlCheck(url: String) {
        lifecycleScope.launch {
            checkUrlActive(url)
        }
    }

    private fun decryptOrEmpty(str: String?): String {
        return if (str != null) {
            runCatching { aesEncryption.decrypt(str) }
                .getOrElse { "" } ?: ""
        } else ""
    }

    override fun loadDataAfterNotification() {
        super.loadDataAfterNotification()
        if (isStartFromMain()) {
            restartVpn()
        }
    }

    override fun loadDataListenerNetwork(hasInternet: Boolean, typeNetwork: String) {
        super.loadDataListenerNetwork(hasInternet, typeNetwork)
        if (hasInternet) {
            if (typeNetwork == "VPN") {
                if (isMyServiceRunning(ProxyVpn::class.java)) {
                    d(tag, "DNS INTERNET");
                    refreshWebViewData()
                    AppCache.setDns(true);
                }
            } else {
                d(tag, "NOT VPN");
                if (isStartFromMain()) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && isMyServiceRunning(ProxyVpn::class.java)) {
                        refreshWebViewData()
                        AppCache.setDns(true)
                    } else if (AppCache.isStartVPN()) {
                        runDns(true)
                        AppCache.setDns(false)
                    } else if (AppCache.isStartDns()) {
                        runDns()
                    }
                }
            }
        } else {
            try {
                webViewModel.checkInternet()
            } catch (e: Exception) {
            }
            d(tag, "NOT INTERNET");
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tryCatch({
            observeViewModel()
        })
    }

    override fun setFragmentManager(): FragmentManager {
        return supportFragmentManager
    }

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
        dialogBinding.textProgress.setOnClickListener {
            startServiceDownloadApk(path, fileAPK, this@MainAppActivity, alertDialog)
        }
        dialogBinding.textCancel.visibility =
            if (updateCancelable) View.VISIBLE else View.GONE
        dialogBinding.line.visibility =
            if (updateCancelable) View.VISIBLE else View.GONE
        dialogBinding.textCancel.setOnClickListener {
            alertDialog.dismiss()
            stopServiceDownload(this@MainAppActivity)
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}
