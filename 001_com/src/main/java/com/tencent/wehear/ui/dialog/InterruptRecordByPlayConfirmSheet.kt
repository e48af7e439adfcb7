/*
 * Confirmation sheet on NegativeConfirmSheet; init only replaces the prompt text and the labels of
 * both buttons.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class InterruptRecordByPlayConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel
) : NegativeConfirmSheet(context, schemeFrameViewModel) {
    init {
        tips.text = "当前正在开麦中，播放会结束当前开麦，是否继续播放？"
        cancelBtn.setText("保持开麦")
        confirmBtn.setText("继续播放")
    }
}
