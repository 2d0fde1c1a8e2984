package app.main

import android.content.DialogInterface
import android.view.KeyEvent
import com.dornebex.ee88.presentation.MDialogFragment

/**
 * Sự kiện bấm đầu phím Back ở trên điện thoại hoặc máy tính bảng
 */
class BackKeyListener(private val fragment: MDialogFragment) :
    DialogInterface.OnKeyListener {
    /**
     * Thực hiện công việc
     * @param dialog trang giao diện đang mở
     * @param code mã phím
     * @param event trạng thái của phím
     * @return `true` nếu không cho phép phím Back tiếp tục hoạt động và `false` nếu cho phép phím Back tiếp tục hoạt động.
     */
    override fun onKey(dialog: DialogInterface?, code: Int, event: KeyEvent?): Boolean {
        with(fragment) {
            // Acts only on key release, so one press opens one dialog. Returning true stops the
            // dialog from handling Back itself.
            if (code == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                // Action 5 falls into DialogAction's default branch, which clears the stack.
                showSessionDialog(DialogAction(this, 5))
                return true
            }
            return false
        }

    }
}
