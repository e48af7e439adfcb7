package unlock

import android.app.Activity
import android.content.Context
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.R
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.PositiveConfirmSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet

/**
 * Asks whether to unlock the track. onUnlock runs when the user confirms, onDismiss on every
 * dismiss. Returns null, showing nothing, when the context is a finishing activity.
 */
fun showUnlockTrackSheet(
    context: Context,
    cancelable: Boolean,
    schemeFrameViewModel: SchemeStackViewModel,
    canceledOnTouchOutside: Boolean,
    onDismiss: () -> Unit,
    onUnlock: () -> Unit,
): WeHearBottomSheet? {
    if ((context as? Activity)?.isFinishing == true) {
        return null
    }
    val sheet = PositiveConfirmSheet(context, schemeFrameViewModel)
    sheet.tips.setText(R.string.unlock_track_tips)
    sheet.setCancelable(cancelable)
    sheet.setCanceledOnTouchOutside(canceledOnTouchOutside)
    sheet.setOnDismissListener {
        onDismiss()
        if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
            onUnlock()
        }
    }
    sheet.show()
    return sheet
}
