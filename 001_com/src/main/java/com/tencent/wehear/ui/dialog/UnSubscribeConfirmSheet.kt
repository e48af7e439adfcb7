/*
 * Confirms unsubscribing from an album, warning that update notifications will stop, and relabels
 * both buttons; handling is inherited.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class UnSubscribeConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    muti: Boolean
) : NegativeConfirmSheet(context, schemeFrameViewModel) {

    init {
        tips.text = "取消订阅后，将不再接收专辑的更新通知。"
        cancelBtn.text = "保持订阅"
        confirmBtn.text = "取消订阅"
    }

}
