/*
 * Fills an unsubscribe confirmation sheet with texts from the caller, and each text falls back to
 * a default.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class RnCustomizedUnsubscribeConfirmSheet(context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    title: String?,
    cancelText: String?,
    confirmText: String?
) : NegativeConfirmSheet(context, schemeFrameViewModel) {

    init {
        tips.text =
            if (title.isNullOrBlank()) "取消订阅后，将不再接收专辑的更新通知。" else title
        // Only null falls back here, so an empty string stays empty, unlike the title, which also
        // falls back when blank.
        cancelBtn.text = cancelText ?: "保持订阅"
        confirmBtn.text = confirmText ?: "取消订阅"
    }
}
