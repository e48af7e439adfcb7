/*
 * Click handler that marks the sheet's action as Confirm before dismissing it, so the action is
 * already set when the sheet closes.
 */
package com.tencent.wehear

import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

class ConfirmSheetAction(private val sheet: ComposeBottomSheet) : () -> Unit {
    override fun invoke() {
        sheet.action = BaseBottomSheet.SheetAction.Confirm
        sheet.dismiss()
    }
}
