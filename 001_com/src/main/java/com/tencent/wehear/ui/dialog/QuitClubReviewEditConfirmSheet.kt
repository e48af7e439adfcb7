/*
 * Confirm sheet asking whether to keep this edit; cancel keeps it, confirm discards it, and no
 * sheet action is set.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class QuitClubReviewEditConfirmSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel) : NegativeConfirmSheet(context, schemeFrameViewModel) {
    init {
        action = BaseBottomSheet.SheetAction.None
        tips.text = "保留此次编辑内容？"
        cancelBtn.text = "保留"
        confirmBtn.text = "不保留"
    }
}
