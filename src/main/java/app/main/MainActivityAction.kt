/*
 * Runs one of several MainActivity operations chosen by kind. It is a no-argument function value
 * that callers such as CustomWebChromeClient pass to tryCatch.
 */
package app.main

import android.content.Intent
import android.util.Log
import com.dornebex.ee88.presentation.MainActivity
import com.dornebex.ee88.presentation.helper.AnalyticsHelper

class MainActivityAction(val activity: MainActivity, val kind: Int): () -> Unit {
    override fun invoke() {
        when (kind){
            0 -> {
                // Kind 0 answers a pending file chooser with null, which WebView treats as
                // cancelled. It then drops the callback so it is not answered twice.
                if (activity.filePathCallback != null) {
                    activity.filePathCallback?.onReceiveValue(null)
                    activity.filePathCallback = null
                }
            }
            1 -> {
                activity.getViewModel().checkInternet()
            }
            2 -> {
                activity.initView()
            }
            3 ->{
                activity.initActions()
            }
            4 ->{
                activity.observeViewModel()
            }
            5 ->{
                activity.observerOnBackPressed()
            }
            6->{
                // Kind 6 clears history and cache, destroys the WebView and then clears
                // webViewHolder.
                activity.webView?.apply {
                    clearHistory()
                    clearCache(true)
                    destroy()
                }
                activity.webViewHolder = null
            }
            7->{
                activity.webView?.apply {
                    onPause()

                }
                Log.d(activity.logTag, "onPause: ")
            }
            8->{
                // Kind 8 resumes the WebView, gives it focus, hides the action bar and records the
                // main screen with analytics.
                activity.webView?.apply {
                    onResume()

                }
                activity.webView?.apply {
                    requestFocus()

                }
                Log.d(activity.logTag, "onResume: ")
                activity.actionBar?.hide()

                AnalyticsHelper.trackScreenMain()
            }
            9 ->{
                activity.showRestartApp()
            }

            else -> {
                // Every kind above 9, and any negative kind, restarts MainActivity. CLEAR_TASK
                // with NEW_TASK removes the existing task's activities before the new one starts,
                // and finish closes this instance.
                val refreshIntent = Intent(activity, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }

                activity.startActivity(refreshIntent)
                activity.finish()
            }
        }


    }


}
