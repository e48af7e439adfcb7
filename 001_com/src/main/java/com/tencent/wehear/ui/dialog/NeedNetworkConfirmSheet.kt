/*
 * Reuses the positive confirm sheet to ask the user to check the network, relabelling its tip,
 * cancel and confirm texts.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class NeedNetworkConfirmSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel) : PositiveConfirmSheet(context, schemeFrameViewModel) {
    init {
        tips.text = "请检查网络后重试"
        cancelBtn.text = "退 出"
        confirmBtn.text = "我已连网"
    }
}
