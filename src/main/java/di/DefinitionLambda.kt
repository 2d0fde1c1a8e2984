package di

import com.dev.core.domain.repository.MainRepository
import com.dornebex.ee88.data.BaseConfig
import com.dornebex.ee88.presentation.viewmodel.WebViewModel
import com.google.firebase.database.FirebaseDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Lambda xử lý logic của các [Definition]
 */
class DefinitionLambda(private val index: Int) :
    (Scope, ParametersHolder) -> Any? {

    /**
     * Các instance dùng chung
     */
    companion object {

        /**
         * Logic để tạo ra [WebViewModel]
         */
        @JvmField
        val VIEW_MODEL = DefinitionLambda(0)


        /**
         * Logic để tạo ra [String] đại diện cho key
         */
        @JvmField
        val AES_KEY = DefinitionLambda(1)

        /**
         * Logic để tạo ra [String] đại diện cho iv
         */
        @JvmField
        val AES_IV = DefinitionLambda(2)

        /**
         * Logic để tạo ra [String] đại diện cho link
         */
        @JvmField
        val AES_URL = DefinitionLambda(3)

        /**
         * Logic để tạo ra [FirebaseDatabase]
         */
        @JvmField
        val FIREBASE = DefinitionLambda(4)
    }


    /**
     * Đọc các giá trị cấu hình AES từ [BaseConfig]
     */
    fun readConfig(scope: Scope, parametersHolder: ParametersHolder): String {
        // Reached only for indices 1, 2 and 3: 1 gives the key, 2 the IV, and 3 the URL.
        return when (index) {
            1 -> BaseConfig.aesKey
            2 -> BaseConfig.aesIv
            else -> BaseConfig.aesUrl
        }
    }

    /**
     * Thực hiện công việc
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any? {
        // Index 0 builds a new WebViewModel from the MainRepository in the scope. Indices 1 to 3
        // return config strings. Index 4 and above return the FirebaseDatabase from getInstance.
        return when (index) {
            0 -> WebViewModel(scope.get<MainRepository>())
            1, 2, 3 -> readConfig(scope, parametersHolder)

            else -> FirebaseDatabase.getInstance()
        }
    }

}
