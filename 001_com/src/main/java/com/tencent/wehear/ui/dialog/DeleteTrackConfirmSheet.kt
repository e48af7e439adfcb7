/*
 * Confirmation sheet that only replaces NegativeConfirmSheet's prompt and its two button labels.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class DeleteTrackConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel
) : NegativeConfirmSheet(context, schemeFrameViewModel) {
    init {
        tips.text = "是否删除节目？"
        cancelBtn.setText("取 消")
        confirmBtn.setText("删 除")
    }
}
