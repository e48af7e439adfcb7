/*
 * Confirmation sheet on NegativeConfirmSheet; init sets the prompt and the cancel and confirm
 * labels, and nothing else.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class InterruptRecordByEnterRoomConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel
) : NegativeConfirmSheet(context, schemeFrameViewModel) {
    init {
        tips.text = "当前正在开麦中，加入新的开麦会结束当前开麦，是否继续？"
        cancelBtn.setText("保持开麦")
        confirmBtn.setText("继 续")
    }
}
