/*
 * Builds a DownloadWebView for Koin from the Context in the current scope and three app string
 * resources: the app name and the messages for a failed and a successful image save.
 */
package di

import android.content.Context
import com.dev.core.common.webview.DownloadWebView
import com.dornebex.ee88.R
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory sản sinh ra [DownloadWebView]
 */
class DownloadWebViewFactory : (Scope, ParametersHolder) -> DownloadWebView {

    /**
     * Các thành phần static
     */
    companion object {

        /**
         * Instance duy nhất
         */
        @JvmField
        val instance = DownloadWebViewFactory()
    }

    /**
     * Thực hiện công việc
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DownloadWebView {
        // Needs a Context registered in the Koin graph, and scope.get throws if none is defined.
        val context = scope.get<Context>()
        val appName = context.getString(R.string.app_name)
        val saveError = context.getString(R.string.str_error_save_image)
        val saveSuccess = context.getString(R.string.smg_success_image)
        return DownloadWebView(context, appName, saveError, saveSuccess)
    }

}
