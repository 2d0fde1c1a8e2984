package di

import com.dornebex.ee88.data.BaseConfig

class ConfigPropertyGetter(private val index: Int) : () -> String {

    /**
     * Các instance dùng chung
     */
    companion object {

        /**
         * Đọc giá trị của aes.iv
         */
        @JvmField
        val IV = ConfigPropertyGetter(0)

        /**
         * Đọc giá trị của aes.key
         */
        @JvmField
        val KEY = ConfigPropertyGetter(1)

        /**
         * Đọc giá trị của aes.url
         */
        @JvmField
        val URL = ConfigPropertyGetter(2)
    }

    /**
     * Thực hiện công việc
     */
    override fun invoke(): String {
        // Index 0 reads the IV, 1 the key, and any other index the URL.
        return when (index) {
            0 -> BaseConfig.properties.getProperty("aes.iv")
            1 -> BaseConfig.properties.getProperty("aes.key")
            else -> BaseConfig.properties.getProperty("aes.url")
        }
    }

}
