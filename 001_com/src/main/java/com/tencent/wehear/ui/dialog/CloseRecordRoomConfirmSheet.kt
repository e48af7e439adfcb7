/*
 * A negative confirmation sheet for leaving a recording room, built without scheme parts.
 * isAudience picks between two wordings for the tip and the cancel label, while the confirm label
 * is the same in both cases.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel

class CloseRecordRoomConfirmSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    val isAudience: Boolean
) : NegativeConfirmSheet(context, schemeFrameViewModel) {

    init {
        tips.text = if (isAudience) "是否退出围观？" else "是否退出开麦？"
        cancelBtn.text = if (isAudience) "继续围观" else "保持开麦"
        confirmBtn.text = "退 出"
    }
}
