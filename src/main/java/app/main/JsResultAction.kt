/*
 * Settles a page's JavaScript dialog. Index 0 or 2 confirms the JsResult, any other index cancels
 * it, and a null result does nothing.
 */
package app.main

import android.webkit.JsResult

/**
 * Thực hiện kết quả trả về
 */
class JsResultAction(private val result: JsResult?, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> result?.confirm()
            1 -> {
                result?.cancel()
            }

            2 -> result?.confirm()
            else -> result?.cancel()
        }
    }
}
