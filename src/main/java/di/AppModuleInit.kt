package di

import com.dornebex.ee88.presentation.viewmodel.WebViewModel
import com.google.firebase.database.FirebaseDatabase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * Khởi tạo [Module] để cài đặt các thành phần dùng chung
 */
class AppModuleInit : (Module) -> Unit {

    /**
     * Các thành phần static
     */
    companion object {

        /**
         * Instance duy nhất
         */
        @JvmField
        val APP_MODULE = AppModuleInit()
    }

    /**
     * Thực hiện công việc
     * @param module [Module] cần xử lý
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(module: Module) {
        // DefinitionLambda trả về Any? nên cần ép về kiểu Definition tương ứng
        module.viewModel(definition = DefinitionLambda.VIEW_MODEL as Definition<WebViewModel>)
        // The names key, iv and url keep the three String singletons apart. Resolving a String
        // without one of these qualifiers matches none of them.
        module.single(named("key"), definition = DefinitionLambda.AES_KEY as Definition<String>)
        module.single(named("iv"), definition = DefinitionLambda.AES_IV as Definition<String>)
        module.single(named("url"), definition = DefinitionLambda.AES_URL as Definition<String>)
        // Both are singles, so one DownloadWebView and one FirebaseDatabase are shared for as long
        // as the module is loaded.
        module.single(definition = DownloadWebViewFactory.instance)
        module.single(definition = DefinitionLambda.FIREBASE as Definition<FirebaseDatabase>)
    }


}
