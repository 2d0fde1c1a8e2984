/*
 * Runs one dialog step, picked by an integer code, when called as a plain function. Code 1
 * dismisses the fragment, empties the parent back stack and calls onDestroy. Code 0 answers a
 * pending file chooser with null, and code 3 reloads the web view. Codes 2 and 4, and every other
 * code, call clearStack.
 */
package app.main

import com.dornebex.ee88.presentation.MDialogFragment

/**
 * Các thao tác cần thực hiện với hộp thoại: huỷ chọn tập tin, đóng hộp thoại,
 * tải lại trang hoặc xoá ngăn xếp
 */
class DialogAction(private val fragment: MDialogFragment, private val action: Int) : () -> Unit {
    override fun invoke() {
        when (action) {
            1 -> {
                with(fragment) {
                    dismiss()
                    // Pops immediately, one entry per pass, until the count reaches zero.
                    while (parentFragmentManager.backStackEntryCount > 0) {
                        parentFragmentManager.popBackStackImmediate()

                    }
                    onDestroy()

                }
            }
            0 -> {
                with(fragment) {
                    if (filePathCallback != null) {
                        // Null reports that no file was picked, and clearing the field stops a
                        // second answer.
                        filePathCallback?.onReceiveValue(null)
                        filePathCallback = null
                    }
                }
            }
            2 -> {
                with(fragment) {
                    clearStack()

                }

            }
            3 -> {
                with(fragment) {
                    webView?.reload()


                }

            }
            4 -> {
                with(fragment) {
                    clearStack()

                }


            }
            else -> {
                with(fragment) {
                    clearStack()

                }

            }
        }

    }
}
