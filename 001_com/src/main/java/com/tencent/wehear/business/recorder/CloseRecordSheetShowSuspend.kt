/*
 * Builds the close-record confirmation sheet with the given flag, shows it, and reports its
 * dismissal back to the fragment.
 */
package com.tencent.wehear.business.recorder

import android.view.View
import com.tencent.wehear.ui.dialog.CloseRecordRoomConfirmSheet

fun RemoteRecorderFragment.CloseRecordSheetShowSuspend(view: View, showRoomClosed: Boolean) {
    CloseRecordRoomConfirmSheet(view.context, schemeFrameViewModel, showRoomClosed).apply {
        setOnDismissListener { this@CloseRecordSheetShowSuspend.onCloseRecordRoomSheetDismissed(this) }
        show()
    }
}
