/*
 * Confirmation sheet on NegativeConfirmSheet; its init only sets the prompt and both button
 * labels.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class ExistCreatedRoomConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel
) : NegativeConfirmSheet(context, schemeFrameViewModel) {
    init {
        tips.text = "你已在另一台设备录制中，是否结束并重新开始录制？"
        cancelBtn.setText("保持开麦")
        confirmBtn.setText("继 续")
    }
}
