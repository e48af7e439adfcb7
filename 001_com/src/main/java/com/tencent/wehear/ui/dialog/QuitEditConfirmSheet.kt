package com.tencent.wehear.ui.dialog

import com.tencent.wehear.arch.WehearFragment

/**
 * Asks, when an edit is left, whether to keep what was written: "不保留" runs onDiscard, "保留" runs
 * onKeep, and a sheet closed any other way runs neither.
 */
object QuitEditConfirmSheet {
    fun show(fragment: WehearFragment, onDiscard: () -> Unit, onKeep: () -> Unit) {
        val sheet = QuitClubReviewEditConfirmSheet(fragment.requireContext(), fragment.schemeFrameViewModel)
        sheet.setOnDismissListener {
            when (sheet.action) {
                BaseBottomSheet.SheetAction.Confirm -> onDiscard()
                BaseBottomSheet.SheetAction.Cancel -> onKeep()
                BaseBottomSheet.SheetAction.None -> Unit
            }
        }
        sheet.show()
    }
}
